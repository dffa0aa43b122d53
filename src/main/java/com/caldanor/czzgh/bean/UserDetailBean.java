/*
 * Holds one user's profile as text fields: name and nickname, department, contact details, avatar,
 * internal id and several account-related values. The first eleven fields have setters and
 * getters; the rest are read-only through this class, so they stay null unless something other
 * than these setters fills them.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

/**
 * 用户详情（个人资料）
 */
public class UserDetailBean implements Serializable {

	/**
	 * No field has an initializer, so every getter returns null until a value is set; callers must
	 * check before calling string methods on the result.
	 */
	private String username;
	private String nick_name;
	private String nick_name_flag;
	private String dept_name;
	private String dept_id;
	private String nature;
	private String email;
	private String mobile;
	private String tel;
	private String head_url;
	private String int_id;
	private String account;
	private String jifen;
	private String liul;
	private String sign_time;
	private String red_envelope_id;// 当前的积分红包

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getNick_name_flag() {
		return nick_name_flag;
	}

	public void setNick_name_flag(String nick_name_flag) {
		this.nick_name_flag = nick_name_flag;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	/**
	 * From here on only getters exist: account, jifen, liul, sign_time and red_envelope_id cannot
	 * be changed through this class.
	 */
	public String getAccount() {
		return account;
	}

	public String getJifen() {
		return jifen;
	}

	public String getLiul() {
		return liul;
	}

	public String getSign_time() {
		return sign_time;
	}

	public String getRed_envelope_id() {
		return red_envelope_id;
	}
}
