/*
 * Binds point-grab records to list rows that show member name, time and the points won. Each
 * inflated row keeps a ViewHolder in its tag, so the three findViewById lookups run once per row
 * rather than on every bind. The list is held by reference, so the owner changes it and then calls
 * notifyDataSetChanged.
 */
package com.caldanor.czzgh.activity.welfare;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.WelfareItem;

import java.util.List;

/**
 * 抢积分结果列表：姓名、时间、抢到的积分
 */
public class WelfareAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<WelfareItem> items;

	public WelfareAdapter(Context context, List<WelfareItem> items) {
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and looked up; recycled rows take their holder from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.welfare_item, parent, false);
			holder = new ViewHolder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.point_tv = (TextView) convertView.findViewById(R.id.point_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WelfareItem item = items.get(position);
		holder.name_tv.setText(item.getMember_name());
		holder.time_tv.setText(item.getCreate_time());
		String point = item.getExtract_point();
		// Empty or null points give a blank cell instead of a lone unit. "15" shows as "15 积分".
		holder.point_tv.setText(TextUtils.isEmpty(point) ? "" : point + " 积分");
		return convertView;
	}

	private static class ViewHolder {
		TextView name_tv, time_tv, point_tv;
	}
}
