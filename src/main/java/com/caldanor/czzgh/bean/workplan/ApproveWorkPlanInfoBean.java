/*
 * Holds one work plan record with its approval details. Every field is a String that starts as the
 * empty string, so a getter returns "" rather than null until a setter stores another value, and a
 * setter stores null as given. Each getter and setter pair reads or writes exactly one field, with
 * no checks or links between fields. Implementing Serializable lets an instance go through Java
 * object serialization as one unit.
 */
package com.caldanor.czzgh.bean.workplan;

import java.io.Serializable;

public class ApproveWorkPlanInfoBean implements Serializable {
	private String create_time = "";
	/**
	 * Kept as text, so no numeric parsing or range check is applied.
	 */
	private String int_id = "";// 计划Id
	private String type = "";
	private String member_name = "";// 用户姓名
	private String leader = "";// 领导Id
	/**
	 * Week boundary as raw text; together with monday it is never parsed or compared here.
	 */
	private String sunday = "";
	/**
	 * Stored as text; nothing here converts it to or from a number of milliseconds.
	 */
	private String time_stamp = "";// timeStamp
	private String dept_name = "";// deptName
	private String status = "";// status
	private String content = "";// content
	private String week_leaders_comment = "";// leaders_comment
	/**
	 * Both status and stateflag are free strings, and no mapping between them exists in this
	 * class.
	 */
	private String stateflag = "";
	/**
	 * A plural-named value held as one String rather than a list, so any splitting happens outside
	 * this class.
	 */
	private String planchildrenids = "";
	private String date = "";
	private String releasepeople = "";
	/**
	 * Like planchildrenids, a single String rather than a collection.
	 */
	private String planids = "";
	private String monday = "";
	private String title = "";// title

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getSunday() {
		return sunday;
	}

	public void setSunday(String sunday) {
		this.sunday = sunday;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWeek_leaders_comment() {
		return week_leaders_comment;
	}

	public void setWeek_leaders_comment(String week_leaders_comment) {
		this.week_leaders_comment = week_leaders_comment;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getPlanchildrenids() {
		return planchildrenids;
	}

	public void setPlanchildrenids(String planchildrenids) {
		this.planchildrenids = planchildrenids;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getReleasepeople() {
		return releasepeople;
	}

	public void setReleasepeople(String releasepeople) {
		this.releasepeople = releasepeople;
	}

	public String getPlanids() {
		return planids;
	}

	public void setPlanids(String planids) {
		this.planids = planids;
	}

	public String getMonday() {
		return monday;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
