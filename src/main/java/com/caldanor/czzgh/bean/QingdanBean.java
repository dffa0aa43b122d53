/*
 * One to-do list entry: id, title, content, a creation time string, a read/done flag and a
 * selection flag that only matters locally. It is Serializable.
 */
package com.caldanor.czzgh.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 我的清单的一条
 */
public class QingdanBean extends BaseBean implements Serializable {
	/**
	 * All strings default to "" rather than null, so a getter returns an empty string for any
	 * field never set.
	 */
	private String int_id = "";
	private String title = "";
	private String content = "";
	/**
	 * 创建时间 yyyy-MM-dd HH:mm:ss，新建时为当前时间
	 */
	private String time = "";
	/**
	 * 是否已读（完成）
	 */
	private boolean read = false;
	/**
	 * 选择模式下是否选中，只在本地用
	 */
	private boolean selected = false;

	public QingdanBean() {
		// Each new instance is stamped with the current device time in the pattern yyyy-MM-dd
		// HH:mm:ss; setTime overwrites it when an entry is filled from existing data.
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
