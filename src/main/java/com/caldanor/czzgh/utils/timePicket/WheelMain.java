package com.caldanor.czzgh.utils.timePicket;

import android.view.View;

import com.caldanor.czzgh.R;

import java.util.Calendar;

/**
 * 滚轮的组合：提醒时间（一个滚轮，R.layout.reminderpicker），
 * 或日期/日期时间（年、月、日、时、分五个滚轮，R.layout.timepicker）。
 */
public class WheelMain {

	/** 提醒时间的选项，与 NoticeEarly 的各行一致 */
	public static final String[] ALERT_ITEMS = { "无", "准时", "提前5分钟", "提前30分钟", "提前1小时", "提前1天", "提前2天" };
	/** 对应的提前分钟数，"" 为不提醒 */
	public static final String[] ALERT_MINUTES = { "", "0", "5", "30", "60", "1440", "2880" };

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_alert;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasTime = true;

	public WheelMain(View view) {
		this.view = view;
	}

	/** 提醒时间滚轮 */
	public void initAlertTimePicker() {
		wv_alert = (WheelView) view.findViewById(R.id.alert);
		wv_alert.setAdapter(new AlertWheelAdapter(ALERT_ITEMS));
		wv_alert.setCyclic(false);
		wv_alert.setCurrentItem(0);
	}

	/** 选中的提醒时间文字，如 “提前5分钟” */
	public String getAlertTime() {
		if (wv_alert == null) {
			return "";
		}
		return ALERT_ITEMS[wv_alert.getCurrentItem()];
	}

	/** 提醒文字（如 “提前5分钟”）对应的提前分钟数，认不出为 "" */
	public static String getAlertMinutes(String alertText) {
		for (int i = 0; i < ALERT_ITEMS.length; i++) {
			if (ALERT_ITEMS[i].equals(alertText)) {
				return ALERT_MINUTES[i];
			}
		}
		return "";
	}

	/** 提前分钟数对应的提醒文字，"" 或认不出为 "" */
	public static String getAlertText(String minutes) {
		for (int i = 1; i < ALERT_MINUTES.length; i++) {
			if (ALERT_MINUTES[i].equals(minutes)) {
				return ALERT_ITEMS[i];
			}
		}
		return "";
	}

	/**
	 * 日期时间滚轮
	 * @param month 1-12
	 * @param hasTime 是否带时、分
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute, boolean hasTime) {
		this.hasTime = hasTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"));
		wv_year.setLabel("年");
		wv_year.setCurrentItem(Math.max(0, Math.min(year, END_YEAR) - START_YEAR));

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month - 1);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasTime) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(hour);
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(minute);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	/** 按年月调整日的个数 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, START_YEAR + wv_year.getCurrentItem());
		c.set(Calendar.MONTH, wv_month.getCurrentItem());
		c.set(Calendar.DAY_OF_MONTH, 1);
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getAdapter() == null ? 0 : wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
		if (current > maxDay - 1) {
			wv_day.setCurrentItem(maxDay - 1);
		}
	}

	/**
	 * 滚轮选中的时间："yyyy-MM-dd HH:mm"，不带时间时 "yyyy-MM-dd"
	 */
	public String getTime() {
		String year = String.valueOf(START_YEAR + wv_year.getCurrentItem());
		String month = String.valueOf(wv_month.getCurrentItem() + 1);
		String day = String.valueOf(wv_day.getCurrentItem() + 1);
		if (!hasTime) {
			return getTime(year, month, day, null, null, null);
		}
		return getTime(year, month, day, String.valueOf(wv_hours.getCurrentItem()),
				String.valueOf(wv_mins.getCurrentItem()), null);
	}

	/**
	 * 拼成时间文字，各部分补足两位："yyyy-MM-dd[ HH:mm[:ss]]"；时、分、秒传null或""则省略
	 */
	public String getTime(String strYear, String strMon, String strDay, String strHour, String strMins,
			String strSecond) {
		StringBuilder sb = new StringBuilder();
		sb.append(strYear).append("-").append(pad(strMon)).append("-").append(pad(strDay));
		if (strHour != null && !"".equals(strHour)) {
			sb.append(" ").append(pad(strHour));
			if (strMins != null && !"".equals(strMins)) {
				sb.append(":").append(pad(strMins));
				if (strSecond != null && !"".equals(strSecond)) {
					sb.append(":").append(pad(strSecond));
				}
			}
		}
		return sb.toString();
	}

	private static String pad(String s) {
		if (s == null) {
			return "00";
		}
		s = s.trim();
		return s.length() == 1 ? "0" + s : s;
	}

	/** 连续整数的滚轮数据 */
	static class NumericWheelAdapter implements WheelAdapter {
		private final int min;
		private final int max;
		private final String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index >= 0 && index < getItemsCount()) {
				return String.format(format, min + index);
			}
			return null;
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.format(format, max).length(), String.format(format, min).length());
		}
	}
}
