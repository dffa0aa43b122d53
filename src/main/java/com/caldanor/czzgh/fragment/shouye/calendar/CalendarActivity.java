package com.caldanor.czzgh.fragment.shouye.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.activity.duty.DutyActivity;
import com.caldanor.czzgh.activity.meeting.MeetingDetailActivity;
import com.caldanor.czzgh.activity.order.OrderDetailActivity;
import com.caldanor.czzgh.bean.memo.MemoAdapter;
import com.caldanor.czzgh.bean.memo.ScheduleInfoBean;
import com.caldanor.czzgh.db.AllScheduleDBManager;
import com.caldanor.czzgh.db.ScheduleDBManager;
import com.caldanor.czzgh.fragment.shouye.AddSchedule;
import com.caldanor.czzgh.fragment.shouye.ScheduleDetial;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.GetListViewHightByListItemUtil;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mContext, showWaitingDialog, hideWaitingDialog, getDataFromServer and mErrorListener
 * without declaring them, so they come from BaseActivity.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initViews before the first grid is built. Each grid's touch listener forwards its
     * events to this detector.
     */
    private GestureDetector gestureDetector = null;
    /** 获取未完成日程，完成日程 */
    public static String SCHEDULE_TODAY = "0", SCHEDULE_FINISHED = "1";
    /**
     * Replaced on every month change. The grid click listener and addTextToTopTextView read this
     * field when they run, so they always use the adapter that was built most recently.
     */
    private CalendarAdapter calV = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    /**
     * Static, so the value outlives a single activity instance. onDestroy sets it back to 0 so
     * that a new instance opens on the real month. It is added to month_c to compare against the
     * real month.
     */
    private static int jumpMonth = 0;// 每次滑动，增加或减去一个月,默认为0。
    private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0。
    private SharedPreferencesManager sharedPreferencesManager;
    private ImageView prevMonth;
    private ImageView nextMonth;

    /**
     * Holds one entry per schedule item: the first ten characters of its start_time, or the raw
     * empty or null start_time. The same date can appear several times. The same list object is
     * passed to every CalendarAdapter built here.
     */
    List<String> eventList = new ArrayList<>();

    /**
     * year_c, month_c and day_c hold the date at construction and are the base that jumpMonth and
     * jumpYear are applied to.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Unpadded "yyyy-M-d" form, used only to split into integers.
     */
    private String currentDate = "";
    /**
     * Zero-padded "yyyy-MM-dd" form, used for the local lookup when the grid returns to the real
     * month.
     */
    private String currentDateString = "";
    /**
     * Taken from the same Date as year_c and month_c, so these start out equal to them.
     */
    private int currYear = 0;
    private int currMonth = 0;
    private int currDay = 0;
    /**
     * Never reassigned, so it stays 0. Month changes therefore insert the new grid at flipper
     * index 1, after the single existing child.
     */
    private int gvFlag = 0;// 每次滑动增加或减去一个gridview选项,默认为0。

    private LinearLayout barItem;
    private View txtLeft;
    private TextView txtTitle;
    private TextView txtRight;
    /**
     * The tapped day as yyyy-MM-dd. It stays null until a tap, the first getMyTodo reply or a
     * handler message sets it to a date.
     */
    private String selectedDateString;
    /**
     * The tapped day joined with the wall-clock time of the tap. It is handed to AddSchedule as
     * "dateString".
     */
    private String selectDateTimeString = null;

    private String returnCode, description;

    private int currentPage = 1;

    private int pageSize = 40;

    private TextView currentMonth; // 显示当前日期

    private String TASK = "0"; // 待办
    private String SIMPLETASK = "1"; // 待阅
    private String WORKPLAN = "2"; // 日常工作安排
    private String MEETING = "3"; // 会议
    private String ORDER = "4"; // 预定

    /**
     * MemoAdapter over todayMemoList. It receives myHandler so that it can send message 1 back to
     * this activity.
     */
    private BaseAdapter todayMemoAdapter = null;
    /**
     * Always changed in place with clear and addAll, never replaced, so todayMemoAdapter keeps
     * working on the same list object.
     */
    private List<ScheduleInfoBean> todayMemoList = new ArrayList<ScheduleInfoBean>();
    private ScheduleInfoBean mBean;

    /**
     * scheduleItem is the no-result layout and scheduleList is the result layout. Every display
     * path shows one and hides the other, except the month-change paths, which clear only the
     * list.
     */
    private LinearLayout scheduleItem;
    private LinearLayout scheduleList;
    private ListView todayList;

    private TextView todayText;

    private CheckBox stateFlag;

    private int itemPosition;// 列表中对应的点击的哪一项

    /**
     * Both formats are applied to one Date, so currYear/currMonth/currDay always start equal to
     * year_c/month_c/day_c. Splitting the unpadded form on "-" gives exactly three integer parts.
     */
    public CalendarActivity() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(date); // 当期日期
        currentDateString = sdf1.format(date);
        currYear = Integer.parseInt(currentDate.split("-")[0]);
        currMonth = Integer.parseInt(currentDate.split("-")[1]);
        currDay = Integer.parseInt(currentDate.split("-")[2]);

        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    /**
     * Looks up views with findViewById, so it must run after the layout is set. It must also run
     * before any load, because every load touches scheduleItem, scheduleList and todayList.
     */
    private void init() {
        barItem = (LinearLayout) findViewById(R.id.calender_mume);
        txtLeft = barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);

        txtLeft.setVisibility(View.VISIBLE);
        txtLeft.setOnClickListener(onBackClickListener);
        txtTitle.setText("日程");
        txtTitle.setVisibility(View.VISIBLE);

        txtRight.setText("添加");
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(onAddClickListener);

        todayMemoAdapter = new MemoAdapter(CalendarActivity.this, todayMemoList, myHandler);
        scheduleItem = (LinearLayout) findViewById(R.id.calender_no_result);
        scheduleList = (LinearLayout) findViewById(R.id.calender_have_result);
        todayList = (ListView) findViewById(R.id.today_schedule);
        todayList.setAdapter(todayMemoAdapter);
        todayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBean = (ScheduleInfoBean) parent.getItemAtPosition(position);
                // 按待办类型进入对应的详情页
                if (mBean.getTodo_type().equals("1000")) {
                    // Type "1000" passes int_id under "data". The other detail screens get
                    // foreign_id under a key of their own.
                    Intent intent = new Intent(CalendarActivity.this, ScheduleDetial.class);
                    intent.putExtra("data", mBean.getInt_id());
                    intent.putExtra("from", "CalendarActivity");
                    startActivity(intent);
                }else if (mBean.getTodo_type().equals("1033")){
                    Intent intent = new Intent(CalendarActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("id", mBean.getForeign_id());// MeetingDetailActivity reads "id"
                    intent.putExtra("from", "CalendarActivity");
                    startActivity(intent);
                }else if (mBean.getTodo_type().equals("1006")){
                    Intent intent = new Intent(CalendarActivity.this, OrderDetailActivity.class);
                    intent.putExtra("bespeak_id", mBean.getForeign_id());
                    intent.putExtra("from", "CalendarActivity");
                    startActivity(intent);
                }else if (mBean.getTodo_type().equals("1016")){
                    Intent intent = new Intent(mContext, VacateDetailActivity.class);
                    intent.putExtra("vacateId", mBean.getForeign_id());
                    intent.putExtra("from", "CalendarActivity");
                    startActivity(intent);
                }else if (mBean.getTodo_type().equals("1020")||mBean.getTodo_type().equals("1022")){
                    // Duty entries open DutyActivity with no extras, so the screen does not learn
                    // which entry was tapped.
                    Intent intent = new Intent(mContext, DutyActivity.class);
                    startActivity(intent);
                }else if(mBean.getTodo_type().equals("1016")||mBean.getTodo_type().equals("1008")
                        ||mBean.getTodo_type().equals("1010")||mBean.getTodo_type().equals("1012")
                        ||mBean.getTodo_type().equals("1014")){
                    // "1016" is matched by the earlier branch, so only 1008, 1010, 1012 and 1014
                    // reach this call.
                    VacateDetailActivity.skipVacateDetailActivity(mContext,mBean.getForeign_id());
                }

            }
        });
        todayText = (TextView) findViewById(R.id.today_schedule_Btn);
        todayText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCount reflects todayMemoList through the adapter. Only the ListView is shown
                // or hidden here. The surrounding result and no-result layouts keep their
                // visibility.
                if (todayList.getCount() > 0) {
                    if (todayList.getVisibility() == View.VISIBLE) {
                        todayList.setVisibility(View.GONE);
                    } else if (todayList.getVisibility() == View.GONE) {
                        todayList.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(CalendarActivity.this, "今天没有日程", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (TextUtils.isEmpty(selectedDateString)) {
                        selectedDateString = DateUtil.getCurrentDateString("yyyy-MM-dd");
                    }
                    getMyTodoByDay(selectedDateString);// 获得和修改为对应时间的数据
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends a GET with "day" and "user_int_id". response.getData() must hold a JSON array string.
     * Each object is mapped to a ScheduleInfoBean in order. The wait dialog is shown before the
     * request and hidden as the first step of a successful reply.
     */
    protected void getMyTodoByDay(String dateString) {
        // 请求网络接口，获得每天的今日待办数据；

        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("day", dateString);
        paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_GETGETMYTODOBYDAY;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {

                            hideWaitingDialog();
                            String jsonString = response.getData();
                            JSONArray jsonArray = new JSONArray(jsonString);
                            // Rows are gathered into a new list first, so a JSON failure partway
                            // through leaves the visible list as it was.
                            ArrayList<ScheduleInfoBean> todaylistmemo = new ArrayList<ScheduleInfoBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ScheduleInfoBean memoBean = new ScheduleInfoBean();
                                memoBean = JsonUtil.parseJsonToBean(jsonObject,
                                        ScheduleInfoBean.class);
                                todaylistmemo.add(memoBean);
                            }

                            // A non-empty result swaps in the result layout and refills the list
                            // in place. The height helper runs after notifyDataSetChanged so that
                            // it sees the new rows.
                            if (todaylistmemo.size() > 0) {
                                scheduleItem.setVisibility(View.GONE);
                                scheduleList.setVisibility(View.VISIBLE);
                                todayList.setVisibility(View.VISIBLE);
                                todayMemoList.clear();
                                todayMemoList.addAll(todaylistmemo);
                                todayMemoAdapter.notifyDataSetChanged();
                                GetListViewHightByListItemUtil
                                        .setListViewHeightBasedOnChildren(todayList);
                            }

                            // An empty result still clears and notifies the adapter, so the rows
                            // of an earlier day do not linger.
                            if (todaylistmemo.size() == 0) {
                                todayList.setVisibility(View.GONE);
                                todayMemoList.clear();
                                todayMemoList.addAll(todaylistmemo);
                                todayMemoAdapter.notifyDataSetChanged();

                            }

                            if (todaylistmemo.size() == 0) {
                                scheduleItem.setVisibility(View.VISIBLE);
                                scheduleList.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, mErrorListener);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * With no day tapped, the current time is stored in selectDateTimeString itself. Later taps on
     * "添加" keep reusing that stored time until a grid tap replaces it.
     */
    private View.OnClickListener onAddClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(CalendarActivity.this, AddSchedule.class);
            intent.putExtra("from", "calendar");
            if (selectDateTimeString == null || "".equals(selectDateTimeString)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                selectDateTimeString = formatter.format(curDate);
            }
            intent.putExtra("dateString", selectDateTimeString);
            startActivity(intent);
        }
    };

    @SuppressLint("HandlerLeak")
    protected void getMyTodo() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_GETGETMYTODO;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {

                        try {
                            String jsonString = response.getData();
                            JSONArray jsonArray = new JSONArray(jsonString);
                            List<ScheduleInfoBean> list = new ArrayList<ScheduleInfoBean>();

                            // 标记有日程的日期
                            for (int i = 0; i < jsonArray.length(); i++) {

                                ScheduleInfoBean memoBean = new ScheduleInfoBean();

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                memoBean = JsonUtil.parseJsonToBean(jsonObject,
                                        ScheduleInfoBean.class);

                                list.add(memoBean);

                                // Because "".equals(null) is false, a null start_time passes the
                                // first check and fails the second. Empty and null values both
                                // fall into the else branch and are added unchanged.
                                if (!("".equals(memoBean.getStart_time()))
                                        && (memoBean.getStart_time() != null)) {
                                    // Assumes start_time is at least ten characters long, since
                                    // shorter values make substring throw. The ten characters are
                                    // the date part that is compared with yyyy-MM-dd strings.
                                    eventList.add(memoBean.getStart_time().toString()
                                            .substring(0, 10));
                                } else {
                                    eventList.add(memoBean.getStart_time());
                                }
                                // The whole list is pushed to the current adapter again after each
                                // item is added.
                                calV.setEventList(eventList);
                                calV.notifyDataSetChanged();

                            }

                            ArrayList<ScheduleInfoBean> todaylistmemo = new ArrayList<ScheduleInfoBean>();
                            ArrayList<ScheduleInfoBean> finishedlistmemo = new ArrayList<ScheduleInfoBean>();
                            ArrayList<ScheduleInfoBean> listmemo = new ArrayList<ScheduleInfoBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ScheduleInfoBean memoBean = new ScheduleInfoBean();
                                memoBean = JsonUtil.parseJsonToBean(jsonObject,
                                        ScheduleInfoBean.class);
                                // 筛选出选中日期要显示的日程数据

                                String currDateString = DateUtil.getCurrentDateString("yyyy-MM-dd");

                                // The first reply with at least one item sets the selection to
                                // today. From then on, both this filter and the handler use today.
                                if (TextUtils.isEmpty(selectedDateString)) {
                                    selectedDateString = currDateString;
                                }
                                // An empty or null start_time gives "", which matches neither the
                                // selected date nor today, so the item is left out of both lists.
                                String startDay = TextUtils.isEmpty(memoBean.getStart_time()) ? ""
                                        : memoBean.getStart_time().substring(0, 10);
                                if (selectedDateString.equals(startDay)) {
                                    todaylistmemo.add(memoBean);
                                }

                                // This check is independent of the selection, so the local table
                                // always receives the real day's entries, even while another day
                                // is shown.
                                if (currDateString.equals(startDay)) {
                                    listmemo.add(memoBean);
                                }
                            }

                            if (todaylistmemo.size() > 0) {
                                scheduleItem.setVisibility(View.GONE);
                                scheduleList.setVisibility(View.VISIBLE);
                                todayList.setVisibility(View.VISIBLE);
                                todayMemoList.clear();
                                todayMemoList.addAll(todaylistmemo);
                                todayMemoAdapter.notifyDataSetChanged();
                                GetListViewHightByListItemUtil
                                        .setListViewHeightBasedOnChildren(todayList);
                            }

                            if (todaylistmemo.size() == 0) {
                                todayList.setVisibility(View.GONE);
                                todayMemoList.clear();
                                todayMemoList.addAll(todaylistmemo);
                                todayMemoAdapter.notifyDataSetChanged();

                            }

                            // When the selected day has no entries, the "no result" layout is
                            // shown. The local schedule table is still refreshed below.
                            if (todaylistmemo.size() == 0 && finishedlistmemo.size() == 0) {
                                scheduleItem.setVisibility(View.VISIBLE);
                                scheduleList.setVisibility(View.GONE);
                            }

                            // 数据写入数据库
                            if (listmemo.size() > 0) {
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        // 删除所有旧数据，将今天的日程数据存入表
                                        ScheduleDBManager scheduleDBManager = new ScheduleDBManager(
                                                getBaseContext());
                                        scheduleDBManager.clearSchedules();
                                        scheduleDBManager.insertSchedules(listmemo);

                                    }
                                };
                                thread.start();
                            } else {
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        ScheduleDBManager scheduleDBManager = new ScheduleDBManager(
                                                getBaseContext());
                                        scheduleDBManager.clearSchedules();
                                    }
                                };
                                thread.start();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, mErrorListener);
    }

    /**
     * 向左滑，取下个月数据
     */
    private void enterNextMonth(int gvFlag) {

        // A new GridView and a new adapter are built for every step, and the old grid is removed
        // after the animation is set up.
        addGridView(); // 添加一个gridView
        jumpMonth++; // 下一个月

        calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c,
                day_c, eventList);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);

        // The new grid goes in at index 1 and showNext moves to it. removeViewAt(0) then drops the
        // old grid, so the flipper holds one child again.
        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
        calV.notifyDataSetChanged();
        // currYear and currMonth start equal to year_c and month_c, so this test holds only when
        // jumpMonth and jumpYear are both 0, that is, when the grid is back on the real month.
        // Other months only empty the list.
        if ((currYear == year_c + jumpYear) && (currMonth == month_c + jumpMonth)) {
            getLocalMemoList(currentDateString);
        } else {

            todayMemoList.clear();
            todayMemoAdapter.notifyDataSetChanged();
            GetListViewHightByListItemUtil.setListViewHeightBasedOnChildren(todayList);

        }
    }

    /**
     * 向右滑，取上个月数据
     */
    private void enterPrevMonth(int gvFlag) {

        // Mirrors enterNextMonth but steps back one month and uses the right-slide animations.
        addGridView(); // 添加一个gridView
        jumpMonth--; // 上一个月

        calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c,
                day_c, eventList);
        gridView.setAdapter(calV);

        addTextToTopTextView(currentMonth);
        flipper.addView(gridView, gvFlag + 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_right_out));
        // With two children and the old grid at index 0, showPrevious wraps around to index 1, the
        // new grid. Removing index 0 then leaves only the new grid.
        flipper.showPrevious();
        flipper.removeViewAt(0);
        calV.notifyDataSetChanged();
        if ((currYear == year_c + jumpYear) && (currMonth == month_c + jumpMonth)) {
            getLocalMemoList(currentDateString);
        } else {

            todayMemoList.clear();
            todayMemoAdapter.notifyDataSetChanged();
            GetListViewHightByListItemUtil.setListViewHeightBasedOnChildren(todayList);

        }
    }

    /**
     * 设置头部日期
     */
    public void addTextToTopTextView(TextView view) {
        // Reads the shown year and month from calV, so it must be called after calV is replaced,
        // as both month-change paths do. The text is the year, "年", the month, "月" and a tab.
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月")
                .append("\t");
        view.setText(textDate);
    }

    /**
     * 添加大gridView
     */
    private void addGridView() {
        // 取得屏幕的宽度和高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();

        gridView = new GridView(this);
        // Seven columns, one per weekday.
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);

        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除gridView边框
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);

        // Returns the detector's result. Events it does not consume still reach the GridView, so
        // taps keep working and only flings are taken over.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            // 将gridview中的触摸事件回传给gestureListener
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断点击的是否为当前显示月份的日期
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                // Accepts positions from startPosition - 7 through endPosition - 7 and ignores all
                // other cells. For example, a start of 10 and an end of 45 accept positions 3 to
                // 38.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    // split takes a regular expression, so the dot is escaped. An unescaped "."
                    // would match every character and leave no elements. The day is the part
                    // before the first dot.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];

                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();

                    // Zero-pads day and month so that selectedDateString matches the yyyy-MM-dd
                    // prefix of start_time. For example, day "7" becomes "07".
                    if (Integer.parseInt(scheduleDay) < 10) {
                        scheduleDay = "0" + scheduleDay;
                    }
                    if (Integer.parseInt(scheduleMonth) < 10) {
                        scheduleMonth = "0" + scheduleMonth;
                    }

                    selectedDateString = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
                    // 当前时间
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String timeString = formatter.format(curDate);

                    // Characters from index 11 of "yyyy-MM-dd HH:mm:ss" are the "HH:mm:ss" part.
                    selectDateTimeString = selectedDateString + " "
                            + timeString.substring(11, timeString.length());

                    // 选择的备忘录的时间所在与当前时间所在月的比较

                    int currMonth_now = curDate.getMonth() + 1;
                    int currYear_now = curDate.getYear() + 1900;
                    int selectedMonth = Integer.parseInt(scheduleMonth);

                    // Days in the real current month come from the local table. Every other month
                    // is fetched from the server by day.
                    if (selectedMonth == currMonth_now
                            && Integer.parseInt(scheduleYear) == currYear_now) {
                        getLocalMemoList(selectedDateString);
                    } else {
                        getMyTodoByDay(selectedDateString);
                    }

                    // The tapped cell is marked only after the load has started.
                    calV.selectDate(position);
                    calV.notifyDataSetChanged();
                }
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        prevMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both arrows pass the gvFlag field, which is 0, the same value that onFling passes.
        switch (v.getId()) {
            case R.id.prevMonth:
                enterPrevMonth(gvFlag);
                break;
            case R.id.nextMonth:
                enterNextMonth(gvFlag);
                break;
        }
    }

    // 手势控制翻页
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int gvFlag = 0; // 每次添加gridview到viewflipper中时给的标记
            // A fling counts only when the horizontal travel exceeds 120 pixels. A finger moving
            // left (start x minus end x above 120) goes to the next month, and a move right of the
            // same size goes to the previous month. Any other fling returns false and is not
            // consumed.
            if (e1.getX() - e2.getX() > 120) {// 向左滑，取下个月数据
                enterNextMonth(gvFlag);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {// 向右滑，取上个月数据
                enterPrevMonth(gvFlag);
                return true;
            }
            return false;
        }
    }

    @Override
    public void initViews(Context context, View root) {
        sharedPreferencesManager = new SharedPreferencesManager(context);
        init();
        currentMonth = (TextView) findViewById(R.id.currentMonth); // 显示当前日期
        prevMonth = (ImageView) findViewById(R.id.prevMonth); // 上月
        nextMonth = (ImageView) findViewById(R.id.nextMonth); // 下月

        setListener();

        gestureDetector = new GestureDetector(this, new MyGestureListener());

        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.removeAllViews();
        calV = new CalendarAdapter(this, this.getResources(), jumpMonth, jumpYear, year_c, month_c,
                day_c, eventList);
        addGridView();
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);

        addTextToTopTextView(currentMonth);
        getAllLocalMemoList("");
    }

    /***
     * 获取所有本地备忘录数据
     *
     */
    private void getAllLocalMemoList(String dateString) {
        AllScheduleDBManager allScheduleDBManager = new AllScheduleDBManager(getBaseContext());
        ArrayList<ScheduleInfoBean> beanList = allScheduleDBManager.getMemoBean(
                sharedPreferencesManager.readUserId(), dateString);
        for (int i = 0; i < beanList.size(); i++) {
            ScheduleInfoBean memoBean = new ScheduleInfoBean();
            memoBean = beanList.get(i);
            if (!("".equals(memoBean.getStart_time()))
                    && (memoBean.getStart_time() != null)) {
                eventList.add(memoBean.getStart_time().toString().substring(0, 10));
            } else {
                eventList.add(memoBean.getStart_time());
            }
            try {
                // The adapter refresh is wrapped so that an exception from it is only printed and
                // does not stop the loop.
                calV.setEventList(eventList);
                calV.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        getMyTodo();
    }

    /**
     * An empty or null date falls back to today. Rows come from the all-schedule table for the
     * current user, and the three-step display logic is the same as for the server replies.
     */
    private void getLocalMemoList(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            dateString = DateUtil.getCurrentDateString("yyyy-MM-dd");
        }

        AllScheduleDBManager allScheduleDBManager = new AllScheduleDBManager(getBaseContext());
        ArrayList<ScheduleInfoBean> beanList = allScheduleDBManager.getMemoBean(
                sharedPreferencesManager.readUserId(), dateString);
        ArrayList<ScheduleInfoBean> todaylistmemo = new ArrayList<ScheduleInfoBean>();

        try {
            for (int i = 0; i < beanList.size(); i++) {
                ScheduleInfoBean memoBean = new ScheduleInfoBean();
                memoBean = beanList.get(i);
                todaylistmemo.add(memoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (todaylistmemo.size() > 0) {
            scheduleItem.setVisibility(View.GONE);
            scheduleList.setVisibility(View.VISIBLE);
            todayList.setVisibility(View.VISIBLE);
            todayMemoList.clear();
            todayMemoList.addAll(todaylistmemo);
            todayMemoAdapter.notifyDataSetChanged();
            GetListViewHightByListItemUtil.setListViewHeightBasedOnChildren(todayList);
        }

        if (todaylistmemo.size() == 0) {
            todayList.setVisibility(View.GONE);
            todayMemoList.clear();
            todayMemoList.addAll(todaylistmemo);
            todayMemoAdapter.notifyDataSetChanged();

        }

        if (todaylistmemo.size() == 0) {
            scheduleItem.setVisibility(View.VISIBLE);
            scheduleList.setVisibility(View.GONE);

        }
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature has effect only before the content view is set. This works only if
        // BaseActivity calls getLayoutId before setting its content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.calendar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!eventList.isEmpty()) {
            eventList.clear();
        }
        getAllLocalMemoList("");
    }

    @Override
    protected void onDestroy() {
        // Only jumpMonth is reset here. Because it is static, a value left at non-zero would make
        // the next instance open on a shifted month.
        super.onDestroy();
        jumpMonth = 0;    // 重置jumpMonth
    }
}
