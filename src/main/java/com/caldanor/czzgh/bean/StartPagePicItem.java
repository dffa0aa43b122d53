/*
 * Describes one set of images active in a time window; start and end are millisecond values and
 * picUrl holds comma-separated image names.
 */
package com.caldanor.czzgh.bean;

/**
 * 一组按时间段生效的图片（启动页广告、首页图标）。picUrl 为逗号分隔的图片名，时间为毫秒。
 */
public class StartPagePicItem {

	private String id = "";
	private String picUrl = "";
	/**
	 * Both times are 0 until set.
	 */
	private long startTime;
	private long endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
