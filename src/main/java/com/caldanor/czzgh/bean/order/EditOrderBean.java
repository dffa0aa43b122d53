/*
 * Carries the fields of an edited appointment (its id, the two user ids, the matter and the time)
 * and renders them as a flat JSON object.
 */
package com.caldanor.czzgh.bean.order;

import com.caldanor.czzgh.bean.BaseBean;

import java.io.Serializable;

/**
 * @ClassName: EditOrderBean
 * @Description: 我的预约修改
 * 
 */
public class EditOrderBean extends BaseBean implements Serializable{
	private String bespeak_id;
	private String bespeak_userId;// 预约人
	private String bespeaked_userId;// 被预约人
	private String bespeak_matter;// 预约事项
	private String bespeak_time;// 预约时间

	public String getBespeak_id() {
		return bespeak_id;
	}

	public void setBespeak_id(String bespeak_id) {
		this.bespeak_id = bespeak_id;
	}

	public String getBespeak_userId() {
		return bespeak_userId;
	}

	public void setBespeak_userId(String bespeak_userId) {
		this.bespeak_userId = bespeak_userId;
	}

	public String getBespeaked_userId() {
		return bespeaked_userId;
	}

	public void setBespeaked_userId(String bespeaked_userId) {
		this.bespeaked_userId = bespeaked_userId;
	}

	public String getBespeak_matter() {
		return bespeak_matter;
	}

	public void setBespeak_matter(String bespeak_matter) {
		this.bespeak_matter = bespeak_matter;
	}

	public String getBespeak_time() {
		return bespeak_time;
	}

	public void setBespeak_time(String bespeak_time) {
		this.bespeak_time = bespeak_time;
	}

	/**
	 * Builds the JSON by string concatenation and quotes every value as a string; fields start out
	 * null, so an unset field is written as the quoted text "null", e.g. setting only bespeak_id
	 * to "7" gives {"bespeak_id":"7","bespeak_userId":"null",...}.
	 */
	public String toJson() {
		String json = "{\"bespeak_id\":\"" + bespeak_id
				+ "\",\"bespeak_userId\":\"" + bespeak_userId
				+ "\",\"bespeaked_userId\":\"" + bespeaked_userId
				+ "\",\"bespeak_matter\":\"" + bespeak_matter
				+ "\",\"bespeak_time\":\"" + bespeak_time + "\"}";
		return json;
	}
}
