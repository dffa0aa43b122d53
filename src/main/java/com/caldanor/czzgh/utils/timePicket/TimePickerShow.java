package com.caldanor.czzgh.utils.timePicket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldanor.czzgh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 弹出滚轮选择日期或日期时间，确定后写回文本框：
 * 日期时间为 "yyyy-MM-dd HH:mm"（并把星期几写到第二个文本框），日期为 "yyyy-MM-dd"。
 * 文本框原有的时间作为初始值，没有则用当前时间。
 */
@SuppressLint("SimpleDateFormat")
public class TimePickerShow {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private Context context;
	private WheelMain wheelMain;

	public TimePickerShow(Context context) {
		this.context = context;
	}

	/** 由文本取初始时间，认不出则为当前时间 */
	private Calendar parse(String text) {
		Calendar c = Calendar.getInstance();
		if (text == null) {
			return c;
		}
		text = text.trim();
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(p);
				sdf.setLenient(false);
				Date d = sdf.parse(text);
				c.setTime(d);
				return c;
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return c;
	}

	/** 日期是星期几，如 “星期三”；日期认不出返回 "" */
	public static String getWeek(String dateText) {
		if (dateText == null || dateText.trim().length() < 10) {
			return "";
		}
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(dateText.trim().substring(0, 10));
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/** 取滚轮控件 */
	private View timePickerView(String initText, boolean hasTime) {
		View timepickerview = View.inflate(context, R.layout.timepicker, null);
		wheelMain = new WheelMain(timepickerview);
		Calendar c = parse(initText);
		wheelMain.initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), hasTime);
		return timepickerview;
	}

	private void show(final TextView textView, final TextView weekView, final boolean hasTime, String title) {
		IOSAlertDialog dialog = new IOSAlertDialog(context);
		dialog.builder();
		dialog.setTitle(title);
		final WheelMain main;
		dialog.setView(timePickerView(textView.getText().toString(), hasTime));
		main = wheelMain;
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = main.getTime();
				textView.setText(time);
				if (weekView != null) {
					weekView.setText(getWeek(time));
				}
			}
		});
		dialog.show();
	}

	/** 选择日期时间，写入 "yyyy-MM-dd HH:mm"，星期写入weekView */
	public void timePickerAlertDialog(TextView textView, TextView weekView) {
		show(textView, weekView, true, "选择时间");
	}

	/** 选择日期和时、分，写入 "yyyy-MM-dd HH:mm" */
	public void timePickerAlertDialogWithHM(TextView textView, TextView weekView) {
		timePickerAlertDialog(textView, weekView);
	}

	/** 只选日期，写入 "yyyy-MM-dd" */
	public void datePickerAlertDialog(TextView textView) {
		show(textView, null, false, "选择日期");
	}
}
