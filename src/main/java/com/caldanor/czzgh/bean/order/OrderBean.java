/*
 * Holds one appointment record as used for a list, with every field defaulting to an empty string,
 * so getters return "" rather than null until a setter stores null. The booker's display name is
 * not stored: it is looked up from the application's account directory by bespeak_userId on each
 * call. The booked person's name, by contrast, is a plain stored field with its own setter.
 */
package com.caldanor.czzgh.bean.order;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.bean.BaseBean;

import java.io.Serializable;

public class OrderBean extends BaseBean implements Serializable {

	private String int_id = "";// id
	private String stateflag = "";// 数据有效性
	private String time_stamp = "";// 操作时间
	private String create_time = "";// 创建时间
	private String bespeak_userId = "";// 预约人
	private String bespeaked_userId = "";// 被预约人
	private String bespeaked_username = "";// 被预约人姓名
	private String bespeak_matter = "";// 预约事项
	private String bespeak_time = "";// 预约时间
	private String status = "";// 预约状态

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Resolves the name on every call through DingDingApplication.searchNameByAccount; it has no
	 * setter or backing field, so it follows later changes to bespeak_userId.
	 */
	public String getBespeak_username() {
		return DingDingApplication.getInstance().searchNameByAccount(
				bespeak_userId);
	}


	/**
	 * Returns whatever was set, or "" by default; it is not derived from bespeaked_userId.
	 */
	public String getBespeaked_username() {
		return bespeaked_username;
	}

	public void setBespeaked_username(String bespeaked_username) {
		this.bespeaked_username = bespeaked_username;
	}

}
