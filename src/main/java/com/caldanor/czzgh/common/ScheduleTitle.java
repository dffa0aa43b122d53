/*
 * Holds one fixed title string, the same value as SchedhleItem.scheduleTitle.
 */
package com.caldanor.czzgh.common;

//日程默认标题
public class ScheduleTitle {
	public final static String scheduleTitle = "体检";
}
