/*
 * Fills the shared form-row layout for leave requests and holds setStatus, the status helper also
 * used by the business-trip, overtime and supplies adapters.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.caldanor.czzgh.activity.approval.VacateDataManager;
import com.caldanor.czzgh.bean.form.LeaveBean;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;

/**
 * 请假列表：申请人、假期种类、天数、起止时间、审批状态和申请日期
 */
public class LeaveAdapter extends FormListAdapter<LeaveBean> {

	public LeaveAdapter(Context context, ArrayList<LeaveBean> items) {
		super(context, null, items);
	}

	@Override
	protected void bindView(LeaveBean item, ViewHolder holder) {
		// The applicant id is preferred, and member_int_id is used when it is empty; the same id
		// drives both the avatar and the name.
		String memberId = TextUtils.isEmpty(item.getApply_user_id()) ? item.getMember_int_id() : item.getApply_user_id();
		loadAvatar(memberId, holder.headerImage);
		holder.state_tv.setText(getTitle(getName(memberId), "请假申请"));
		// The days text is included only when getDays is non-empty, and what is shown is the
		// suffixed form, after two spaces.
		String days = TextUtils.isEmpty(item.getDays()) ? "" : "  " + item.getDays_suf();
		holder.approve_tv.setText("请假类型:" + Utils.getLeaveType(item.getLeave_type()) + days
				+ "\n请假时间:" + joinTime(item.getStart_time(), item.getEnd_time()));
		setStatus(item.getStatus(), holder);
		holder.time_tv.setText(item.getCreate_time_form());
	}

	/**
	 * 表单状态：VacateDataManager 的状态码
	 */
	static void setStatus(String status, ViewHolder holder) {
		// A null status is treated as "" before it is mapped to text and color.
		if (status == null) {
			status = "";
		}
		// Grey is the base color; changeTextColorbyStatus may override it for some statuses, so a
		// reused row never keeps an old color.
		holder.status_tv.setTextColor(0xff999999);
		holder.status_tv.setText(VacateDataManager.getVacateStatue(status));
		VacateDataManager.changeTextColorbyStatus(status, holder.status_tv);
	}
}
