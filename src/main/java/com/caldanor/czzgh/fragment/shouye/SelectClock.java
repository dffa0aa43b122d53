/*
 * Lets the user pick a date-time and a reminder lead for a schedule, then returns both to the
 * caller. The starting value comes from the intent or the current time. The time row opens a wheel
 * dialog that writes into the time and weekday labels, and the reminder row launches NoticeEarly
 * for a result. Confirm returns whatever text the time label holds plus the lead in minutes; back
 * finishes without setting a result.
 */
package com.caldanor.czzgh.fragment.shouye;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;

/**
 * 选择日程时间和提前提醒：时间用滚轮选，提醒在 NoticeEarly 里选。
 * 传入 "dateString"（"yyyy-MM-dd HH:mm"，可无）；确定后返回 RESULT_OK，
 * 带 "dateTimeString"（所选时间）和 "earlyTimeCount"（提前的分钟数，"" 为不提醒）。
 */
public class SelectClock extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_NOTICE_EARLY = 1;

	private TextView timeTv, weekTv, earlyTv;
	private LinearLayout timeLay, earlyLay;
	private TimePickerShow timePickerShow;
	// 提前的分钟数，与 NoticeEarly 的 earlyTimeCount/resultCount 相同
	private String earlyTimeCount = "";

	@Override
	public void initViews(Context context, View root) {
		View bar = findViewById(R.id.select_clock_mume);
		bar.findViewById(R.id.left_image).setOnClickListener(this);
		((TextView) bar.findViewById(R.id.middle_name)).setText("选择时间");
		TextView ok = (TextView) bar.findViewById(R.id.right_title);
		ok.setText("确定");
		ok.setOnClickListener(this);

		timeLay = (LinearLayout) findViewById(R.id.clock_time_lay);
		timeTv = (TextView) findViewById(R.id.clock_time);
		weekTv = (TextView) findViewById(R.id.clock_week);
		earlyLay = (LinearLayout) findViewById(R.id.clock_early_lay);
		earlyTv = (TextView) findViewById(R.id.clock_early);
		timePickerShow = new TimePickerShow(this);

		String dateString = getIntent().getStringExtra("dateString");
		if (TextUtils.isEmpty(dateString)) {
			dateString = DateUtil.getCurrentDateString("yyyy-MM-dd HH:mm");
		} else if (dateString.length() > 16) {
			dateString = dateString.substring(0, 16);
		}
		timeTv.setText(dateString);
		weekTv.setText(TimePickerShow.getWeek(dateString));
		// This label matches the initial empty earlyTimeCount, which means no reminder.
		earlyTv.setText("无");
	}

	@Override
	public void bindListener() {
		timeLay.setOnClickListener(this);
		earlyLay.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature only works before the window content is set, so this must be called
		// ahead of the layout being applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_select_clock;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.right_title:
			Intent result = new Intent();
			// The label's text is the result, so whatever the picker last wrote into timeTv is
			// what the caller receives.
			result.putExtra("dateTimeString", timeTv.getText().toString());
			result.putExtra("earlyTimeCount", earlyTimeCount);
			setResult(RESULT_OK, result);
			finish();
			break;
		case R.id.clock_time_lay:
			timePickerShow.timePickerAlertDialog(timeTv, weekTv);
			break;
		case R.id.clock_early_lay:
			Intent intent = new Intent(this, NoticeEarly.class);
			// The current lead is passed along, so NoticeEarly starts from the present choice.
			intent.putExtra("earlyTimeCount", earlyTimeCount);
			startActivityForResult(intent, REQUEST_NOTICE_EARLY);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NoticeEarly 返回 resultString（行的文字）和 resultCount（分钟数）
		if (requestCode == REQUEST_NOTICE_EARLY && resultCode == RESULT_OK && data != null) {
			String count = data.getStringExtra("resultCount");
			// A missing extra keeps the previous lead; a cancelled result or another request code
			// leaves both the value and the label untouched.
			if (count != null) {
				earlyTimeCount = count;
			}
			String text = data.getStringExtra("resultString");
			if (!TextUtils.isEmpty(text)) {
				earlyTv.setText(text);
			}
		}
	}
}
