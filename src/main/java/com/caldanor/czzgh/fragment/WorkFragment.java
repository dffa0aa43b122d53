/*
 * Builds the work home screen: a zooming scroll view that holds an auto-paging banner, a grid of
 * up to eight function shortcuts ending in an "all" tile, and a list of today's to-do items.
 * initViews finds and configures the views, bindListener wires clicks and scrolling onto those
 * views, and initData fills the grid from saved labels, seeds the banner with three default images
 * and sends two server requests. The app-config response saves function pictures, rebuilds the
 * grid and replaces the banner items. The to-do response refills qingdanBeans, the list that
 * memoAdapter shows. The grid is rebuilt again when the manager screen returns and whenever the
 * receiver registered in onAttach fires.
 */
package com.caldanor.czzgh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.activity.duty.DutyActivity;
import com.caldanor.czzgh.activity.meeting.MeetingDetailActivity;
import com.caldanor.czzgh.activity.order.OrderDetailActivity;
import com.caldanor.czzgh.activity.search.SearchActivity;
import com.caldanor.czzgh.activity.workmanager.WorkManagerActivity;
import com.caldanor.czzgh.adapter.WorkAdapter;
import com.caldanor.czzgh.bean.AdItem;
import com.caldanor.czzgh.bean.StartPagePicItem;
import com.caldanor.czzgh.bean.WorkBean;
import com.caldanor.czzgh.bean.memo.MemoAdapter;
import com.caldanor.czzgh.bean.memo.ScheduleInfoBean;
import com.caldanor.czzgh.fragment.shouye.ScheduleDetial;
import com.caldanor.czzgh.fragment.shouye.calendar.CalendarActivity;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.receiver.SecurityChangedReceiver;
import com.caldanor.czzgh.utils.DataUtils;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.WorkPictureManager;
import com.caldanor.czzgh.utils.sharedpreference.LabelShareedpreference;
import com.caldanor.czzgh.widget.HeadZoomScrollView;
import com.caldanor.czzgh.widget.viewflow.CircleFlowIndicator;
import com.caldanor.czzgh.widget.viewflow.ViewFlow;
import com.caldanor.czzgh.widget.viewflow.ViewFlowAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WorkFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Backs the grid adapter; initWorkIcon clears and refills this same list instead of replacing
	 * it, so workAdapter keeps seeing the current items.
	 */
	private ArrayList<WorkBean> workBeans = new ArrayList<WorkBean>();

	private GridView gridView;
	private HeadZoomScrollView headZoomScrollView;
	private ViewFlow viewFlow;
	CircleFlowIndicator indic;
	private SharedPreferencesManager sharedPreferencesManager;
	private ViewFlowAdapter viewFlowAdapter;
	private WorkAdapter workAdapter;
	private View searchBox1;
	private View searchBox2;
	private View new_qingdan_tv;
	private ListView qingdanListView;
	private MemoAdapter memoAdapter;
	/**
	 * Window y of searchBox2, recorded on the first layout pass that finds this still 0; onScroll
	 * compares the scroll offset against it.
	 */
	private int searchBoxLocation = 0;
	private View qingdanFootView;

	@Override
	public void onClick(View v) {
		// Only one of the two search boxes is visible at a time (see onScroll), so both open the
		// same search screen.
		switch (v.getId()) {
		case R.id.search_box_1:
		case R.id.search_box_2:
			// 打开搜索页
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.new_qingdan_tv:
			Intent calendarIntent = new Intent(mContext, CalendarActivity.class);
			startActivity(calendarIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews(Context context, View view) {		
		sharedPreferencesManager = new SharedPreferencesManager(getActivity());
		sharedPreferencesManager.readParentDeptId();

		headZoomScrollView = (HeadZoomScrollView) view.findViewById(R.id.headZoomScrollView);
		ImageView iv = (ImageView) view.findViewById(R.id.headimageview);
		searchBox1 = view.findViewById(R.id.search_box_1);
		searchBox2 = view.findViewById(R.id.search_box_2);
		iv.setImageResource(R.drawable.top_background);

		new_qingdan_tv = view.findViewById(R.id.new_qingdan_tv);
		gridView = (GridView) view.findViewById(R.id.gridview);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		viewFlowAdapter = new ViewFlowAdapter(mContext, viewFlow);
		// 指示器设置
		viewFlow.setFlowIndicator(indic);
		viewFlow.setSelection(ViewFlowAdapter.MAX_VIEW); // 设置初始位置
		viewFlow.setCanScroll(false);
		viewFlow.setDateCount(ViewFlowAdapter.DEFAULT_AMOUNT);
		// 总中间时间间隔
		viewFlow.setTimeSpan(5 * 1000);
		// 开始自动翻页
		viewFlow.startAutoFlowTimer();

		headZoomScrollView.setView(viewFlow);
		
		// 下面添加清单组件
		qingdanListView = (ListView) view.findViewById(R.id.qingdan_listview);
		// The footer is added before any adapter is set on the list; its click handler, set in
		// bindListener, opens the full calendar.
		qingdanFootView = LayoutInflater.from(mContext).inflate(
				R.layout.qingdan_listview_footview, null);
		qingdanListView.addFooterView(qingdanFootView);
		View layout1 = view.findViewById(R.id.layout1);
		layout1.setVisibility(View.GONE);
		
	}
	
	public int getLayoutId() {
		return R.layout.fragment_work;
	}

	@Override
	public void bindListener() {
		super.bindListener();
		searchBox1.setOnClickListener(this);
		searchBox2.setOnClickListener(this);
		new_qingdan_tv.setOnClickListener(this);
		qingdanFootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowUtils.showToast("查看全部");
				Intent intent = new Intent(mContext, CalendarActivity.class);
				startActivity(intent);
			}
		});

		// The listener stays registered and runs on every layout pass, but only a pass that sees
		// searchBoxLocation still at 0 records a position.
		searchBox2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (searchBoxLocation == 0) {
							int[] loc = new int[2];
							searchBox2.getLocationInWindow(loc);
							searchBoxLocation = loc[1];
							LogX.getInstance().e("test", "onGlobalLayout" + loc[0] + "--" + loc[1]);
						}
					}
				});

		headZoomScrollView.setOnScrollListener(new HeadZoomScrollView.OnScrollListener() {

			@Override
			public void onTouch() {
				ShowUtils.hideSoftInput(getActivity());
			}

			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				// oldt is the previous vertical scroll offset. For example, with searchBoxLocation
				// 600, any offset above 520 shows searchBox1 and hides searchBox2, so the swap
				// happens 80 px before that point.
				if (oldt > searchBoxLocation - 80) {
					searchBox1.setVisibility(View.VISIBLE);
					searchBox2.setVisibility(View.GONE);
				} else {
					searchBox1.setVisibility(View.GONE);
					searchBox2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRefresh() {
				// A refresh from the scroll view reloads only today's to-do list, not the app
				// config.
				getMyTodoByDay();
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes workBeans directly because the grid adapter is built on that
				// list; the "全部" tile, which initWorkIcon always adds last, opens the manager for
				// a result so onActivityResult can rebuild the grid.
				WorkBean bean = workBeans.get(position);
				if ("全部".equals(bean.getWorkName())) {
					Intent intent = new Intent(mContext, WorkManagerActivity.class);
					startActivityForResult(intent, WORK_CHANG_ACTION);
				} else {
					com.caldanor.czzgh.utils.Utils.handleSkip(bean, getActivity());
				}
			}
		});
		
		qingdanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					ScheduleInfoBean mBean = (ScheduleInfoBean) adapter.getItemAtPosition(position);
					if (mBean.getTodo_type().equals("1000")) {
						Intent intent = new Intent(mContext, ScheduleDetial.class);
						intent.putExtra("data", mBean.getInt_id()); // 日程id
						intent.putExtra("from", "CalendarActivity");
						startActivity(intent);
					} else if (mBean.getTodo_type().equals("1033")) {
						Intent intent = new Intent(mContext, MeetingDetailActivity.class);
						intent.putExtra("id", mBean.getForeign_id());// 会议的id (MeetingDetailActivity reads "id")
						intent.putExtra("from", "CalendarActivity");
						startActivity(intent);
					} else if (mBean.getTodo_type().equals("1006")) {
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						intent.putExtra("bespeak_id", mBean.getForeign_id());// 预定的id
						intent.putExtra("from", "CalendarActivity");
						startActivity(intent);
					} else if (mBean.getTodo_type().equals("1016")) {
						Intent intent = new Intent(mContext, VacateDetailActivity.class);
						intent.putExtra("vacateId", mBean.getForeign_id());// 请假的id
						intent.putExtra("from", "CalendarActivity");
						startActivity(intent);
					} else if (mBean.getTodo_type().equals("1020") || mBean.getTodo_type().equals("1022")) {
						// 值班
						Intent intent = new Intent(mContext, DutyActivity.class);
						startActivity(intent);
					} else if (mBean.getTodo_type().equals("1016") 
							|| mBean.getTodo_type().equals("1008") || mBean.getTodo_type().equals("1010")
							|| mBean.getTodo_type().equals("1012")	|| mBean.getTodo_type().equals("1014")) {
						// Codes 1008, 1010, 1012 and 1014 go through the vacate screen's own
						// static launcher with the foreign id.
						VacateDetailActivity.skipVacateDetailActivity(mContext,
								mBean.getForeign_id());
					} 
				
			}
		});
	}

	/**
	 * Request code for the manager screen; onActivityResult rebuilds the grid for it whatever the
	 * result code.
	 */
	public static final int WORK_CHANG_ACTION = 901;

	@Override
	public void initData() {
		// Both adapters are created over the shared lists before either request is sent, so each
		// response only has to notify its adapter.
		super.initData();
		initWorkIcon();
		workAdapter = new WorkAdapter((BaseFragmentActivity) getActivity(), workBeans);
		gridView.setAdapter(workAdapter);
		
		// 初始使用默认3幅图片展示
		AdItem item1 = new AdItem();
		item1.setAdType(AdItem.adType_0);
		item1.setAdPicUrl("https://images.example/img1.png");
		viewFlowList.add(item1);
		AdItem item2 = new AdItem();
		item2.setAdType(AdItem.adType_0);
		item2.setAdPicUrl("https://images.example/img2.png");
		viewFlowList.add(item2);
		AdItem item3 = new AdItem();
		item3.setAdType(AdItem.adType_0);
		item3.setAdPicUrl("https://images.example/img3.png");
		viewFlowList.add(item3);
		indic.requestLayout();
		viewFlowAdapter.setImageFetcher(mImageFetcher);
		viewFlowAdapter.setData(viewFlowList);
		viewFlow.setAdapter(viewFlowAdapter);
		// Starts the banner at a multiple of the item count, which is 60 for the three defaults.
		viewFlow.setSelection(viewFlowList.size() * 20);
		
		memoAdapter = new MemoAdapter(mContext, qingdanBeans, myHandler);
		qingdanListView.setAdapter(memoAdapter);
		
		getAppConfig();// 获取配置信息
		
		getMyTodoByDay();
	}

	/**
	 * Rebuilds workBeans in place. It takes the first saved labels, or the default labels when
	 * none are saved; the defaults are also written back so the next load finds them. It then
	 * always appends the "全部" tile and, if enough picture paths are stored, gives each item its
	 * picture URL.
	 */
	private void initWorkIcon() {
		workBeans.clear();
		ArrayList<WorkBean> fromSaveList = DataUtils.getSavedWorkBean(mContext);
		int num = fromSaveList.size();
		if (num == 0) {
			if (fromSaveList == null || fromSaveList.isEmpty()) {
				ArrayList<WorkBean> adds = DataUtils.getDefaultLabels();
				workBeans.clear();
				workBeans.addAll(adds);
				LabelShareedpreference sharedPreference = new LabelShareedpreference(mContext);
				sharedPreference.saveLabels(workBeans);
			}
		} else {
			// Caps saved labels at seven, so with the tile the grid holds at most eight; ten saved
			// labels give seven plus the tile.
			if (num >= 7) {
				num = 7;
			}
			for (int i = 0; i < num; i++) {
				workBeans.add(fromSaveList.get(i));
			}
		}
		WorkBean all = new WorkBean();
		all.setWorkName("全部");
		all.setDrawable(R.drawable.icon_all);
		workBeans.add(all);
		WorkPictureManager workPictureManager = WorkPictureManager.getInstance();
		String picsUrl = workPictureManager.getWorkPictureUrl(mContext);
		String[] containedUrls = picsUrl.split(",");
		// The stored value is comma-separated, and the i-th part goes to the i-th item; with fewer
		// than eight parts, no URL is set on any item.
		if (containedUrls != null && containedUrls.length >= 8) {
			for (int i = 0; i < workBeans.size(); i++) {
				workBeans.get(i).setUrl(ServerUrl.IMAG_URL + containedUrls[i]);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case WORK_CHANG_ACTION:
			initWorkIcon();
			workAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Banner items; getAppConfig clears and refills this same list, then hands it to the adapter
	 * again.
	 */
	ArrayList<AdItem> viewFlowList = new ArrayList<AdItem>();

	/**
	 * Fetches the config object. Each FuncList entry becomes a StartPagePicItem with start and end
	 * times in milliseconds, a picture URL and an id. These are saved through WorkPictureManager
	 * before initWorkIcon runs, so the grid picks up the new URLs. CarouselList entries then
	 * replace the banner items. A parse error or a missing array (optJSONArray returns null) is
	 * caught and printed, and whatever was already applied stays, so a bad CarouselList still
	 * leaves the grid updated.
	 */
	private void getAppConfig() {
		HashMap<String, String> params = new HashMap<String, String>();
		String action = ServerUrl.URL_GETAPPCONFIG;
		getDataFromServer(Request.Method.GET, action, params, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request, QBStringDataModel model) {
						hideWaitingDialog();
						try {
							JSONObject json = new JSONObject(model.getData());
							JSONArray picArray = json.optJSONArray("FuncList");
							int picSize = picArray.length();
							ArrayList<StartPagePicItem> list = new ArrayList<StartPagePicItem>();
							for (int i = 0; i < picSize; i++) {
								JSONObject pic = picArray.getJSONObject(i);
								StartPagePicItem item = new StartPagePicItem();
								item.setEndTime(DateUtil.getDate(pic.optString("end_time"), "").getTime());
								item.setStartTime(DateUtil.getDate(pic.optString("start_time"), "").getTime());
								item.setPicUrl(pic.optString("picUrl"));
								item.setId(pic.optString("int_id"));
								list.add(item);
							}
							WorkPictureManager wpManager = WorkPictureManager.getInstance();
							wpManager.saveWorkPictures((BaseFragmentActivity)getActivity(), list);
							initWorkIcon();
							workAdapter.notifyDataSetChanged();
							// 获取轮播的信息
							picArray = json.optJSONArray("CarouselList");
							picSize = picArray.length();
							viewFlowList.clear();
							AdItem adItem = new AdItem();
							for (int i = 0; i < picSize; i++) {
								JSONObject pic = picArray.getJSONObject(i);
								adItem = new AdItem();
								adItem.setAdContent(pic.optString("adContent"));
								// Banner picture paths from the server are relative and get the
								// image host prefix here.
								adItem.setAdPicUrl(ServerUrl.IMAG_URL + pic.optString("adPicUrl"));
								adItem.setAdType(pic.optString("adType"));
								viewFlowList.add(adItem);
							}
							indic.requestLayout();
							viewFlowAdapter.setImageFetcher(mImageFetcher);
							viewFlowAdapter.setData(viewFlowList);
							viewFlow.setAdapter(viewFlowAdapter);
							// Same positioning as the default banner: item count times 20.
							viewFlow.setSelection(viewFlowList.size() * 20);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}
	
	/**
	 * Today's to-do items, the list memoAdapter shows; memoAdapter also receives myHandler so it
	 * can ask for a reload.
	 */
	private ArrayList<ScheduleInfoBean> qingdanBeans = new ArrayList<ScheduleInfoBean>();
	
	/**
	 * Message what 1 reloads today's to-do list; any other value is ignored.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://刷新
				getMyTodoByDay();
				break;
			}
		}
	};
	
	/**
	 * Requests the current user's to-do items for today, with the date formatted by Utils.sdf_dd;
	 * the waiting dialog shown here is hidden when the response arrives.
	 */
	protected void getMyTodoByDay() {
		showWaitingDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		String date = Utils.getDateString(new Date(), Utils.sdf_dd);
		params.put("day", date);
		params.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
		String action = ServerUrl.URL_GETGETMYTODOBYDAY;
		
		getDataFromServer(Request.Method.GET, action, params,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							// The list is cleared before parsing and the adapter is notified in
							// finally, so a parse failure leaves the list shown empty or partly
							// filled.
							qingdanBeans.clear();
							String data = response.getData();
							JSONArray json = new JSONArray(data);
							ArrayList<ScheduleInfoBean> calendarSCheduleList = new ArrayList<ScheduleInfoBean>();
							ArrayList<ScheduleInfoBean> calendarMeetingList = new ArrayList<ScheduleInfoBean>();
							for (int i = 0; i < json.length(); i++) {
								JSONObject jsonObject = json.getJSONObject(i);
								ScheduleInfoBean scheduleBean = new ScheduleInfoBean();
								scheduleBean = JsonUtil.parseJsonToBean(
										jsonObject, ScheduleInfoBean.class);
								// An empty is_finished, or the literal text "null", is treated as
								// CalendarActivity.SCHEDULE_TODAY.
								if (TextUtils.isEmpty(scheduleBean.getIs_finished())|| "null".equals(scheduleBean.getIs_finished())) {
									scheduleBean.setIs_finished(CalendarActivity.SCHEDULE_TODAY);
								}
								qingdanBeans.add(scheduleBean);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						catch (Exception e) {
							e.printStackTrace();
						} finally {
							memoAdapter.notifyDataSetChanged();
						}
					}

				}, mErrorListener);
	}
	
	/**
	 * Created in onAttach and registered through SecurityChangedReceiver; every broadcast it
	 * receives rebuilds the grid. onDetach removes this same instance.
	 */
	BroadcastReceiver receiver = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				initWorkIcon();
				workAdapter.notifyDataSetChanged();
			}
		};
		SecurityChangedReceiver.registerReceive(getActivity(), receiver);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		SecurityChangedReceiver.removeReceive(getActivity(), receiver);
	}
}
