/*
 * One address-book contact as plain Serializable strings: account, header, internal id, mobile
 * number, name and avatar url.
 */
package com.caldanor.czzgh.bean.accountUserInfo;

import java.io.Serializable;

/**
 * 通讯录中的一个人（本地联系人表的一行）
 */
public class AccountUserInfoBean implements Serializable {

	/**
	 * No field has an initializer, so each getter returns null until its setter runs.
	 */
	private String account;
	/**
	 * header is stored apart from name; nothing here derives one from the other.
	 */
	private String header;
	private String int_id;
	private String mobile;
	private String name;
	private String head_url;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
}
