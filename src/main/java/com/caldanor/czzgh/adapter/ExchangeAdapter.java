/*
 * Draws the time-off exchange records as a table inside a plain BaseAdapter, reusing rows through
 * a ViewHolder. Position 0 is always drawn as the header, whatever record sits there, so the
 * caller's list must hold a placeholder at index 0. Names come from the contact directory, falling
 * back to the record's own username.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.approval.VacateDataManager;
import com.caldanor.czzgh.bean.ExchangeBean;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;

import java.util.ArrayList;

/**
 * 调休记录表格：第0行是表头（列表里放的空记录），其后每行为姓名、月份、兑换方式、天数、状态
 */
public class ExchangeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ExchangeBean> items;

	public ExchangeAdapter(Context context, ArrayList<ExchangeBean> items) {
		this.mContext = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exchange_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The record at index 0 is never read; an empty list shows no header either, because
		// getCount returns 0.
		if (position == 0) {
			holder.name_tv.setText("姓名");
			holder.month_tv.setText("月份");
			holder.type_tv.setText("兑换方式");
			holder.days_tv.setText("天数");
			holder.status_tv.setText("状态");
			// The header sets its own text color and background because a reused data row may
			// carry status colors.
			holder.status_tv.setTextColor(Color.parseColor("#333333"));
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			return convertView;
		}
		// Data rows reset to white because the view may previously have been the grey header.
		convertView.setBackgroundColor(Color.WHITE);
		ExchangeBean item = items.get(position);
		holder.name_tv.setText(getName(item));
		String month = item.getExchange_month();
		// If the month is empty, the exchange time is shown instead.
		if (TextUtils.isEmpty(month)) {
			month = item.getExchange_time();
		}
		holder.month_tv.setText(month);
		holder.type_tv.setText(item.getExchange_type_str());
		holder.days_tv.setText(item.getDays() + "天");
		// A null status becomes "" before the status text is looked up and colored.
		String status = item.getStatus() == null ? "" : item.getStatus();
		// Grey first, so a status that VacateDataManager does not recolor is not left with a
		// reused row's color.
		holder.status_tv.setTextColor(Color.parseColor("#999999"));
		holder.status_tv.setText(VacateDataManager.getVacateStatue(status));
		VacateDataManager.changeTextColorbyStatus(status, holder.status_tv);
		return convertView;
	}

	/**
	 * 通讯录里的姓名，没有时用记录里带的 username
	 */
	private String getName(ExchangeBean item) {
		String name = null;
		// The directory is queried only when there is an applicant id; a missing user or empty
		// name falls through to username, which may itself be empty.
		if (!TextUtils.isEmpty(item.getApply_user_id())) {
			AccountUserInfoBean user = DingDingApplication.searchUserByAccount(item.getApply_user_id());
			if (user != null) {
				name = user.getName();
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = item.getUsername();
		}
		return name;
	}

	private static class ViewHolder {
		TextView name_tv, month_tv, type_tv, days_tv, status_tv;

		ViewHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			month_tv = (TextView) view.findViewById(R.id.month_tv);
			type_tv = (TextView) view.findViewById(R.id.type_tv);
			days_tv = (TextView) view.findViewById(R.id.days_tv);
			status_tv = (TextView) view.findViewById(R.id.status_tv);
		}
	}
}
