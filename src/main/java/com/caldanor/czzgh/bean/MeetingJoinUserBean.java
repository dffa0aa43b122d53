/*
 * One meeting attendee with id, name, avatar path and reply state, all as strings that start as
 * "". It is Serializable, so it can be passed between screens.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;

/**
 * 会议参加人员及回执状态
 */
public class MeetingJoinUserBean implements Serializable {

	/**
	 * Fixed, so serialized attendee objects stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String user_id = "";// 人员id
	private String username = "";// 姓名
	private String head_url = "";// 头像地址
	private String recepit_state = "";// 回执状态 0未阅 1已阅 2参加 3不参加

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	/**
	 * Returns the reply code as a string, so callers compare text such as "2" rather than numbers.
	 */
	public String getRecepit_state() {
		return recepit_state;
	}

	public void setRecepit_state(String recepit_state) {
		this.recepit_state = recepit_state;
	}
}
