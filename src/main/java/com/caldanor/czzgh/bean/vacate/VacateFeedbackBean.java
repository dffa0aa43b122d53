/*
 * Holds one entry of an approval flow: who acted, their head image, the status, a remark, the flow
 * time and a signature picture. VacateDetailInfoBean keeps a list of these as verifyflowList.
 */
package com.caldanor.czzgh.bean.vacate;

import com.caldanor.czzgh.bean.BaseBean;

public class VacateFeedbackBean extends BaseBean {
	/**
	 * Every field starts as an empty string, so getters return "" rather than null until set.
	 */
	private String int_id = "";
	private String create_time = "";
	/**
	 * Kept as text; the listed codes are not checked here, so any string can be stored.
	 */
	private String status = "";// 0 2 1
	private String member_int_id = "";
	private String member_name = "";
	private String member_headurl = "";
	private String remark = "";
	/**
	 * create_time and flow_time are separate strings; nothing in this bean relates them or parses
	 * either.
	 */
	private String flow_time = "";
	private String sign_pic = "";

	public String getFlow_time() {
		return flow_time;
	}

	public void setFlow_time(String flow_time) {
		this.flow_time = flow_time;
	}

	public String getSign_pic() {
		return sign_pic;
	}

	public void setSign_pic(String sign_pic) {
		this.sign_pic = sign_pic;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMember_int_id() {
		return member_int_id;
	}

	public void setMember_int_id(String member_int_id) {
		this.member_int_id = member_int_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_headurl() {
		return member_headurl;
	}

	public void setMember_headurl(String member_headurl) {
		this.member_headurl = member_headurl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
