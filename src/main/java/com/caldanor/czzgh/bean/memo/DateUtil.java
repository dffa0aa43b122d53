/*
 * Formats stored time strings for list display by passing them to the utils DateUtil for parsing
 * and formatting.
 */
package com.caldanor.czzgh.bean.memo;

import java.util.Date;

/**
 * 列表中的日期显示
 */
public class DateUtil {

	/** 显示到分钟：yyyy-MM-dd HH:mm */
	public static String formatData(String time) {
		// Null, empty, or the literal text "null" return "" without any parsing.
		if (time == null || time.length() == 0 || "null".equals(time)) {
			return "";
		}
		Date date = com.caldanor.czzgh.utils.DateUtil.getDate(time, "");
		return com.caldanor.czzgh.utils.DateUtil.getDateString(date, "yyyy-MM-dd HH:mm");
	}

	/** 只显示日期：yyyy-MM-dd */
	public static String formatDataNoHMS(String time) {
		String text = formatData(time);
		// Keeps the first ten characters, the yyyy-MM-dd part; a result of ten characters or
		// fewer, "" included, is returned unchanged.
		return text.length() > 10 ? text.substring(0, 10) : text;
	}

	public static String getCurrentDateString(String pattern) {
		return com.caldanor.czzgh.utils.DateUtil.getCurrentDateString(pattern);
	}
}
