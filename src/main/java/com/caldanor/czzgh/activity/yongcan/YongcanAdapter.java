/*
 * Fills the shared form-row layout for reception requests; FormListAdapter handles inflation and
 * row reuse, and this class sets only the avatar and texts.
 */
package com.caldanor.czzgh.activity.yongcan;

import android.content.Context;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.adapter.FormListAdapter;
import com.caldanor.czzgh.bean.form.YongcanBean;

import java.util.ArrayList;

/**
 * 公务接待列表：来访单位、来访时间、经办部门、审批状态（ApprovalBean 的状态码）和申请日期
 */
public class YongcanAdapter extends FormListAdapter<YongcanBean> {

	public YongcanAdapter(Context context, ImageFetcher imageFetcher, ArrayList<YongcanBean> items) {
		super(context, imageFetcher, items);
	}

	@Override
	protected void bindView(YongcanBean item, ViewHolder holder) {
		loadAvatar(item.getUser_id(), holder.headerImage);
		holder.state_tv.setText("来访单位:" + item.getCome_company());
		holder.approve_tv.setText("来访时间:" + item.getCome_time() + "\n经办部门:" + item.getHold_dept_name());
		holder.status_tv.setText(item.getStatueStr());
		// Grey is set first because rows are reused: a status the bean does not recolor then shows
		// grey instead of the previous row's color.
		holder.status_tv.setTextColor(0xff999999);
		item.changeTextColorbyStatus(holder.status_tv);
		holder.time_tv.setText(item.getCreate_time_form());
	}
}
