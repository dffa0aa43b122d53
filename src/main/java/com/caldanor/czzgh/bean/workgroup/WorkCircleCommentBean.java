/*
 * Holds one comment on a work-circle post. All fields are strings that default to empty, so every
 * getter returns "" rather than null unless a setter was given null. Each field has a plain getter
 * and setter with no checks or derived values. The from_ fields describe the comment's author and
 * the to_ fields describe the member being replied to. workcircle_int_id carries the id of the
 * post the comment belongs to.
 */
package com.caldanor.czzgh.bean.workgroup;

import com.caldanor.czzgh.bean.BaseBean;

/**
 * 工作圈评论实体类
 */
public class WorkCircleCommentBean extends BaseBean {

	private String create_time = "";

	private String stateflag = "";

	private String int_id = "";

	private String from_member_id = "";

	private String to_member_id = "";

	private String from_member_name = "";

	private String time_stamp = "";

	private String content = "";

	/**
	 * Stored as given; this class does not interpret or check its values.
	 */
	private String type = "";

	private String workcircle_int_id = "";

	private String to_member_name = "";
	
	/**
	 * Paired with from_member_name in the same way that to_nick_name_flag pairs with
	 * to_member_name.
	 */
	private String from_nick_name_flag="";

	private String to_nick_name_flag="";

	public String getFrom_nick_name_flag() {
		return from_nick_name_flag;
	}

	public void setFrom_nick_name_flag(String from_nick_name_flag) {
		this.from_nick_name_flag = from_nick_name_flag;
	}

	public String getTo_nick_name_flag() {
		return to_nick_name_flag;
	}

	public void setTo_nick_name_flag(String to_nick_name_flag) {
		this.to_nick_name_flag = to_nick_name_flag;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStateflag() {
		return stateflag;
	}

	public void setStateflag(String stateflag) {
		this.stateflag = stateflag;
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getFrom_member_id() {
		return from_member_id;
	}

	public void setFrom_member_id(String from_member_id) {
		this.from_member_id = from_member_id;
	}

	public String getTo_member_id() {
		return to_member_id;
	}

	public void setTo_member_id(String to_member_id) {
		this.to_member_id = to_member_id;
	}

	public String getFrom_member_name() {
		return from_member_name;
	}

	public void setFrom_member_name(String from_member_name) {
		this.from_member_name = from_member_name;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWorkcircle_int_id() {
		return workcircle_int_id;
	}

	public void setWorkcircle_int_id(String workcircle_int_id) {
		this.workcircle_int_id = workcircle_int_id;
	}

	public String getTo_member_name() {
		return to_member_name;
	}

	public void setTo_member_name(String to_member_name) {
		this.to_member_name = to_member_name;
	}

}
