/*
 * Describes one entry of a weekly plan. These are the elements held in WorkPlanBean's
 * plan_children list. Each entry carries a date string, a time string, a place, content,
 * participants, a department name, a remark and its own id. All fields start as "" and are stored
 * without parsing or validation.
 */
package com.caldanor.czzgh.bean.workplan;

import java.io.Serializable;

public class WorkPlanItemBean implements Serializable {
	/**
	 * The date and the time are separate strings and are never combined or checked for format
	 * here.
	 */
	private String plan_datestr = "";
	private String plan_timestr = "";
	private String plan_place = "";
	private String plan_content = "";
	/**
	 * Stored apart from participants, and nothing here checks that the ids and the names match.
	 */
	private String participantsid = "";
	private String participants = "";
	private String deptname = "";
	private String remark = "";
	private String int_id = "";

	public String getPlan_datestr() {
		return plan_datestr;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public void setPlan_datestr(String plan_datestr) {
		this.plan_datestr = plan_datestr;
	}

	public String getPlan_timestr() {
		return plan_timestr;
	}

	public void setPlan_timestr(String plan_timestr) {
		this.plan_timestr = plan_timestr;
	}

	public String getPlan_place() {
		return plan_place;
	}

	public void setPlan_place(String plan_place) {
		this.plan_place = plan_place;
	}

	public String getPlan_content() {
		return plan_content;
	}

	public void setPlan_content(String plan_content) {
		this.plan_content = plan_content;
	}

	public String getParticipantsid() {
		return participantsid;
	}

	public void setParticipantsid(String participantsid) {
		this.participantsid = participantsid;
	}

	public String getParticipants() {
		return participants;
	}

	public void setParticipants(String participants) {
		this.participants = participants;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
