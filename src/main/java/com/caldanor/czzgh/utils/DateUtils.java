package com.caldanor.czzgh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析与“友好”时间显示（今天 HH:mm、昨天 HH:mm、M月d日 HH:mm、跨年带年份）
 */
public class DateUtils {

	/** 按格式解析，失败返回 null */
	public static Date StringToDate(String dateStr, String formatStr) {
		if (dateStr == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(formatStr, Locale.CHINA).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getTimestampString(Date messageDate) {
		if (messageDate == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar msg = Calendar.getInstance();
		msg.setTime(messageDate);
		String pattern;
		if (now.get(Calendar.YEAR) != msg.get(Calendar.YEAR)) {
			pattern = "yyyy年M月d日 HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) == msg.get(Calendar.DAY_OF_YEAR)) {
			pattern = "今天 HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR) == 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
	}
}
