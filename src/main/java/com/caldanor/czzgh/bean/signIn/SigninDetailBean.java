/*
 * Holds one sign-in or sign-out record with place, time and coordinates; the coordinate getters
 * never return null or empty text.
 */
package com.caldanor.czzgh.bean.signIn;

/**
 * 一条签到/签退记录
 */
public class SigninDetailBean {

	private String int_id = "";

	private String user_id = "";

	private String address = "";// 签到地点

	private String create_time = "";// yyyy-MM-dd HH:mm:ss

	/**
	 * Defaults to sign-in; the setter stores any int as given.
	 */
	private int sign_type = 1;// 1 签到, 2 签退

	/**
	 * Coordinates are kept as text so the server's values pass through unchanged, with "0" for
	 * unknown.
	 */
	private String lat = "0";// 纬度

	private String lng = "0";// 经度

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getSign_type() {
		return sign_type;
	}

	public void setSign_type(int sign_type) {
		this.sign_type = sign_type;
	}

	/** 纬度，没有时为 "0"（调用处直接 Double.parseDouble） */
	public String getLat() {
		// Null or empty falls back to "0", so parsing the result gives 0.0 instead of throwing.
		return lat == null || lat.length() == 0 ? "0" : lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	/** 经度，没有时为 "0" */
	public String getLng() {
		return lng == null || lng.length() == 0 ? "0" : lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
