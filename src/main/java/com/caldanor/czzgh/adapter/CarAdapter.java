/*
 * Fills the shared form-row layout for vehicle requests, using the caller's ImageFetcher for
 * avatars.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.bean.form.CarBean;

import java.util.ArrayList;

/**
 * 用车申请列表：申请人、用车时间、用车事由、审批状态（ApprovalBean 的状态码）和申请日期
 */
public class CarAdapter extends FormListAdapter<CarBean> {

	public CarAdapter(Context context, ImageFetcher imageFetcher, ArrayList<CarBean> items) {
		super(context, imageFetcher, items);
	}

	@Override
	protected void bindView(CarBean item, ViewHolder holder) {
		loadAvatar(item.getUser_id(), holder.headerImage);
		String name = item.getUser_name();
		// The name sent with the record takes priority over a directory lookup; if both are empty,
		// the title is just the form name.
		if (TextUtils.isEmpty(name)) {
			name = getName(item.getUser_id());
		}
		holder.state_tv.setText(getTitle(name, "用车申请"));
		String time = joinTime(item.getUse_start_time(), item.getUse_end_time());
		String reason = item.getUse_car_reason();
		// The reason line is left out entirely when the reason is empty.
		holder.approve_tv.setText("用车时间:" + time
				+ (TextUtils.isEmpty(reason) ? "" : "\n用车事由:" + reason));
		holder.status_tv.setText(item.getStatueStr());
		// Reset to grey before recoloring, so a reused row does not keep another status color.
		holder.status_tv.setTextColor(0xff999999);
		item.changeTextColorbyStatus(holder.status_tv);
		holder.time_tv.setText(item.getCreate_time_form());
	}
}
