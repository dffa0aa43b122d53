/*
 * Holds one local reminder built from a schedule: DingDingService fills it with the schedule's id,
 * title, content and a computed reminder time, then hands it to Utils.createOneLocalPush.
 */
package com.caldanor.czzgh.bean.memo;

/**
 * 一条本地提醒：标题、内容、日程id、提醒时间（"yyyy-MM-dd HH:mm:ss"）
 */
public class MemoBean {

	/**
	 * Holds the same value as the schedule's int_id when built in DingDingService.getToDoSchedule.
	 */
	private String int_id = "";
	private String memo_title = "";
	private String memo_content = "";
	private String remindertime = "";

	public String getInt_id() {
		return int_id;
	}

	public void setInt_id(String int_id) {
		this.int_id = int_id;
	}

	public String getMemo_title() {
		return memo_title;
	}

	public void setMemo_title(String memo_title) {
		this.memo_title = memo_title;
	}

	public String getMemo_content() {
		return memo_content;
	}

	public void setMemo_content(String memo_content) {
		this.memo_content = memo_content;
	}

	public String getRemindertime() {
		return remindertime;
	}

	public void setRemindertime(String remindertime) {
		this.remindertime = remindertime;
	}

}
