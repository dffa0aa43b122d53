/*
 * Lets the user create a schedule entry with a title, content, start and end times and an optional
 * advance reminder, then submits it to the server. initViews wires the views and fills both time
 * rows with a default taken from the "dateString" extra or the current time, and countWeek shows
 * the weekday beside each. Tapping "完成" runs validateTaskName, which copies the inputs into
 * fields, and only if it passes does addTodo send those fields as a GET request. On a response it
 * refreshes the schedule list, rebuilds local reminders and closes the screen.
 */
package com.caldanor.czzgh.fragment.shouye;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.DateUtil;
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
 * @ClassName: AddSchedule
 * @Description: 添加日程
 */
public class AddSchedule extends BaseActivity implements OnClickListener {
    /**
     * Header views, looked up inside the schedule_mume bar by initHead.
     */
    private ImageView back;
    private TextView title, add;
    private RelativeLayout barItem;
    private SharedPreferencesManager sharedPreferencesManager;

    // 跳转界面传的参数名称
    private String from;
    /**
     * reminderTime and early are filled only by onActivityResult from the "dateTimeString" and
     * "earlyTimeCount" extras a SelectClock result returns.
     */
    private String reminderTime;
    private String early = "";
    private String early_String = "";// 设置得到的提醒时
    private String todo_title = "";// 标题
    private String todo_content = "";// 内容
    private String start_time = "";// 开始时间

    private String end_time = "";// 结束时间
    private String member_int_id = "";// 人员ID


    private EditText scheduleTitle;// 日程标题
    private EditText scheduleTime;// 日程时间
    private EditText scheduleContent;// 日程内容
    private CheckBox scheduleState;// 日程状态
	/* 闹钟提醒相关参数 */

    private ImageView reminder_on_off;
    private TextView reminder_time;
    private LinearLayout sche_start_lay;
    private TextView sche_start_time, sche_start_week;
    private LinearLayout sche_end_lay;
    private TextView sche_end_time, sche_end_week;
    /**
     * Start and end each get their own picker instance, so each dialog writes only to its own pair
     * of time and weekday views.
     */
    private TimePickerShow startTimePickerShow;
    private TimePickerShow endTimePickerShow;
    private ReminderPickerShow reminderPickerShow;
    /**
     * Default "yyyy-MM-dd HH:mm" strings shown in the start and end rows when the screen opens.
     */
    private String defaultStartDateTimeString, defaultEndDateTimeString;
    private boolean clock_on_off_flag = false;
    /**
     * True while the reminder switch is on; addTodo reads it to decide whether warning_num carries
     * minutes or stays "".
     */
    private boolean reminder_on_off_flag = false;
    private View fenge1;
    private View fenge2;
    private View fenge3;
    /**
     * Advance-reminder choices as minute counts, e.g. one day is 24 × 60 = 1440 and two days 2880;
     * "" means no notice.
     */
    private String NO_NOTICE_EARLY = "";// 不通知
    private String ON_TIME_NOTICE = "0";// 准时提醒
    private String FIVE_MINUTE_EARLY = "5";// 提前5分钟
    private String THIRTY_MINUTE_EARLY = "30";// 提前30分钟
    private String ONE_HOUR_EARLY = "60";// 提前1小时
    private String ONE_DAY_EARLY = "1440";// 提前1天
    private String TWO_DAYS_EARLY = "2880";// 提前2天
    private String memoTitle;
    private String description;
    private String returnCode;// 返回码
    private TextView select_strat_clock, select_end_clock;
    private TextView seleteAlertTime;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a start-time
     * result from an end-time result.
     */
    public static final int REQUSETSTARTTIME = 1;
    public static final int REQUSETENDTIME = 2;


    @SuppressLint("SimpleDateFormat")
    @Override
    public void initViews(Context context, View root) {
        // The preferences manager supplies the user id that addTodo puts in member_int_id.
        sharedPreferencesManager = new SharedPreferencesManager(context);
        // "from" is kept only when the extra exists, so it stays null otherwise; back compares it
        // with equals on a string literal, which a null value never matches.
        if (getIntent().getStringExtra("from") != null) {
            from = getIntent().getStringExtra("from");
        }
        initHead();

        scheduleTitle = (EditText) findViewById(R.id.schedule_title);
        scheduleContent = (EditText) findViewById(R.id.schedule_content);
        startTimePickerShow = new TimePickerShow(this);
        endTimePickerShow = new TimePickerShow(this);
        reminderPickerShow = new ReminderPickerShow(this);
        fenge1 = findViewById(R.id.fenge1);
        fenge3 = findViewById(R.id.fenge3);
        select_strat_clock = (TextView) findViewById(R.id.select_start_clock);
        // This listener reads sche_start_lay, which is assigned a few lines below; that works
        // because a click can only arrive after initViews has returned.
        select_strat_clock.setOnClickListener(new OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                startTimePickerShow.timePickerAlertDialog(
                        sche_start_time, sche_start_week);
                // The start row and its divider are made visible when the picker opens, so the
                // chosen time has a place to show.
                sche_start_lay.setVisibility(View.VISIBLE);
                fenge1.setVisibility(View.VISIBLE);
            }
        });
        sche_start_lay = (LinearLayout) findViewById(R.id.sche_start_lay);
        sche_start_time = (TextView) findViewById(R.id.sche_start_time);
        sche_start_week = (TextView) findViewById(R.id.sche_start_week);
        // A non-empty "dateString" extra becomes the default; otherwise the current time in the
        // same pattern is used.
        if (!"".equals(getIntent().getStringExtra("dateString")) && getIntent().getStringExtra("dateString") != null) {

            defaultStartDateTimeString = getIntent().getStringExtra("dateString");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
            try {
                // Parsing and formatting again with the same pattern normalises the text; a
                // lenient parse of an hour "9" and minute "5" comes back as "09:05".
                // DateFormat.parse also stops after the pattern, so any trailing seconds are
                // dropped. On a ParseException the raw extra is kept as is.
                Date date = df.parse(defaultStartDateTimeString);
                defaultStartDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            defaultStartDateTimeString = DateUtil.getCurrentDateString("yyyy-MM-dd HH:mm");
        }
        sche_start_time.setText(defaultStartDateTimeString);
        // The weekday label must be computed from the same string shown in the time row so the two
        // agree.
        countWeek(defaultStartDateTimeString, sche_start_week);
        sche_start_lay.setOnClickListener(new OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                startTimePickerShow.timePickerAlertDialog(
                        sche_start_time, sche_start_week);
            }
        });
        select_end_clock = (TextView) findViewById(R.id.select_end_clock);
        select_end_clock.setOnClickListener(new OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                endTimePickerShow.timePickerAlertDialog(
                        sche_end_time, sche_end_week);
                sche_end_lay.setVisibility(View.VISIBLE);
                fenge3.setVisibility(View.VISIBLE);
            }
        });
        sche_end_lay = (LinearLayout) findViewById(R.id.sche_end_lay);
        sche_end_time = (TextView) findViewById(R.id.sche_end_time);
        sche_end_week = (TextView) findViewById(R.id.sche_end_week);

        // The end time gets the same default as the start, so a new entry opens with start and end
        // equal.
        if (!"".equals(getIntent().getStringExtra("dateString")) && getIntent().getStringExtra("dateString") != null) {

            defaultEndDateTimeString = getIntent().getStringExtra("dateString");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
            try {
                Date date = df.parse(defaultEndDateTimeString);
                defaultEndDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            defaultEndDateTimeString = DateUtil.getCurrentDateString("yyyy-MM-dd HH:mm");
        }
        sche_end_time.setText(defaultEndDateTimeString);
        countWeek(defaultEndDateTimeString, sche_end_week);
        sche_end_lay.setOnClickListener(new OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                endTimePickerShow.timePickerAlertDialog(
                        sche_end_time, sche_end_week);
            }
        });

        // 接受提醒时间

        reminder_on_off = (ImageView) findViewById(R.id.reminder_on_off);
        // Turning the switch on shows the reminder row and opens the reminder picker at once;
        // turning it off hides the row. In both cases the stored text in reminder_time is left
        // unchanged.
        reminder_on_off.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reminder_on_off_flag) {
                    reminder_on_off_flag = true;
                    fenge2.setVisibility(View.VISIBLE);
                    reminder_time.setVisibility(View.VISIBLE);
                    reminder_on_off.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_on));
                    reminderPickerShow.timePickerAlertDialog(reminder_time);
                } else {
                    reminder_on_off_flag = false;
                    reminder_on_off.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_off));
                    reminder_time.setVisibility(View.GONE);
                    fenge2.setVisibility(View.GONE);
                }
            }
        });
        // fenge2 and reminder_time are assigned after the switch listener that uses them, which
        // works only because no click can happen before initViews finishes.
        fenge2 = findViewById(R.id.fenge2);
        reminder_time = (TextView) findViewById(R.id.reminder_time);
        // Tapping the reminder row reopens the picker, so the chosen lead time can be changed
        // without toggling the switch.
        reminder_time.setOnClickListener(new OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                reminderPickerShow.timePickerAlertDialog(reminder_time);
            }
        });
    }

    /**
     * @MethodName: initHead
     * @Description: 初始化头部
     */
    private void initHead() {
        // The header views are looked up inside the bar layout, so their ids only need to be
        // unique within that include.
        barItem = (RelativeLayout) findViewById(R.id.schedule_mume);
        back = (ImageView) barItem.findViewById(R.id.left_image);
        title = (TextView) barItem.findViewById(R.id.middle_name);
        add = (TextView) barItem.findViewById(R.id.right_title);
        // Back and "完成" both go to this activity's onClick, which tells them apart by view id.
        back.setOnClickListener(this);
        title.setText("新建日程");
        title.setVisibility(View.VISIBLE);
        add.setText("完成");
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature takes effect only if it is called before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        return R.layout.activity_shouye_add_schedule;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The back arrow leaves the screen. "完成" submits, but only after validation passes.
        switch (view.getId()) {
            case R.id.left_image:
                back();
                break;
            case R.id.right_title:
                // validateTaskName must run first: it fills the fields that addTodo sends.
                if (validateTaskName()) {
                    addTodo();
                }
                break;
            case R.id.select_start_clock:
                intent = new Intent();
                intent.setClass(this, SelectClock.class);
                // The current text is passed as "dateString" so SelectClock can start from it.
                defaultStartDateTimeString = scheduleTime.getText().toString();
                intent.putExtra("dateString", defaultStartDateTimeString);
                startActivityForResult(intent, REQUSETSTARTTIME);
                break;
            case R.id.select_end_clock:
                intent = new Intent();
                intent.setClass(this, SelectClock.class);
                defaultEndDateTimeString = scheduleTime.getText().toString();
                intent.putExtra("dateString", defaultEndDateTimeString);
                startActivityForResult(intent, REQUSETENDTIME);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK, so a cancelled SelectClock leaves reminderTime and
        // early as they were.
        if (requestCode == REQUSETSTARTTIME && resultCode == RESULT_OK) {
            reminderTime = data.getStringExtra("dateTimeString");
            early = data.getStringExtra("earlyTimeCount");

            scheduleTime.setText(reminderTime);
        } else if (requestCode == REQUSETENDTIME && resultCode == RESULT_OK) {
            reminderTime = data.getStringExtra("dateTimeString");
            early = data.getStringExtra("earlyTimeCount");

            scheduleTime.setText(reminderTime);
        }
    }

    /**
     * @Description: 添加日程信息，成功后刷新日程
     */
    protected void addTodo() {
        // The waiting dialog is closed inside the success handler.
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("todo_title", this.todo_title);
        paramMap.put("todo_content", this.todo_content);
        // The pickers show "yyyy-MM-dd HH:mm", and appending ":00" gives the "yyyy-MM-dd HH:mm:ss"
        // form sent for start_time and end_time.
        paramMap.put("start_time", this.start_time + ":00");
        paramMap.put("end_time", this.end_time + ":00");
        paramMap.put("member_int_id", sharedPreferencesManager.readUserId());
        paramMap.put("foreign_id", "");
        paramMap.put("todo_type", "1000");
        // 提前提醒的分钟数，没开提醒为 ""
        paramMap.put("warning_num", reminder_on_off_flag ? WheelMain.getAlertMinutes(reminder_time.getText().toString()) : "");

        String url = ServerUrl.URL_ADDTODO;
        // Failures go to the base class's mErrorListener, not to the listener below.
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        try {
                            hideWaitingDialog();
                            ShowUtils.showToast(response.getDescription());
                            // Once the server accepts the entry, the schedule list is reloaded and
                            // local reminders are rebuilt, so the new reminder is scheduled before
                            // the screen closes.
                            DingDingService.getAllSchedule();
                            // 重建本地提醒，带上新日程的提醒
                            Utils.notifyLocalPush(mContext);

                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * @return boolean 各项均非空时返回 true
     * @Description: 验证日程标题、内容及开始、结束时间非空
     */
    public boolean validateTaskName() {
        // Fields are checked in a fixed order (title, content, start, end). Only the first empty
        // one gets a toast, and result stays false.
        boolean result = false;
        // 得到用户设置好的日程标题
        todo_title = scheduleTitle.getText().toString();
        todo_content = scheduleContent.getText().toString();
        // 得到用户设置的开始、结束时间
        start_time = sche_start_time.getText().toString();
        end_time = sche_end_time.getText().toString();

        // 检验标题、内容、时间是否为空
        if (todo_title == null || "".equals(todo_title)) {
            Toast.makeText(getBaseContext(), "请输入日程名称 !", Toast.LENGTH_SHORT)
                    .show();
        } else if (todo_content == null || "".equals(todo_content)) {
            Toast.makeText(getBaseContext(), "请输入日程内容 !", Toast.LENGTH_SHORT)
                    .show();
        } else if (start_time == null || "".equals(start_time)) {
            Toast.makeText(getBaseContext(), "请选择日程开始时间 !",
                    Toast.LENGTH_SHORT).show();
        } else if (end_time == null || "".equals(end_time)) {
            Toast.makeText(getBaseContext(), "请选择日程结束时间 !",
                    Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    private void back() {
        // Every value of from, including null, ends in finish().
        if ("calendar".equals(from)) {
            finish();
        } else if ("plus".equals(from)) {
            finish();
        } else {
            finish();
        }

        // 隐藏软键盘
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // The focused view and its window token are checked first because the keyboard can only be
        // hidden through a token.
        if (getCurrentFocus() != null)
            if (getCurrentFocus().getWindowToken() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @SuppressLint("SimpleDateFormat")
    private void countWeek(String dateString, TextView textWeek) {
        // Only the date part is parsed; DateFormat.parse ignores the trailing " HH:mm", so a full
        // "yyyy-MM-dd HH:mm" string works too.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String myWeek = "";
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch
        // below matches and myWeek gets a single label.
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
        textWeek.setText(myWeek);
    }
}
