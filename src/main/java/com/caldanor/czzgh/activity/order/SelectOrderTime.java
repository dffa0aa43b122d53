/*
 * Lets the user pick a date and an hour and minute, starting from the time passed in the "data"
 * extra or from now. Both pickers call showSelected on change, which rebuilds the full string from
 * the pickers and shows it to the minute. Confirming sends the same string, with seconds, back to
 * the caller. The incoming text is parsed against several patterns in order, so callers may pass a
 * full time, a time without seconds, or a bare date.
 */
package com.caldanor.czzgh.activity.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择预约时间（日期+时分）
 * 传入 "data"：当前的时间文字（可为空）；返回 RESULT_OK 和 "dateTimeString"：yyyy-MM-dd HH:mm:ss
 */
public class SelectOrderTime extends BaseActivity implements View.OnClickListener {

	/**
	 * Tried in this order with strict parsing. A bare date fails the first two and is read by the
	 * third as midnight.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle, txtRight;
	private DatePicker date_picker;
	private TimePicker time_picker;
	private TextView selected_time_tv;
	private TextView confirm_tv;

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_order_time;
	}

	@Override
	public void initViews(Context context, View root) {
		barItem = (LinearLayout) findViewById(R.id.select_time_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		txtTitle.setText(R.string.select_order_time_title);
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(R.string.confirm);
		txtRight.setVisibility(View.VISIBLE);

		date_picker = (DatePicker) findViewById(R.id.date_picker);
		time_picker = (TimePicker) findViewById(R.id.time_picker);
		// 24-hour mode, so getCurrentHour maps straight onto HOUR_OF_DAY when the result is built.
		time_picker.setIs24HourView(true);
		selected_time_tv = (TextView) findViewById(R.id.selected_time_tv);
		confirm_tv = (TextView) findViewById(R.id.confirm_tv);
	}

	@Override
	public void bindListener() {
		backImageView.setOnClickListener(this);
		txtRight.setOnClickListener(this);
		confirm_tv.setOnClickListener(this);
		time_picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				showSelected();
			}
		});
	}

	@Override
	public void initData() {
		// 有传入时间则从该时间开始，否则从当前时间开始
		Calendar calendar = Calendar.getInstance();
		Date date = parse(getIntent().getStringExtra("data"));
		if (date != null) {
			calendar.setTime(date);
		}
		// Calendar and DatePicker months are both zero-based, so MONTH passes straight through.
		// The date change listener is given here through init.
		date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						showSelected();
					}
				});
		time_picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		time_picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		showSelected();
	}

	/**
	 * Returns null for empty text or when no pattern matches, which makes initData keep the
	 * current time. Spaces around the text are trimmed, and a new formatter is made for each
	 * attempt.
	 */
	private Date parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
				sdf.setLenient(false);
				return sdf.parse(text.trim());
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	/**
	 * 当前选择的时间，yyyy-MM-dd HH:mm:00
	 */
	private String getDateTimeString() {
		// Now is only a starting Calendar: every field down to seconds is overwritten, and the
		// format drops the milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.set(date_picker.getYear(), date_picker.getMonth(), date_picker.getDayOfMonth(),
				time_picker.getCurrentHour(), time_picker.getCurrentMinute(), 0);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
	}

	private void showSelected() {
		// The first 16 characters are "yyyy-MM-dd HH:mm" (10 for the date, 1 space, 5 for the
		// time), which drops the fixed ":00".
		selected_time_tv.setText(getDateTimeString().substring(0, 16));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_txt:
		// The title-bar text and the confirm button both return the picked time. Back finishes
		// without setting a result, so the caller gets RESULT_CANCELED.
		case R.id.confirm_tv:
			Intent intent = new Intent();
			intent.putExtra("dateTimeString", getDateTimeString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
