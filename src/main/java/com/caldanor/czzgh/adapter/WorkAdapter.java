/*
 * Binds the home-screen app grid, one icon and name per WorkBean, reusing cells through a
 * ViewHolder. It holds the caller's list by reference and takes images from the activity's
 * ImageFetcher.
 */
package com.caldanor.czzgh.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.WorkBean;

import java.util.ArrayList;

/**
 * 首页应用格子：图标（有服务器下发的地址则加载网络图，否则用本地图标）和名称。
 * 使用调用方的列表，调用方就地刷新后notifyDataSetChanged即可。
 */
public class WorkAdapter extends BaseAdapter {

	private BaseFragmentActivity activity;
	private ArrayList<WorkBean> list;

	public WorkAdapter(BaseFragmentActivity activity, ArrayList<WorkBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.work_grid_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.work_icon);
			holder.name = (TextView) convertView.findViewById(R.id.work_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkBean bean = list.get(position);
		holder.name.setText(bean.getWorkName());
		// A drawable of 0 means there is no local icon, so the generic icon_all is used.
		int drawable = bean.getDrawable() != 0 ? bean.getDrawable() : R.drawable.icon_all;
		// The network icon is used only when there is both a URL and a fetcher; the local drawable
		// is then the placeholder while it loads.
		if (!TextUtils.isEmpty(bean.getUrl()) && activity.getImageFetcher() != null) {
			activity.getImageFetcher().loadImage(bean.getUrl(), holder.icon, drawable);
		} else {
			// Setting the resource here also clears any network image left in a reused cell.
			holder.icon.setImageResource(drawable);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
