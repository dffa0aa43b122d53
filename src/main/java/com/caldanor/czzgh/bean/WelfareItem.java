/*
 * Plain record of one member's share of a points grab, with its ids, the member's name, avatar
 * link, point amount and time, all kept as strings.
 */
package com.caldanor.czzgh.bean;

/**
 * 抢红包（积分）结果中的一条：谁在什么时候抢到多少积分
 */
public class WelfareItem {

	/**
	 * Every field starts as "" so getters return an empty string, not null, unless a setter is
	 * passed null.
	 */
	private String int_id = "";

	private String member_id = "";

	private String member_name = "";

	private String head_url = "";

	/**
	 * The point amount is text, not a number, so any sum or comparison needs parsing first.
	 */
	private String extract_point = "";// 抢到的积分

	private String create_time = "";// 抢到的时间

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

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getExtract_point() {
		return extract_point;
	}

	public void setExtract_point(String extract_point) {
		this.extract_point = extract_point;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
