/*
 * Groups a named week plan (monday to sunday as text, plus the submitter id) with its list of
 * WorkPlanItemBean entries, using plain getters and setters.
 */
package com.caldanor.czzgh.bean.workplan;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkPlanBean implements Serializable {
	private String plan_name = "";
	private String submitPeopleId = "";
	private String monday = "";
	private String sunday = "";
	/**
	 * Has no initialiser, so it stays null until setPlan_children is called. The getter returns
	 * the stored list itself, so changes made by a caller show up in this bean.
	 */
	private ArrayList<WorkPlanItemBean> plan_children;

	public String getPlan_name() {
		return plan_name;
	}

	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}

	public String getSubmitPeopleId() {
		return submitPeopleId;
	}

	public void setSubmitPeopleId(String submitPeopleId) {
		this.submitPeopleId = submitPeopleId;
	}

	public String getMonday() {
		return monday;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public String getSunday() {
		return sunday;
	}

	public void setSunday(String sunday) {
		this.sunday = sunday;
	}

	public ArrayList<WorkPlanItemBean> getPlan_children() {
		return plan_children;
	}

	public void setPlan_children(ArrayList<WorkPlanItemBean> plan_children) {
		this.plan_children = plan_children;
	}

}
