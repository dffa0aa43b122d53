/*
 * Shows a paged list of work-plan entries from the collect-week-plan endpoint and opens
 * ApprovePlanActivity for a tapped row. Pages of ten are requested by the current user's id.
 * currentPage, pageCount, loadMore and isLoading coordinate pull-to-refresh, load-more and the
 * reload on every resume. A date from the "time" argument, or today, fixes the Monday and Sunday
 * of its week in monday and sunday. Rows accumulate in items, which the adapter shares.
 */
package com.caldanor.czzgh.activity.workplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.adapter.ApproveWorkPlanAdapter;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.bean.workplan.ApproveWorkPlanInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.widget.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private ApproveWorkPlanAdapter adapter;
	private XListView listview;
	private ApproveWorkPlanInfoBean mBean;
	
	private ImageView backImageView;// 返回按钮
	private LinearLayout barItem;// 仅头部
	private TextView txtTitle;// 头部文字
	private TextView txtRight;// 头部右边文字
	private LinearLayout layout_no_plan;// 没有个人工作计划界面
	private TextView plan_title;//顶部显示的周计划的具体时间
	
	private String returnCode;
	private String description;
	private String workplanTime;
	
	private String startTime;// 周计划开始时间
	private String endTime;// 周计划结束时间
	
	/**
	 * Backing list shared with the adapter; cleared by page-1 loads and appended to by load-more.
	 */
	private List<ApproveWorkPlanInfoBean> items = new ArrayList<ApproveWorkPlanInfoBean>();
	/**
	 * 1-based page requested next; onLoadMore increments it before asking, and the error path
	 * steps back.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private String monday="";// 周一
	private String sunday="";// 周日
	private String dateStr="";
	
	/**
	 * Blocks a second refresh or load-more while one is in flight; the response and error handlers
	 * clear it.
	 */
	private boolean isLoading = false;
	/**
	 * True while the request in flight is a load-more, so its rows are appended instead of
	 * replacing the list.
	 */
	private boolean loadMore = false;
	/**
	 * Total pages as reported by the server's "pageNum"; load-more stops once currentPage passes
	 * it.
	 */
	private int pageCount = 1;
	private String weekJsonString = "";
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	@Override
	public int getLayoutId() {
		return R.layout.fragment_approve_plan;
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, View root) {
		
		// 获取日期参数
		Bundle bundle =this.getArguments();
		if (bundle!=null) {
			dateStr = bundle.getString("time");
		}
		
		plan_title = (TextView)root.findViewById(R.id.plan_title);
		
		listview = (XListView)root.findViewById(R.id.xListView);
		adapter = new ApproveWorkPlanAdapter(mContext, items);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Opens the detail screen with the tapped row's id as the "id" extra.
				ApproveWorkPlanInfoBean mBean =(ApproveWorkPlanInfoBean) arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(mContext, ApprovePlanActivity.class);
				intent.putExtra("id", mBean.getInt_id());
				startActivity(intent);
			}});
		layout_no_plan = (LinearLayout) root.findViewById(R.id.layout_no_plan);
		// 未传入日期参数时默认显示当前日期

		if(TextUtils.isEmpty(dateStr)){
			dateStr = DateUtil.getCurrentDateString("yyyy-MM-dd");
		}
		
		// Both bounds use a week running Monday to Sunday, as computed in getWeekStartTime.
		monday = getWeekStartTime(dateStr);
		sunday = getWeekEndTime(dateStr);
		getCollectWeekPlanList();
		
	}
	
	/**
	 * web服务调用，加载数据
	 */
	private void getCollectWeekPlanList(){

		showWaitingDialog();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());

		String url = ServerUrl.URL_getCollectWeekPlanList;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					
					@Override
					public void onResponse(Request<?> request, QBStringDataModel result) {
						
						try {
							// Loading state is reset before parsing, so a parse failure still lets
							// the next refresh run.
							hideWaitingDialog();
							isLoading = false;
							onLoad();
							String jsonString = result.getData();
							if (!TextUtils.isEmpty(jsonString)) {
								JSONObject jsonObjectRoot = new JSONObject(jsonString);
								// pageNum arrives as a string; a non-numeric value falls to the
								// general catch and its message is shown.
								pageCount = Integer.parseInt(jsonObjectRoot.getString("pageNum"));
								JSONArray jsonArray = jsonObjectRoot.getJSONArray("list");
								
								List<ApproveWorkPlanInfoBean> myPlan = new ArrayList<ApproveWorkPlanInfoBean>();

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									ApproveWorkPlanInfoBean bean = new ApproveWorkPlanInfoBean();
									bean = JsonUtil.parseJsonToBean(jsonObject,
											ApproveWorkPlanInfoBean.class);
									myPlan.add(bean);
								}
								// A first page with no entries hides the list and shows the
								// empty-plan view.
								if (myPlan.size() > 0) {
									listview.setVisibility(View.VISIBLE);
									layout_no_plan.setVisibility(View.GONE);
									// A page-1 load replaces the rows; a load-more appends after
									// the existing ones.
									if (!loadMore) {
										items.clear();
									}
									items.addAll(myPlan);
									adapter.notifyDataSetChanged();
								} else if (!loadMore) {
									listview.setVisibility(View.GONE);
									layout_no_plan.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							hideWaitingDialog();
							// Malformed JSON is reported with a network-unavailable toast.
							Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						} catch (Exception e) {
							hideWaitingDialog();
							Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						mErrorListener.onErrorResponse(request, error);
						// A failed load-more asks for the same page again next time.
						if (loadMore) {
							currentPage--;
						}
						isLoading = false;
						onLoad();
					}
				});
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Reloads page 1 every time the fragment resumes, replacing the rows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		currentPage = 1;
		loadMore = false;
		getCollectWeekPlanList();
	}
	
	/**
	 * Returns the Monday of dateString's week as yyyy.MM.dd. The input is parsed as yyyy-MM-dd; if
	 * parsing fails, the current date is used. DAY_OF_WEEK minus one maps Monday to Saturday onto
	 * 1 to 6 and Sunday onto 0, which becomes 7 so Sunday closes its week. A Wednesday gives 3 and
	 * steps back 2 days.
	 */
	public String getWeekStartTime(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

		// 获得当前时间
		Date date = new Date();
		try {
			date = sdf1.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// 先判断是不是周日
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0) {
			day_of_week = 7;
		}

		cal.add(Calendar.DATE, -day_of_week + 1);

		return simpleDateFormat.format(cal.getTime());
	}

	/**
	 * Same weekday mapping as getWeekStartTime, then steps forward 7 minus that number: a
	 * Wednesday moves ahead 4 days, and a Sunday stays put.
	 */
	public String getWeekEndTime(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

		// 获得当前时间
		Date date = new Date();
		try {
			date = sdf1.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// 先判断是不是周日
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0) {
			day_of_week = 7;
		}

		cal.add(Calendar.DATE, -day_of_week + 7);

		return simpleDateFormat.format(cal.getTime());
	}

	@Override
	public void onRefresh() {
		// Ignored while a load is in flight.
		if (!isLoading) {
			isLoading = true;
			loadMore = false;
			currentPage = 1;
			getCollectWeekPlanList();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			loadMore = true;
			// The page advances before the check, so a request past pageCount is never sent; the
			// footer is stopped instead.
			currentPage++;
			if (currentPage > pageCount) {
				isLoading = false;
				listview.stopLoadMore();
				Toast.makeText(mContext, "全部工作计划已经加载完毕,没有最新的工作计划", Toast.LENGTH_SHORT).show();
			} else {
				getCollectWeekPlanList();
			}
		}
	}
	/**
	 * Ends both pull indicators and stamps the header with the current time as HH:mm.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(sdf.format(new Date()));
	}
}
