/*
 * One step of an approval flow, holding the approver's name, status text and time as plain strings
 * that start as "" and are returned exactly as set.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

/**
 * 审批流程的一步：审批人、状态文字、时间
 */
public class ExamineBean extends BaseBean implements Serializable {
	private String name = "";
	private String statu = "";
	private String time = "";

	public ExamineBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
