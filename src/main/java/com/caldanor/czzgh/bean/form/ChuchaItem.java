/*
 * Business trip request built on FormBean, adding the trip reason, route, start and end times,
 * lodging, transport, driver id and name, car number and remarks.
 */
package com.caldanor.czzgh.bean.form;

import java.io.Serializable;

/**
 * 出差申请 (formtype 1030)，字段来自表单的 ext
 */
public class ChuchaItem extends FormBean implements Serializable {
	/**
	 * 出差事由
	 */
	private String away_reason = "";
	/**
	 * 路线
	 */
	private String route = "";
	/**
	 * 开始时间
	 */
	private String starttime = "";
	/**
	 * 结束时间
	 */
	private String endtime = "";
	/**
	 * 食宿
	 */
	private String eat_type = "";
	/**
	 * 交通方式
	 */
	private String travel_type = "";
	/**
	 * 驾驶员id
	 */
	private String driver_id = "";
	/**
	 * 驾驶员姓名
	 */
	private String driver_name = "";
	/**
	 * 车牌号
	 */
	private String car_number = "";
	/**
	 * 备注
	 */
	private String remark = "";

	/**
	 * Every added field keeps its "" default, so parts of a form that are never filled read as
	 * empty strings, not null.
	 */
	public ChuchaItem() {
	}

	public String getAway_reason() {
		return away_reason;
	}

	public void setAway_reason(String away_reason) {
		this.away_reason = away_reason;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	/**
	 * Start and end times are plain strings; nothing checks their format or that the start comes
	 * before the end.
	 */
	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getEat_type() {
		return eat_type;
	}

	public void setEat_type(String eat_type) {
		this.eat_type = eat_type;
	}

	public String getTravel_type() {
		return travel_type;
	}

	public void setTravel_type(String travel_type) {
		this.travel_type = travel_type;
	}

	/**
	 * Driver id and name are separate fields and are not kept in step here; setting one leaves the
	 * other unchanged.
	 */
	public String getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getDriver_name() {
		return driver_name;
	}

	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}

	/**
	 * The car number is free text with no format check.
	 */
	public String getCar_number() {
		return car_number;
	}

	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
