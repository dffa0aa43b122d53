// Stand-in for the Tencent XG push local message: a plain value holder.
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {
	private String title;
	private String content;
	private String activity;
	private HashMap<String, String> customContent;
	private String date;
	private String hour;
	private String min;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	// Activity class name opened on click.
	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getActivity() {
		return activity;
	}

	public void setCustomContent(HashMap<String, String> customContent) {
		this.customContent = customContent;
	}

	public HashMap<String, String> getCustomContent() {
		return customContent;
	}

	// "yyyyMMdd"
	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getHour() {
		return hour;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMin() {
		return min;
	}
}
