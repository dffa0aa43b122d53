/*
 * Backs a list view with one row per HuizhiBean, showing that person's name, mobile number,
 * department and sex in four text views. getView inflates huizhi_item only when the list offers no
 * recycled view. It then caches the four TextViews in a ViewHolder stored as the view's tag, and
 * hands the row to bindView, which fills it from the bean at that position. The list given to the
 * constructor is kept by reference, so a caller that changes it must call notifyDataSetChanged
 * afterwards.
 */
package com.caldanor.czzgh.activity.meeting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.meeting.HuizhiBean;

import java.util.List;

public class HuizhiAdapter extends BaseAdapter {

	private Context mContext;
	protected List<HuizhiBean> items = null;
	private LayoutInflater mInflater;
	private ImageFetcher imageFetcher;
	private Bitmap defaultBitmap ;

	public HuizhiAdapter(Context context,ImageFetcher imageFetch, List<HuizhiBean> items) {
		super();
		defaultBitmap = null;
		this.mContext = context;
		this.items = items;
		this.imageFetcher = imageFetch;
		mInflater = LayoutInflater.from(context);
		Resources res = context.getResources();
		defaultBitmap = BitmapFactory.decodeResource(res, R.drawable.default_avatar);
	}

	@Override
	public int getCount() {
		// items must not be null; an empty list simply shows no rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it stays tied to the row slot rather than to a
		// particular bean when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.huizhi_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Every view this adapter hands out is created in the branch above, so a recycled view
			// always carries a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, convertView, holder);
		return convertView;
	}

	public class ViewHolder {

		public TextView name_tv;
		public TextView tel_tv;
		public TextView dept_tv;
		public TextView sex_tv;

		public ViewHolder(View rootView) {
			name_tv = (TextView) rootView.findViewById(R.id.name_tv);
			tel_tv = (TextView) rootView.findViewById(R.id.tel_tv);
			dept_tv = (TextView) rootView.findViewById(R.id.dept_tv);
			sex_tv = (TextView) rootView.findViewById(R.id.sex_tv);
		}
	}

	@SuppressLint("NewApi")
	protected void bindView(int position, View convertView, ViewHolder holder) {

		HuizhiBean item = items.get(position);
		holder.name_tv.setText(item.getUser_name());
		holder.tel_tv.setText(item.getMobile());
		holder.dept_tv.setText(item.getDept_name());
		holder.sex_tv.setText(item.getSex());
		
	}
	
}
