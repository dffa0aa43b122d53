/*
 * Five string constants give the labels for the notice, sign-in, safety check, hazard report and
 * schedule items.
 */
package com.caldanor.czzgh.common;

/**
 * 首页固定事项
 */
public class WorkListItem {

	public static final String STR_NOTICE = "公告";
	public static final String STR_SIGN_IN = "签到";
	public static final String STR_SAVECHECK = "安全检查";
	public static final String STR_DANGER_REPORT = "隐患上报";
	public static final String STR_SCHEDULE = "日程";
	 
	
}
