package com.caldanor.czzgh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文字的格式化
 */
public class TimeFormatUtil {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 去掉秒，得到 "yyyy-MM-dd HH:mm"；已是分钟精度的原样返回，空值返回""
	 */
	public static String formatterMin(String time) {
		if (time == null || "null".equals(time)) {
			return "";
		}
		time = time.trim();
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			// 不是带秒的完整时间：够长就截到分钟
			return time.length() > 16 ? time.substring(0, 16) : time;
		}
	}
}
