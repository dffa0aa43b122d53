/*
 * Fills the shared form-row layout for overtime requests, building the description line piece by
 * piece from the optional fields.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.caldanor.czzgh.bean.form.OverTimeBean;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;

/**
 * 加班列表：申请人、加班类型、日期、时长或时间段、审批状态和申请日期
 */
public class OverTimeAdapter extends FormListAdapter<OverTimeBean> {

	public OverTimeAdapter(Context context, ArrayList<OverTimeBean> items) {
		super(context, null, items);
	}

	@Override
	protected void bindView(OverTimeBean item, ViewHolder holder) {
		loadAvatar(item.getMember_int_id(), holder.headerImage);
		holder.state_tv.setText(getTitle(getName(item.getMember_int_id()), "加班申请"));
		StringBuilder sb = new StringBuilder();
		sb.append(Utils.getOverTimeType(item.getOvertime_type()));
		sb.append("  ").append(item.getOvertime_time());
		// 有时长显示时长，工作日加班显示时间段
		if (!TextUtils.isEmpty(item.getOvertime_length())) {
			sb.append("  ").append(item.getOvertime_length_suf());
		}
		// This check is separate from the duration check, so a record with both shows both, each
		// after two spaces.
		if (!TextUtils.isEmpty(item.getShijianduan())) {
			sb.append("  ").append(item.getShijianduanStr());
		}
		// The reason goes on its own line and only when present.
		if (!TextUtils.isEmpty(item.getRemark())) {
			sb.append("\n加班事由:").append(item.getRemark());
		}
		holder.approve_tv.setText(sb.toString());
		LeaveAdapter.setStatus(item.getStatus(), holder);
		holder.time_tv.setText(item.getCreate_time_form());
	}
}
