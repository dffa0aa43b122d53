/*
 * Lists approvers as rows with an avatar and a name, followed by one extra trailing row built from
 * vacater_empty_item. getCount reports one more row than the list holds. getView uses the trailing
 * layout for the last position, or for every position when the list is empty. Approver rows get
 * their avatar path and display name from DingDingApplication lookups by the bean's id, and load
 * the avatar through the activity's ImageFetcher.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批流程
 */
public class VacaterAdapter extends BaseAdapter {
	private Context context;
	private List<DeptOrMemberBean> list;
	/**
	 * Shared by all getView calls and overwritten on each one, so it holds only the bean of the
	 * most recently bound row.
	 */
	private DeptOrMemberBean mBean;

	private ImageFetcher imageFetcher;
	private Bitmap defaultBitmap = null;

	static final class ViewHolder {
		ImageView headerImage;
		TextView approver_name;
	}

	public VacaterAdapter(BaseActivity context,
			ArrayList<DeptOrMemberBean> approverList) {
		this.list = approverList;
		this.context = context;
		this.imageFetcher = context.getImageFetcher();
		this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
	}
	@Override
	public int getCount() {
		// The added row is the trailing item. Example: two approvers give 3 rows, with positions 0
		// and 1 for the approvers and 2 for the trailing item; an empty list gives 1 row.
		return list.size() + 1;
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
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean flag = false;
		// flag becomes true for the last position, and for every position when the list is empty;
		// true selects the trailing layout.
		if (position != getCount() -1 && list.size() != 0) {
			flag = false;
		} else {
			flag = true;
		}
		if (flag) {
			ViewHolder viewHolder = null;
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vacater_empty_item, null);
			viewHolder.headerImage = (ImageView) convertView
					.findViewById(R.id.approver_head_img);
			return convertView;
		} else {
			ViewHolder viewHolder = null;
			// every row is inflated fresh, recycled views are not reused
			if (true) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.vacater_item, null);
				viewHolder.headerImage = (ImageView) convertView
						.findViewById(R.id.approver_head_img);
				viewHolder.approver_name = (TextView) convertView
						.findViewById(R.id.approver_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			mBean = list.get(position);

			// 获取用户头像和昵称
			String head_url = DingDingApplication.getHeadUrl(mBean.getId());
			// The stored head path is appended to the server image base URL, and defaultBitmap is
			// handed to the fetcher along with the target view.
			this.imageFetcher.loadImage(ServerUrl.IMAG_URL+head_url,
					viewHolder.headerImage, defaultBitmap);
			// The name comes from the same id as the avatar, looked up through the application
			// rather than read from the bean.
			String name = DingDingApplication.searchNameByAccount(mBean.getId());
			
			viewHolder.approver_name.setText(name);
			return convertView;
		}
	}

}
