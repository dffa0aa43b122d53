/*
 * Shows one to-do item fetched from the server by the id in the launching intent's "data" extra,
 * and lets the user edit or delete it. initViews wires the header and fields, clears the
 * notification when "from" equals FROM_PUSH, and starts the GET whose response fills mBean and the
 * fields, adding a weekday to each time. The edit icon sends mBean to EditSchedule with request
 * code 108, and onActivityResult copies the returned values into both the fields and mBean. Delete
 * asks for confirmation and posts the id; after the server answers, it updates local data and
 * reminders and closes the screen.
 */
package com.caldanor.czzgh.fragment.shouye;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.memo.ScheduleInfoBean;
import com.caldanor.czzgh.db.AllScheduleDBManager;
import com.caldanor.czzgh.db.ScheduleDBManager;
import com.caldanor.czzgh.fragment.EditSchedule;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程详情
 */
public class ScheduleDetial extends BaseActivity implements View.OnClickListener{
	/** 头部返回 */
	private ImageView back;
	/** 头部标题 */
	private TextView title;
	/** 删除 */
	private TextView add;
	/** 开始时间 */
	private EditText startTime;
	/** 结束时间 */
	private EditText endTime;
	/** 主题 */
	private TextView scheduleName;
	/** 内容 */
	private TextView scheduleContent;
	private String int_id;
	/**
	 * Launch source from the "from" extra; it stays null when that extra is absent.
	 */
	private String from;
	/**
	 * Value of the "from" extra that marks a launch from a notification; in that case "data" is
	 * also passed as the id of the notification to cancel.
	 */
	public static String FROM_PUSH = "yuyuetixing";
	private SharedPreferencesManager sharedPreferencesManager;
	/**
	 * Null until a detail response parses; the edit screen receives it as it is, and
	 * onActivityResult only updates it when it is set.
	 */
	private ScheduleInfoBean mBean;// 详情bean
	private RelativeLayout barItem;//头部

	private ImageView editImageView;//编辑
	/**
	 * Used first to parse the server times and then to format them again, so each displayed time
	 * is rewritten in this pattern before the weekday is added.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:ss");

	@Override
	public void initData() {
	}

	@Override
	public void initViews(Context context, View view) {
		sharedPreferencesManager = new SharedPreferencesManager(context);
		// The notification is cleared here, before any view is bound and whether or not a detail
		// request follows.
		if(getIntent().getStringExtra("from")!=null){
			from = getIntent().getStringExtra("from");
			if(FROM_PUSH.equals(from)){//推送
				String id = getIntent().getStringExtra("data");
				MessageReceiver.cancelNotificaton(id);//清除通知栏
			}
		}
		initHeadView();
		scheduleName = (TextView) findViewById(R.id.schedule_name);
		scheduleContent = (TextView) findViewById(R.id.schedule_content);
		startTime = (EditText) findViewById(R.id.schedule_start_time);
		endTime = (EditText) findViewById(R.id.schedule_end_time);
		editImageView = (ImageView) findViewById(R.id.edit_image);
		editImageView.setOnClickListener(this);
		
		// init runs only after every view is found, because the response callback writes into
		// those views.
		init();
	}

	@SuppressLint("NewApi")
	private void init(){
		// An absent or empty "data" extra skips the request, and the fields keep their layout
		// defaults.
		int_id = this.getIntent().getStringExtra("data");
		if(int_id !=null && !"".equals(int_id)){
			getTodoDetailByInt_id();
		}
	}
	/**
	 * 根据INT_ID查询待办内容
	 */
	private void getTodoDetailByInt_id() {
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("todo_int_id", int_id);

		String url = ServerUrl.URL_GETTODODETAILBYINT_ID;
		// The listener handles a successful response; failures go to the inherited mErrorListener.
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					
					String jsonString = "";
					JSONObject jsonObjectRoot;
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							
							// The dialog is hidden before parsing, so it goes away even when
							// parsing throws; any exception is only printed, and the fields keep
							// their previous text.
							hideWaitingDialog();
							//解析JSON
							jsonString  = response.getData();//获取数据
							jsonObjectRoot = new JSONObject(jsonString);
							mBean = new ScheduleInfoBean();
							mBean = JsonUtil.parseJsonToBean((jsonObjectRoot), ScheduleInfoBean.class);
							
							if (mBean.getStart_time() != null
									&& !"".equals(mBean.getStart_time())) {//待办开始时间
								String startString = mBean.getStart_time().toString();
								// Parsing and then formatting rewrites the server string in the
								// sdf pattern; countWeek then reads only its leading yyyy-MM-dd
								// part, because parse stops once that pattern is matched.
								Date date = sdf.parse(startString);
								startString = sdf.format(date);
								countWeek(startString, startTime);//追加星期，并回填
							}
							if (mBean.getEnd_time() != null
									&& !"".equals(mBean.getEnd_time())) {//待办结束时间
								String endString = mBean.getEnd_time().toString();
								Date date = sdf.parse(endString);
								endString = sdf.format(date);
								countWeek(endString, endTime);//追加星期，并回填
							}
							scheduleName.setText(mBean.getTodo_title());//回填待办标题
							scheduleContent.setText(mBean.getTodo_content());//回填待办内容
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, mErrorListener);
	}
	

	@Override
	public void bindListener() {
	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature only takes effect before content is set, so it is called where the
		// layout id is supplied; the soft keyboard is also kept hidden when the screen opens.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_scheduledetial;
	}

	private void initHeadView(){
		barItem = (RelativeLayout) this.findViewById(R.id.add_task_bar);
		back = (ImageView)barItem.findViewById(R.id.left_image);
		title = (TextView)barItem.findViewById(R.id.middle_name);
		add = (TextView)barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.schedule_detail));
		title.setVisibility(View.VISIBLE);
		add.setText(getResources().getString(R.string.delete));
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			back();
			break;
		case R.id.right_title:
			// Deletion starts only from the positive button; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
					.setMessage(R.string.gcm_null)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							delTodo();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.edit_image:
			Intent intent = new Intent();
			intent.setClass(ScheduleDetial.this, EditSchedule.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("itemMemoBean", mBean);
			intent.putExtras(bundle);
			// Request code 108 must match the case in onActivityResult that reads the edited
			// values back.
			startActivityForResult(intent, 108);
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with code 108 is handled, so a cancelled edit leaves both the fields and
		// mBean unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 108:
				String startTimeString = data.getStringExtra("startTime");
				String endTimeString = data.getStringExtra("endTime");
				String memoTitleString = data.getStringExtra("memoTitleString");
				String memoContentString = data.getStringExtra("memoContentString");
				// The fields show the returned strings as they are, with no weekday added.
				startTime.setText(startTimeString);
				endTime.setText(endTimeString);
				scheduleName.setText(memoTitleString);
				scheduleContent.setText(memoContentString);
				if (mBean != null) {
					// Seconds are appended before the times go into the bean: a returned end time
					// ending in 18:30 is stored ending in 18:30:00.
					mBean.setStart_time(startTimeString+":00");
					mBean.setEnd_time(endTimeString+":00");
					mBean.setTodo_title(memoTitleString);
					mBean.setTodo_content(memoContentString);
				}
				break;
			}
		}
	}
	private void back() {
		// Every branch calls finish, so each launch source closes the screen the same way.
		if ("CalendarActivity".equals(from)) {
			finish();
		} else if("ShouYeFragment".equals(from)){
			finish();
		}else{
			finish();
		}
	}
	private void delTodo(){
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("todo_int_id",int_id);
		
		String url = ServerUrl.URL_DELTODOPOST;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							ShowUtils.showToast(response.getDescription());
							ScheduleDBManager scheduleDBManager = new ScheduleDBManager(getBaseContext());
							// Both local tables are cleared by the int_id sent to the server, only
							// after the server has answered the delete.
							scheduleDBManager.deleteSchedules(int_id);
							AllScheduleDBManager allScheduleDBManager = new AllScheduleDBManager(getBaseContext());
							allScheduleDBManager.deleteSchedules(int_id);
							// 重建本地提醒，去掉已删日程的提醒
							Utils.notifyLocalPush(mContext);
							// finish runs last, after the local data and reminders have been
							// updated.
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},mErrorListener);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when the running activity receives a new launch intent. It repeats the push check
		// and the reload from initViews, reading extras from the new intent, because getIntent
		// still returns the first intent when setIntent is not called.
		super.onNewIntent(intent);
		Log.i("", "重新走notification");
		if(intent.getStringExtra("from")!=null){
			from = intent.getStringExtra("from");
			if(FROM_PUSH.equals(from)){//推送
				String id = intent.getStringExtra("data");
				MessageReceiver.cancelNotificaton(id);//清除通知栏
			}
		}
		int_id = intent.getStringExtra("data");
		// When the new intent has no usable id, no request is made and the fields still show the
		// previous item.
		if(int_id !=null && !"".equals(int_id)){
			getTodoDetailByInt_id();
		}
	}

	/**
	 * 在日期后追加星期并显示
	 *
	 * @param timefour
	 * @param textWeek
	 */
	@SuppressLint("SimpleDateFormat")
	private void countWeek(String timefour, TextView textWeek) {
		// Reads only the date part of timefour, then shows it in textWeek followed by two spaces
		// and the weekday name.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sf.parse(timefour));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String myWeek = "";
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch
		// matches: a value of 2 appends 星期一.
		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
			myWeek += "星期天";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
			myWeek += "星期一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
			myWeek += "星期二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
			myWeek += "星期三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
			myWeek += "星期四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
			myWeek += "星期五";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
			myWeek += "星期六";
		}

		// The whole input text, including its time part, stays in front of the weekday.
		textWeek.setText(timefour + "  " + myWeek);
	}

}
