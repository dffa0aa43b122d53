/*
 * One message record: its id, to-do title, content and type, a read flag and member id as text, an
 * unread count and a timestamp string.
 */
package com.caldanor.czzgh.bean.event;

/**
 * 一条消息（本地表 table_message）：待办标题、内容、类型、是否已读、未读数
 */
public class EventBean {

	/**
	 * Strings default to "" and noReadNum to 0, so a freshly built bean reads as empty rather than
	 * null.
	 */
	private String int_id = "";
	private String todo_title = "";
	private String todo_content = "";
	/**
	 * The read flag is a string, so checks on it must compare text, not test a boolean.
	 */
	private String isread = "";
	private String member_id = "";
	/**
	 * The only numeric field; it is a count kept apart from the isread flag.
	 */
	private int noReadNum;
	private String time_stamp = "";
	private String todo_type = "";

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getTodo_title() {
		return todo_title;
	}

	public void setTodo_title(String todo_title) {
		this.todo_title = todo_title;
	}

	public String getTodo_content() {
		return todo_content;
	}

	public void setTodo_content(String todo_content) {
		this.todo_content = todo_content;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public int getNoReadNum() {
		return noReadNum;
	}

	public void setNoReadNum(int noReadNum) {
		this.noReadNum = noReadNum;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getTodo_type() {
		return todo_type;
	}

	public void setTodo_type(String todo_type) {
		this.todo_type = todo_type;
	}

}
