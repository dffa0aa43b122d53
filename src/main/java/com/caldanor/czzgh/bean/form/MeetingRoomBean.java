/*
 * Meeting room booking that adds applicant id, room, using department, contact, time range, topic,
 * attendee count, remarks and approval details to the fields inherited from ApprovalBean. All
 * added fields are strings defaulting to "".
 */
package com.caldanor.czzgh.bean.form;

import com.caldanor.czzgh.bean.ApprovalBean;

import java.io.Serializable;

/**
 * 会议室申请
 * int_id、create_time、status 来自 ApprovalBean，其余字段即申请表单 ext 中的内容
 */
public class MeetingRoomBean extends ApprovalBean implements Serializable {

	/**
	 * Fixed serialization version; changing it stops previously serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;

	private String user_id = "";// 申请人id
	private String meeting_room = "";// 会议室
	private String use_deptname = "";// 使用部门
	private String contact_name = "";// 联系人
	/**
	 * Start and end stay in whatever text form they are given; no ordering between them is checked
	 * here.
	 */
	private String starttime = "";// 开始时间
	private String endtime = "";// 结束时间
	private String title = "";// 会议内容
	/**
	 * The attendee count is a string, so it must be parsed before any arithmetic; "" means it was
	 * never set.
	 */
	private String num = "";// 会议人数
	private String remark = "";// 备注
	/**
	 * The approval fields describe the decision and are independent of the applicant's user_id.
	 */
	private String verify_userid = "";// 审批人id
	private String verify_time = "";// 审批时间
	private String reason = "";// 审批意见

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMeeting_room() {
		return meeting_room;
	}

	public void setMeeting_room(String meeting_room) {
		this.meeting_room = meeting_room;
	}

	public String getUse_deptname() {
		return use_deptname;
	}

	public void setUse_deptname(String use_deptname) {
		this.use_deptname = use_deptname;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getVerify_userid() {
		return verify_userid;
	}

	public void setVerify_userid(String verify_userid) {
		this.verify_userid = verify_userid;
	}

	public String getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
