/*
 * Shows a member's duty roster as a swipeable month calendar above a list of the duties for the
 * selected day. Paging by button or fling builds a new calendar grid, swaps it into the flipper
 * and asks DutyDataManager for that month's data. DutyDataManager answers through mDataHandler.
 * Message 111 carries the month's duties, whose day strings fill eventList for the calendar.
 * Message 222 carries the selected day's duties, which fill dutyBeans for the list. Replies are
 * applied only while their month or day still matches curYearMonth or selectedDateString, so late
 * replies for a page already left are dropped.
 */
package com.caldanor.czzgh.activity.duty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.DutyAdapter;
import com.caldanor.czzgh.bean.DutyBean;
import com.caldanor.czzgh.fragment.shouye.calendar.CalendarAdapter;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 值班表
 * 
 */
public class DutyActivity extends BaseActivity implements View.OnClickListener {
	// 返回
	private View txtLeft;
	// 标题
	private TextView txtTitle;
	private ListView todayList;	
	private LinearLayout scheduleList;	
	private DutyBean mBean;
	/************************** 日历日程开始 ********************************************************/
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	/**
	 * Both offsets are static, so they outlive this screen; onDestroy resets jumpMonth so a later
	 * visit opens on the current month.
	 */
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
	public String curYearMonth = "";// 当前年月
	
	private  TextView currentMonth; // 显示当前年月的textview
	private  ImageView prevMonth; // 显示上一月图片
	private  ImageView nextMonth; // 显示下一月图标
	private  GestureDetector gestureDetector = null;
	private  CalendarAdapter calV = null;
	private  ViewFlipper flipper = null;
	private  GridView gridView = null;
	/**
	 * Holds the duty day strings of the shown month; the same list goes into each CalendarAdapter
	 * and is refilled in place by message 111.
	 */
	List<String> eventList = new ArrayList<String>();
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Stays 0, so each new grid is inserted at index 1 of the flipper.
	 */
	private int gvFlag = 0;
	private DutyAdapter dutyAdapter = null;
	private List<DutyBean> dutyBeans = new ArrayList<DutyBean>();
	public DutyDataManager dataManager = null;
	public String member_id = null;
	/**
	 * Padded yyyy-MM-dd string, compared as text with each duty's day and with the key echoed back
	 * in message 222.
	 */
	private String selectedDateString;
	/**
	 * 向后翻一页
	 */
	private void enterNextMonth(int gvFlag) {
		// A fresh GridView is built for each page so that the old one can animate out while the
		// new one animates in.
		addGridView(); // 添加一个gridView
		jumpMonth++; // 下一个月
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c,
				day_c, eventList);

		gridView.setAdapter(calV);
		addTextToTopTextView(currentMonth);
		// The flipper briefly holds two grids; after showNext the old one at index 0 is removed,
		// so only one grid stays in it.
		flipper.addView(gridView, gvFlag+1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
	    calV.notifyDataSetChanged();
		// Must run after calV is replaced, because it reads the shown year and month from the new
		// adapter.
		getCurYearMonth();
		showWaitingDialog();
		// curYearMonth is updated first, so the handler accepts this month's reply and drops
		// replies for the month just left.
		dataManager.getDutysByMonth(curYearMonth, member_id);

	}

	/**
	 * Rebuilds curYearMonth as a zero-padded yyyy-MM key and moves selectedDateString to the shown
	 * month while keeping its day part, for example month 9 becomes 09 while 11 stays 11.
	 */
	private void getCurYearMonth() {
		String scheduleYear    = calV.getShowYear();
		String scheduleMonth    = calV.getShowMonth();
		if(Integer.parseInt(scheduleMonth)<10){
			scheduleMonth = "0"+scheduleMonth; 
		}
		curYearMonth = scheduleYear+"-"+scheduleMonth;
		// Assumes selectedDateString already has three dash-separated parts, which holds once
		// initViews has set it.
		selectedDateString = scheduleYear+"-"+scheduleMonth+"-"+selectedDateString.split("-")[2];
	}

	/**
	 * 向前翻页
	 */
	private void enterPrevMonth(int gvFlag) {
		addGridView(); // 添加一个gridView
		jumpMonth--; // 上一个月

		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c,
				day_c, eventList);
		gridView.setAdapter(calV);

		addTextToTopTextView(currentMonth);
		flipper.addView(gridView, gvFlag+1);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.calendar_push_right_out));
		flipper.showPrevious();
		// Same one-grid rule as paging forward: the new grid is added, shown, and then index 0 is
		// removed.
		flipper.removeViewAt(0);
	    calV.notifyDataSetChanged();
		getCurYearMonth();
		showWaitingDialog();
		dataManager.getDutysByMonth(curYearMonth, member_id);

	}

	/**
	 * 在顶部显示当前年月
	 * 
	 * @param view
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月")
				.append("\t");
		view.setText(textDate);
	}

	/**
	 * 创建日历
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		//取得屏幕的宽度和高度

		WindowManager windowManager=getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		int Width=display.getWidth();
		int Height=display.getHeight();
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		if(Width == 720 && Height == 1280){
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER);				
		// 去除gridView边框
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);

		// Feeding every touch to gestureDetector lets a horizontal fling on the grid page the
		// month.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Taps are accepted only inside this window; for example, with start 10 and end
				// 40, positions 0 through 33 pass.
				if (startPosition <= position + 7 && position <= endPosition - 7) {
					// The text before the first dot is the day-of-month number, which is
					// zero-padded below to match the yyyy-MM-dd keys.
					String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					if(Integer.parseInt(scheduleDay)<10){
						scheduleDay="0"+scheduleDay;
					}				
					if(Integer.parseInt(scheduleMonth)<10){
						scheduleMonth="0"+scheduleMonth;
					}
					selectedDateString = scheduleYear+"-"+scheduleMonth+"-"+scheduleDay;				
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					int curMonth = curDate.getMonth()+1;//获取当前时间的月数					
					int selectedMonth = Integer.parseInt(scheduleMonth);					
						showWaitingDialog();
						// Requests the selected day first and then marks the cell, so the
						// highlight changes at once while the list fills when message 222 arrives.
						dataManager.getDutysByDay(selectedDateString, member_id);
						calV.selectDate(position);
						calV.notifyDataSetChanged();
	
				}
			}
		});

		gridView.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.back:
				finish();
				break;
			case R.id.prevMonth:
				enterPrevMonth(gvFlag);
				break;
			case R.id.nextMonth:
				enterNextMonth(gvFlag);
				break;
			default:
				break;
		}
	}

	/**
	 * 移动日历
	 * 
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts only when it moves more than 120 pixels horizontally; for example, a
			// drag from x 400 to x 250 gives 150 and pages forward, and the reverse pages back.
			if (e1.getX() - e2.getX() > 120) {
				enterNextMonth(gvFlag);
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				enterPrevMonth(gvFlag);
				return true;
			}
			return false;
		}
	}

	/************************************ 日历日程结束 *********************************************************/
	@Override
	public void initViews(Context context, View root) {
		// 启动消息后进入消息
		final String id = getIntent().getStringExtra("id");											
		if(!TextUtils.isEmpty(id)){
			MessageReceiver.cancelNotificaton(id);
		}
		dataManager = new DutyDataManager(this, mDataHandler);
		member_id = new SharedPreferencesManager(DutyActivity.this).readUserId();		
		Date date = new Date();
		// The unpadded format makes splitting and parsing the year, month and day numbers simple;
		// the padded formats below match the cache keys and duty day strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");// 设置日期格式
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");// 设置日期格式
		curYearMonth = sdf2.format(date);
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		selectedDateString = sdf3.format(date);

		txtLeft = findViewById(R.id.back);
		txtTitle = (TextView) findViewById(R.id.middle_txt);
		txtTitle.setText("值班表");
		dutyAdapter = new DutyAdapter(this, dutyBeans);
		scheduleList = (LinearLayout)findViewById(R.id.calender_have_result);
		todayList = (ListView) findViewById(R.id.today_schedule);
		todayList.setAdapter(dutyAdapter);
		todayList.setEmptyView(findViewById(R.id.emptyview_layout));
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		prevMonth = (ImageView) findViewById(R.id.prevMonth);
		nextMonth = (ImageView) findViewById(R.id.nextMonth);

		gestureDetector = new GestureDetector(this, new MyGestureListener());
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.removeAllViews();
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c,
				day_c, eventList);
		addGridView();
		gridView.setAdapter(calV);
		flipper.addView(gridView, 0);
		addTextToTopTextView(currentMonth);
		// Both the month request and the day request start here; the first reply that is handled
		// hides the waiting dialog.
		showWaitingDialog();
		dataManager.getDutysByMonth(curYearMonth, member_id);
		dataManager.getDutysByDay(selectedDateString, member_id);

	}

	@Override
	public void bindListener() {
		prevMonth.setOnClickListener(DutyActivity.this);
		nextMonth.setOnClickListener(DutyActivity.this);		
		txtLeft.setOnClickListener(this);
		todayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBean = (DutyBean) parent.getItemAtPosition(position);				
			}
		});

	}

	@Override
	public void initData() {
		//延迟后或者未读消息数
		new Handler().postDelayed(new Runnable(){
		    @Override
		    public void run() {
		    	DingDingService.getUnReadNum();
		    }
		}, 10000);
	}

	@Override
	public int getLayoutId() {		
		// requestWindowFeature only takes effect if it runs before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_duty;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();						
		jumpMonth = 0;	
	}
	/**
	 * Created without a Looper on the activity's main thread, so replies are handled on the UI
	 * thread, where touching adapters is allowed.
	 */
	Handler mDataHandler = new Handler(){	
		@Override
		public void handleMessage(Message msg) {
			hideWaitingDialog();
			Bundle bundle = msg.getData();
			String member_idTemp = bundle.getString("member_id");
			String year_month = bundle.getString("year_month");
			String year_month_dd = bundle.getString("year_month_dd");
			
			switch(msg.what){
				case 111:					
					// Applies the month only if it still belongs to this member and to the shown
					// month; otherwise the reply is ignored.
					if(member_id.equals(member_idTemp) && curYearMonth.equals(year_month)){
						eventList.clear();
						ArrayList<DutyBean> beanList = (ArrayList<DutyBean>)msg.obj;
						LogX.getInstance().e("test", "list.size()"+beanList.size());
						for(int i=0;i<beanList.size();i++){
							DutyBean bean = new DutyBean();
							bean= beanList.get(i);														
							eventList.add(bean.getDuty_day());
						}						
						try {
							calV.setEventList(eventList);
							calV.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}		
					break;
				case 222:					
					// Replaces the day list only if the reply is for the currently selected date.
					if(member_id.equals(member_idTemp) && selectedDateString.equals(year_month_dd)){					
						dutyBeans.clear();
						ArrayList<DutyBean> beanList = (ArrayList<DutyBean>)msg.obj;
						LogX.getInstance().e("test", "list.size()"+beanList.size());
						dutyBeans.addAll(beanList);
						dutyAdapter.notifyDataSetChanged();
					}	
					break;	
				default:
					break;
			}
		 }
		};	
}
