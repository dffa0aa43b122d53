/*
 * Activity screen that edits an existing schedule item handed over in the launching intent's
 * extras. initViews fills the time, weekday, title, content and reminder views from that bean, and
 * picker dialogs let the user change the times and the reminder. On submit, validateTaskName must
 * run first because it fills memoTitle and memoContent, which editTodo reads. editTodo posts the
 * edited fields to the server; on success it returns the new values as the activity result,
 * updates the local schedule database, refreshes all schedules through the service and finishes.
 */
package com.caldanor.czzgh.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.memo.ScheduleInfoBean;
import com.caldanor.czzgh.db.AllScheduleDBManager;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.ReminderPickerShow;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.utils.timePicket.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 编辑日程页面
 *
 */
public class EditSchedule extends BaseActivity implements OnClickListener {

	private RelativeLayout barItem;
	private ImageView back;
	private TextView title, add;
	private View fengexian;
	private LinearLayout start_time_lay, end_time_lay;
	// 开始时间,时间选择
	private TextView scheduleStartTime, scheduleStartWeekday;
	// 结束时间,时间选择
	private TextView scheduleEndTime, scheduleEndWeekday;
	private EditText select_remind_time, scheduleTitle, scheduleContent;
	// 提醒时间选择器
	private ReminderPickerShow reminderPickerShow;
	// 开始时间选择器
	private TimePickerShow startTimePickerShow;
	private RelativeLayout alert_lay;
	private TimePickerShow endTimePickerShow;

	private CheckBox scheduleState;
	private String earlyString = "";
	private String memoTitle;
	private String memoContent;
	private String defaultDateTimeString;
	private SharedPreferencesManager sharedPreferencesManager;
	private String from;
	private ScheduleInfoBean mBean;
	private String description;
	private String returnCode;
	String alertTime = ""; // 提醒时间
	String startTimeString = ""; // 从传参获取的开始时间
	String endTimeString = ""; // 从传参获取的结束时间

	/**
	 * Shared formatter that parses and reformats the bean's start and end times for display;
	 * editTodo appends ":00" to the displayed text before sending.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:ss");

	/**
	 * Requires the intent extras to carry a ScheduleInfoBean under "itemMemoBean"; with no extras
	 * at all, getExtras returns null and the next line throws.
	 */
	public void initViews(Context context, View root) {
		sharedPreferencesManager = new SharedPreferencesManager(context);
		Bundle bundle = this.getIntent().getExtras();
		mBean = (ScheduleInfoBean) bundle.getSerializable("itemMemoBean");
		initHead();
		startTimePickerShow = new TimePickerShow(this);
		endTimePickerShow = new TimePickerShow(this);
		reminderPickerShow = new ReminderPickerShow(this);
		fengexian = findViewById(R.id.fengexian);
		// 开始时间
		start_time_lay = (LinearLayout) findViewById(R.id.start_time_lay);
		scheduleStartTime = (TextView) findViewById(R.id.select_start_time);
		scheduleStartWeekday = (TextView) findViewById(R.id.select_start_week);
		// 点击开始日期
		start_time_lay.setOnClickListener(this);

		// 截止日期
		end_time_lay = (LinearLayout) findViewById(R.id.end_time_lay);
		scheduleEndTime = (TextView) findViewById(R.id.select_end_time);
		scheduleEndWeekday = (TextView) findViewById(R.id.select_end_week);
		// 点击截止日期
		end_time_lay.setOnClickListener(this);

		select_remind_time = (EditText) findViewById(R.id.select_remind_time);

		select_remind_time.setOnClickListener(this);
		startTimeString = mBean.getStart_time();
		endTimeString = mBean.getEnd_time();

		// A null or empty time leaves the view as laid out, and a parse failure is only logged.
		// parse stops once the pattern is matched, so a stored value with a trailing ":00" comes
		// back without it; editTodo adds it again when sending.
		if (!"".equals(startTimeString) && startTimeString != null) {
			try {
				Date date = sdf.parse(startTimeString);
				startTimeString = sdf.format(date);
				scheduleStartTime.setText(startTimeString);
				// Labels the weekday from the date part only; see countWeek.
				countWeek(startTimeString, scheduleStartWeekday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (!"".equals(endTimeString) && endTimeString != null) {
			try {
				Date date = sdf.parse(endTimeString);
				endTimeString = sdf.format(date);
				scheduleEndTime.setText(endTimeString);
				countWeek(endTimeString, scheduleEndWeekday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		scheduleTitle = (EditText) findViewById(R.id.schedule_title);
		scheduleTitle.setText(mBean.getTodo_title());
		scheduleContent = (EditText) findViewById(R.id.schedule_content);
		scheduleContent.setText(mBean.getTodo_content());
		// Turns the stored warning_num into display text; editTodo converts the text back with
		// WheelMain.getAlertMinutes.
		select_remind_time.setText(WheelMain.getAlertText(mBean.getWarning_num()));

	}

	/**
	 * Sets up the header bar: the left image goes back, and the right text becomes the submit
	 * button; both are routed through onClick.
	 */
	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.edit_schedule_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		add = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText("编辑日程");
		title.setVisibility(View.VISIBLE);
		add.setText("提交");
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
	}

	public void bindListener() {
	}

	public void initData() {
	}

	/**
	 * Also hides the title bar and keeps the soft keyboard hidden on entry. requestWindowFeature
	 * only works before any content view is set, so this must be called before the layout is
	 * attached.
	 */
	public int getLayoutId() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_editschedule;
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			back();
			break;// 返回按钮
		case R.id.right_title:// 提交
			// validateTaskName stores the title and content text that editTodo relies on.
			if (validateTaskName()) {
				editTodo();
				// The broadcast goes out as soon as editTodo returns, which is before the server
				// responds, and also when editTodo stops early on empty content.
				Intent intent = new Intent();
				intent.setAction("UPDATE_MEMOLIST");
				sendBroadcast(intent);
			}
			break;
		case R.id.start_time_lay: // 开始时间选择
			// Each picker writes its choice straight into the given text views, and editTodo later
			// reads the times back from them.
			startTimePickerShow.timePickerAlertDialog(scheduleStartTime,
					scheduleStartWeekday);
			break;
		case R.id.end_time_lay: // 结束时间选择
			endTimePickerShow.timePickerAlertDialog(scheduleEndTime,
					scheduleEndWeekday);
			break;
		case R.id.select_remind_time: // 提醒时间选择
			reminderPickerShow.timePickerAlertDialog(select_remind_time);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 编辑日程
	protected void editTodo() {
		// Times are taken from the views, so picker changes override the values loaded in
		// initViews.
		startTimeString = scheduleStartTime.getText().toString();
		endTimeString = scheduleEndTime.getText().toString();

		// The title was already checked by validateTaskName. Empty content is rejected here,
		// before the waiting dialog shows or any request is sent.
		if (TextUtils.isEmpty(memoTitle)) {
			ShowUtils.showToast("请输入日程名称");
			return;
		} else if (TextUtils.isEmpty(memoContent)) {
			ShowUtils.showToast("请输入日程内容");
			return;
		}

		// The dialog is hidden in the success callback below; the failure path is handed to
		// mErrorListener.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("int_id", mBean.getInt_id());
		paramMap.put("create_time", mBean.getCreate_time());
		paramMap.put("todo_title", memoTitle);
		paramMap.put("todo_content", memoContent);
		// Example: displayed text "yyyy-MM-dd HH:ss" such as "... 09:30" is sent as "...
		// 09:30:00".
		paramMap.put("start_time", startTimeString + ":00");
		paramMap.put("end_time", endTimeString + ":00");
		// The member id comes from the stored user preferences, not from the bean.
		paramMap.put("member_int_id", sharedPreferencesManager.readUserId());
		paramMap.put("foreign_id", "");
		// A fixed value is sent for every edit from this screen; is_read is sent empty.
		paramMap.put("todo_type", "1000");
		paramMap.put("is_read", "");
		// Converts the reminder text back into the warning_num value; see initViews.
		paramMap.put("warning_num", WheelMain.getAlertMinutes(select_remind_time.getText().toString()));

		String url = ServerUrl.URL_EDITTODOPOST;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(
							Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							ShowUtils.showToast(response.getDescription());

							// Refreshes local push notifications now that the schedule has
							// changed.
							Utils.notifyLocalPush(mContext);
							// 将开始和结束时间传回
							Intent intent = new Intent();
							// Re-reads the views when the response arrives so the result and the
							// local copy match what is on screen.
							String startTime = scheduleStartTime.getText()
									.toString();
							String endTime = scheduleEndTime.getText()
									.toString();
							String memoTitleString = scheduleTitle.getText()
									.toString();
							String memoContentString = scheduleContent
									.getText().toString();

							intent.putExtra("startTime", startTime);
							intent.putExtra("endTime", endTime);
							intent.putExtra("memoTitleString", memoTitleString);
							intent.putExtra("memoContentString",
									memoContentString);
							// The result is set before finish so the calling screen receives it.
							setResult(RESULT_OK, intent);

							AllScheduleDBManager allScheduleDBManager = new AllScheduleDBManager(
									getBaseContext());
							// 更新本地日程 (with the edited values, as sent above)
							mBean.setTodo_title(memoTitleString);
							mBean.setTodo_content(memoContentString);
							// ":00" is appended so the local copy keeps the same format as the
							// values sent to the server.
							mBean.setStart_time(startTime + ":00");
							mBean.setEnd_time(endTime + ":00");
							// Updates the local database only after the server reported back.
							allScheduleDBManager.updateSchedule(mBean);
							// 获取所有日程数据，包括新添加的
							DingDingService.getAllSchedule();

							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	/**
	 * Always stores the title in memoTitle, but reads memoContent only when the title is
	 * non-empty. It returns true for any non-empty title; empty content is caught later in
	 * editTodo.
	 */
	public boolean validateTaskName() {// 判断名字是否有误
		boolean valid = true;
		memoTitle = scheduleTitle.getText().toString();
		if (memoTitle == null || "".equals(memoTitle)) {
			Toast.makeText(getBaseContext(), "请输入日程名称 !", Toast.LENGTH_SHORT)
					.show();
			valid = false;
		} else {
			memoContent = scheduleContent.getText().toString();
			if (memoTitle == null || "".equals(memoTitle)) {
				Toast.makeText(getBaseContext(), "请输入日程名称 !", Toast.LENGTH_SHORT)
						.show();
				valid = false;
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private void back() {
		finish();
	}

	/**
	 * 判断星期几
	 */
	@SuppressLint("SimpleDateFormat")
	private void countWeek(String str, TextView textWeek) {
		// Uses its own "yyyy-MM-dd" formatter, which reads just the date part and ignores the time
		// after it. If parsing fails, the calendar keeps the current time, so the label shows
		// today's weekday.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(str));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Exactly one of the seven checks below matches, so myWeek ends up holding a single label.
		String myWeek = "";
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			myWeek += "星期天";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			myWeek += "星期一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			myWeek += "星期二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			myWeek += "星期三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			myWeek += "星期四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			myWeek += "星期五";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			myWeek += "星期六";
		}
		textWeek.setText(myWeek);
	}

}
