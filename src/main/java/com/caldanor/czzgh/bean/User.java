/*
 * Plain holder for a chat contact's username, nickname and header, each null until its setter
 * runs.
 */
package com.caldanor.czzgh.bean;

/**
 * 环信联系人
 */
public class User {

	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
