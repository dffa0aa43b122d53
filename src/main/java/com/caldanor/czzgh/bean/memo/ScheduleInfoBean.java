/*
 * Carries one schedule or to-do item as text fields only. DingDingService builds it from each
 * object of the server's schedule list through JsonUtil.parseJsonToBean. It then either stores the
 * whole list in the all-schedule table or turns unfinished items into local reminders. Being
 * Serializable, it can be put into an Intent extra or Bundle as one object.
 */
package com.caldanor.czzgh.bean.memo;

import java.io.Serializable;

/**
 * 日程/待办的一条（与本地表 table_schedule、table_all_schedule 的列相同）。is_finished："0" 未完成，"1" 已完成
 */
public class ScheduleInfoBean implements Serializable {

	/**
	 * An explicit serialVersionUID, so serialised instances are not rejected as incompatible
	 * merely because a computed id changed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, so a fresh bean returns "" rather than null from
	 * every getter.
	 */
	private String int_id = "";
	private String create_time = "";
	private String member_int_id = "";
	private String todo_title = "";
	private String todo_content = "";
	/**
	 * Start time as text; getToDoSchedule parses it with Utils.getDate and subtracts warning_num
	 * minutes to get the reminder time.
	 */
	private String start_time = "";
	private String end_time = "";
	private String todo_type = "";
	private String is_read = "";
	private String is_finished = "";
	/**
	 * Minutes before start_time at which to remind, as text; empty or the string "null" means no
	 * reminder is scheduled.
	 */
	private String warning_num = "";
	private String foreign_id = "";

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMember_int_id() {
		return member_int_id;
	}

	public void setMember_int_id(String member_int_id) {
		this.member_int_id = member_int_id;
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

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTodo_type() {
		return todo_type;
	}

	public void setTodo_type(String todo_type) {
		this.todo_type = todo_type;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getIs_finished() {
		return is_finished;
	}

	public void setIs_finished(String is_finished) {
		this.is_finished = is_finished;
	}

	public String getWarning_num() {
		return warning_num;
	}

	public void setWarning_num(String warning_num) {
		this.warning_num = warning_num;
	}

	public String getForeign_id() {
		return foreign_id;
	}

	public void setForeign_id(String foreign_id) {
		this.foreign_id = foreign_id;
	}

}
