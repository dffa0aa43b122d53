/*
 * Holds one row of a work plan list: the plan's name, status, owner and department, and its week
 * range. Every field starts as "" so getters do not return null unless null was set. Each getter
 * and setter pair touches only its own field, with no validation.
 */
package com.caldanor.czzgh.bean.workplan;

import java.io.Serializable;

public class WorkPlanInfoBean implements Serializable {
	private String create_time = "";
	private String member_name = "";
	/**
	 * Plain text; no allowed values are enforced here.
	 */
	private String plan_status = "";
	private String sunday = "";
	private String plan_name = "";
	private String int_id = "";
	private String dept_name = "";
	private String monday = "";
	/**
	 * Kept apart from dept_name, and the class does not keep the two consistent.
	 */
	private String dept_id = "";

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getPlan_status() {
		return plan_status;
	}

	public void setPlan_status(String plan_status) {
		this.plan_status = plan_status;
	}

	public String getSunday() {
		return sunday;
	}

	public void setSunday(String sunday) {
		this.sunday = sunday;
	}

	public String getPlan_name() {
		return plan_name;
	}

	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getMonday() {
		return monday;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

}
