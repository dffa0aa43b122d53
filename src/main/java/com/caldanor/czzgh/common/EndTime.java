/*
 * Holds one fixed default end time for a schedule entry, as an "HH:mm" string.
 */
package com.caldanor.czzgh.common;

//设置日整的默认截止时间
public class EndTime {
	public final static String endTime = "09:30";
}
