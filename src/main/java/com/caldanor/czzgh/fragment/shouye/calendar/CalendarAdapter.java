/*
 * Supplies a fixed 42-cell month grid to an AdapterView. The constructor turns the base date plus
 * the year and month offsets into the shown month and measures it and the previous month; getWeek
 * then precomputes each cell's day and full date. getView colours each cell by whether it falls in
 * the shown month, marks dates found in eventList with a dot, and paints today's and the selected
 * cell. selectDate and setEventList only change state, so the caller must refresh the view
 * afterwards.
 */
package com.caldanor.czzgh.fragment.shouye.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.czzgh.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历的格子：6行7列（周日开头），前后用上月、下月的日期补齐。
 * 显示的月份 = 当前年月 + jumpYear年 + jumpMonth月（jumpMonth可以超过±12，自动跨年）。
 * 有日程（eventList里的 "yyyy-MM-dd"）的日期下面显示一个点，今天和选中的日期高亮。
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Six weeks of seven days covers any month, since at most 6 leading cells plus 31 days is 37.
	 */
	private static final int CELLS = 42;

	private Context context;
	private int showYear;
	private int showMonth; // 1-12
	private int daysOfMonth;
	private int dayOfWeek; // 本月1号是星期几，0=周日
	private int lastDaysOfMonth; // 上月天数

	// 每格的文字 "日.yyyy-MM-dd"
	private String[] dayNumber = new String[CELLS];
	private List<String> eventList = new ArrayList<String>();

	private int currentFlag = -1; // 今天所在的格
	private int selectedPosition = -1;

	private String sysDate;

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
			int month_c, int day_c, List<String> eventList) {
		this.context = context;
		if (eventList != null) {
			this.eventList = eventList;
		}
		// Today's date in the same zero-padded form as the cells, so a plain string compare finds
		// today's cell.
		sysDate = String.format(Locale.CHINA, "%04d-%02d-%02d", year_c, month_c, day_c);

		// 月份从0开始计算，便于跨年
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;

		Calendar c = Calendar.getInstance();
		// clear() wipes the time fields so that set() gives exactly the first of the month;
		// DAY_OF_WEEK minus 1 maps Sunday to 0, matching a Sunday-first grid.
		c.clear();
		c.set(showYear, showMonth - 1, 1);
		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		c.add(Calendar.MONTH, -1);
		lastDaysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		getWeek();
	}

	/** 填好42格的日期 */
	private void getWeek() {
		int prevYear = showMonth == 1 ? showYear - 1 : showYear;
		int prevMonth = showMonth == 1 ? 12 : showMonth - 1;
		int nextYear = showMonth == 12 ? showYear + 1 : showYear;
		int nextMonth = showMonth == 12 ? 1 : showMonth + 1;
		int nextDay = 1;
		for (int i = 0; i < CELLS; i++) {
			int day;
			String date;
			if (i < dayOfWeek) {
				// Leading cells count back from the previous month's end: dayOfWeek 3 with a
				// 30-day previous month gives 28, 29 and 30.
				day = lastDaysOfMonth - dayOfWeek + 1 + i;
				date = format(prevYear, prevMonth, day);
			} else if (i < dayOfWeek + daysOfMonth) {
				day = i - dayOfWeek + 1;
				date = format(showYear, showMonth, day);
				if (date.equals(sysDate)) {
					currentFlag = i;
				}
			} else {
				day = nextDay++;
				date = format(nextYear, nextMonth, day);
			}
			dayNumber[i] = day + "." + date;
		}
	}

	private static String format(int y, int m, int d) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", y, m, d);
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		View eventDot = convertView.findViewById(R.id.event_dot);
		// The day is the text before the first dot and the date is the text after it; a
		// "yyyy-MM-dd" date contains no dot, so both splits agree.
		String d = dayNumber[position].split("\\.")[0];
		String date = dayNumber[position].substring(dayNumber[position].indexOf('.') + 1);
		textView.setText(d);

		boolean inMonth = position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
		if (inMonth) {
			// 周末用灰蓝色，其余黑色
			int column = position % 7;
			textView.setTextColor(column == 0 || column == 6 ? Color.parseColor("#3a8ee6") : Color.BLACK);
		} else {
			textView.setTextColor(Color.parseColor("#bbbbbb"));
		}
		eventDot.setVisibility(eventList.contains(date) ? View.VISIBLE : View.INVISIBLE);

		// The reset comes first because recycled views keep the colour of the cell they showed
		// before; the selected colour is applied last so that it wins over today's.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		if (currentFlag == position) {
			// 今天
			convertView.setBackgroundColor(Color.parseColor("#cfe3fa"));
		}
		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.parseColor("#3a8ee6"));
			textView.setTextColor(Color.WHITE);
		}
		return convertView;
	}

	/** 点击某一格，返回 "日.yyyy-MM-dd" */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	/** 本月第一天所在格的位置加7（调用方减去7，对应原来的星期标题行） */
	public int getStartPositon() {
		return dayOfWeek + 7;
	}

	/** 本月最后一天所在格的位置加7 */
	public int getEndPosition() {
		// Example: dayOfWeek 3 with 31 days gives 40; minus 7 is 33, the cell of day 31.
		return (dayOfWeek + daysOfMonth + 7) - 1;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	/** 月份，不补零 */
	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/** 选中一格 */
	public void selectDate(int position) {
		// Only the field changes, so call notifyDataSetChanged to repaint; -1 selects no cell.
		selectedPosition = position;
	}

	/** 有日程的日期，"yyyy-MM-dd" */
	public void setEventList(List<String> eventList) {
		this.eventList = eventList == null ? new ArrayList<String>() : eventList;
	}
}
