/*
 * Fills the shared form-row layout for business trips. It passes no ImageFetcher, so loadAvatar
 * uses the hosting BaseActivity's fetcher.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.caldanor.czzgh.bean.form.ChuchaItem;

import java.util.ArrayList;

/**
 * 出差列表：申请人、出差时间、路线、事由、审批状态和申请日期
 */
public class ChuchaAdapter extends FormListAdapter<ChuchaItem> {

	public ChuchaAdapter(Context context, ArrayList<ChuchaItem> items) {
		super(context, null, items);
	}

	@Override
	protected void bindView(ChuchaItem item, ViewHolder holder) {
		loadAvatar(item.getMember_int_id(), holder.headerImage);
		holder.state_tv.setText(getTitle(getName(item.getMember_int_id()), "出差申请"));
		StringBuilder sb = new StringBuilder();
		sb.append("出差时间:").append(joinTime(item.getStarttime(), item.getEndtime()));
		sb.append("\n出差路线:").append(item.getRoute());
		if (!TextUtils.isEmpty(item.getAway_reason())) {
			sb.append("\n出差事由:").append(item.getAway_reason());
		}
		holder.approve_tv.setText(sb.toString());
		// Uses the shared status helper in LeaveAdapter, which maps codes through
		// VacateDataManager rather than ApprovalBean.
		LeaveAdapter.setStatus(item.getStatus(), holder);
		holder.time_tv.setText(item.getCreate_time_form());
	}
}
