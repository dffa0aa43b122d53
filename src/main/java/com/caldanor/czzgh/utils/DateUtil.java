package com.caldanor.czzgh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PATTERNS = { DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static final String[] XINQI = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getCurrentDateString(String pattern) {
		return getDateString(new Date(), pattern);
	}

	public static String getDateString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 按格式解析；格式为空时依次试完整格式；解析失败返回当前时间，不返回 null */
	public static Date getDate(String text, String pattern) {
		Date date = parse(text, pattern == null || pattern.length() == 0 ? PATTERNS : new String[] { pattern });
		return date == null ? new Date() : date;
	}

	/** 转成 yyyy-MM-dd HH:mm:ss（也接受毫秒数） */
	public static String getTime(String text) {
		Date date = parse(text, PATTERNS);
		if (date == null && text != null && text.matches("\\d+")) {
			date = new Date(Long.parseLong(text));
		}
		return date == null ? text : getDateString(date, DEFAULT_PATTERN);
	}

	public static String getCurrentXinqi() {
		return XINQI[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** end 减 begin 的秒数，end 在前时为负 */
	public static long getDiffSecond(String begin, String end) {
		return (getDate(end, "").getTime() - getDate(begin, "").getTime()) / 1000;
	}

	private static Date parse(String text, String[] patterns) {
		if (text == null) {
			return null;
		}
		for (String p : patterns) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(p, Locale.CHINA);
				format.setLenient(false);
				return format.parse(text.trim());
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}
}
