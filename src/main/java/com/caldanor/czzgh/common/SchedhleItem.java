/*
 * Holds fixed default values for a reminder: its title and its start and end times.
 */
package com.caldanor.czzgh.common;

//日程提醒的默认值
public class SchedhleItem {
	//日程提醒的标题
	public final static String scheduleTitle = "体检";
	public final static String startTime = "09:00";
	public final static String endTime = "09:30";
	
}
