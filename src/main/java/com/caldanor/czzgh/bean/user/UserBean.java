/*
 * Holds the logged-in user's identifiers and names as strings; being Serializable, the whole
 * object can be stored or passed as one value.
 */
package com.caldanor.czzgh.bean.user;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserBean implements Serializable {

	/**
	 * All fields start empty, so the getters return "" rather than null until set.
	 */
	private String int_id = "";
	private String member_id = "";
	private String username = "";
	private String nick_name = "";
	private String nick_name_flag = "";
	private String dept_id = "";

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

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

	public String getDept_id() {
		return dept_id;
	}
}
