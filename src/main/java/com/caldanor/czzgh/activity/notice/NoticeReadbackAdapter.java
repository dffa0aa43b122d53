/*
 * Shows who has read a notice. Each row gets the member's name and department, a read or unread
 * label with its own colour, and a read time shown only for readers. Rows are recycled through a
 * ViewHolder kept in the view tag, so every field is set on each bind.
 */
package com.caldanor.czzgh.activity.notice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.NoticeReadbackBean;

import java.util.ArrayList;

/**
 * 公告回执列表：姓名、部门、已读/未读、阅读时间
 */
public class NoticeReadbackAdapter extends BaseAdapter {

	private ArrayList<NoticeReadbackBean> list;
	private LayoutInflater mInflater;

	public NoticeReadbackAdapter(Context context, ArrayList<NoticeReadbackBean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
			convertView = mInflater.inflate(R.layout.notice_readback_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeReadbackBean bean = list.get(position);
		holder.name_tv.setText(bean.getMember_name());
		holder.dept_tv.setText(bean.getDept_name());
		// "1" 已读，其余为未读
		if ("1".equals(bean.getIsread())) {
			holder.statu_tv.setText("已读");
			holder.statu_tv.setTextColor(Color.parseColor("#36d018"));
			// getRead_time 已格式化到分钟
			holder.time_tv.setText(bean.getRead_time());
		} else {
			holder.statu_tv.setText("未读");
			holder.statu_tv.setTextColor(Color.parseColor("#bc3232"));
			// Cleared on purpose, so a recycled row from a reader does not keep that reader's
			// time.
			holder.time_tv.setText("");
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView name_tv, dept_tv, statu_tv, time_tv;

		ViewHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			dept_tv = (TextView) view.findViewById(R.id.dept_tv);
			statu_tv = (TextView) view.findViewById(R.id.statu_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
		}
	}
}
