/*
 * Extends the car request bean with the route, approver id, approval comment and approval time,
 * each a string that defaults to "".
 */
package com.caldanor.czzgh.bean.form;

import java.io.Serializable;

/**
 * 用车申请详情：用车申请加上路线和审批信息
 */
public class CarDetailBean extends CarBean implements Serializable {
	/**
	 * 起止地址
	 */
	private String route = "";
	/**
	 * 审批人id
	 */
	private String verify_userid = "";
	/**
	 * 审批意见（不通过的理由）
	 */
	private String reason = "";
	/**
	 * 审批时间
	 */
	private String verify_time = "";

	/**
	 * The added fields only store text; nothing here validates or formats them, and all other
	 * fields come from CarBean.
	 */
	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getVerify_userid() {
		return verify_userid;
	}

	public void setVerify_userid(String verify_userid) {
		this.verify_userid = verify_userid;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getVerify_time() {
		return verify_time;
	}

	public void setVerify_time(String verify_time) {
		this.verify_time = verify_time;
	}
}
