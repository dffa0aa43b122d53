/*
 * Meeting notice built on ApprovalBean, adding the title, time, place, HTML and plain-text
 * content, the organizer's id, name and avatar, and the attendee ids and names as comma-separated
 * strings.
 */
package com.caldanor.czzgh.bean.meeting;

import com.caldanor.czzgh.bean.ApprovalBean;

import java.io.Serializable;

/**
 * 会议通知
 * int_id、create_time、status（列表中为回执状态：0 待填写，1 已填写，2 不显示）来自 ApprovalBean
 */
public class MeetingBean extends ApprovalBean implements Serializable {

	/**
	 * Fixed serialization version, so serialized instances stay readable as long as it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String title = "";// 会议名称
	private String begin_date = "";// 会议时间
	private String address = "";// 会议地点
	/**
	 * content and txt_content are stored independently; this class picks neither over the other.
	 */
	private String content = "";// 会议内容（HTML）
	private String txt_content = "";// 纯文字内容
	private String user_id = "";// 发起人id
	/**
	 * Ids and names are separate lists; nothing here checks that they have the same count or
	 * order.
	 */
	private String user_ids = "";// 参会人员id，逗号分隔
	private String user_names = "";// 参会人员姓名，逗号分隔
	private String member_headurl = "";// 发起人头像
	private String member_name = "";// 发起人姓名

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTxt_content() {
		return txt_content;
	}

	public void setTxt_content(String txt_content) {
		this.txt_content = txt_content;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_ids() {
		return user_ids;
	}

	public void setUser_ids(String user_ids) {
		this.user_ids = user_ids;
	}

	/**
	 * Has a getter but no setter, so user_names stays "" unless something other than this class's
	 * methods fills it.
	 */
	public String getUser_names() {
		return user_names;
	}

	public String getMember_headurl() {
		return member_headurl;
	}

	public void setMember_headurl(String member_headurl) {
		this.member_headurl = member_headurl;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
}
