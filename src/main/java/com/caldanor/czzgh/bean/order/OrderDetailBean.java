/*
 * Builds the request body for fetching one appointment's details from a bespeak id and a user id.
 */
package com.caldanor.czzgh.bean.order;

/**
 * @ClassName: OrderDetailBean
 * @Description: 我的预约详情
 * 
 */
public class OrderDetailBean {
	private String user_id = "";
	private String bespeak_id = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getBespeak_id() {
		return bespeak_id;
	}

	public void setBespeak_id(String bespeak_id) {
		this.bespeak_id = bespeak_id;
	}

	/**
	 * Fields default to "", so an unset bean yields {"bespeak_id":"","user_id":""}.
	 */
	public String toJson() {
		String json = "{\"bespeak_id\":\"" + bespeak_id + "\",\"user_id\":\""
				+ user_id + "\"}";
		return json;
	}
}
