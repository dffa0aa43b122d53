/*
 * Read-only holder for one push message's title, body text, int type and message id; only getters
 * are shown here.
 */
package com.caldanor.czzgh.bean;

/**
 * 推送消息内容
 */
public class PushMessageBean {

	private String title;
	private String content;
	private int type;
	private String msgid;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getMsgid() {
		return msgid;
	}
}
