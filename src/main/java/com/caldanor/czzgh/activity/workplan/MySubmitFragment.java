/*
 * Shows one Monday-to-Sunday week of submitted work plans for the user's department as a paged
 * pull-to-refresh list, and opens a tapped plan in MyWeekPlanActivity. initViews fixes the week
 * from the "time" argument or today, then getWeekPlanList posts the page number, page size,
 * department id and the week's two dates. The response handler stores the server's page total in
 * pageCount. It replaces the rows, or appends them when loadMore is set. onRefresh, onLoadMore and
 * onResume set currentPage and loadMore before each request, and isLoading stops a pull gesture
 * from starting a second request while one is running.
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
import com.caldanor.czzgh.adapter.MySubmitWorkPlanAdapter;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.bean.workplan.WorkPlanInfoBean;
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

public class MySubmitFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{
	private  TextView plan_title;
	private LinearLayout layout_no_plan,barItem;
	private WorkPlanInfoBean mBean;
	private TextView txtTitle,txtRight;
	private ImageView backImageView;
	private MySubmitWorkPlanAdapter adapter;
	private XListView listview;
	private LinearLayout time_selector_lay;
	/**
	 * Passed to the adapter when it is created, then only cleared and refilled in place and never
	 * reassigned, so notifyDataSetChanged shows the new rows.
	 */
	private List<WorkPlanInfoBean> items = new ArrayList<WorkPlanInfoBean>();
	private String returnCode,description;
	/**
	 * currentPage counts from 1; pageSize asks for 10 rows per request.
	 */
	private int currentPage = 1,pageSize=10;
	/**
	 * monday and sunday hold yyyy-MM-dd strings sent as the week bounds and stay empty until
	 * initViews fills them.
	 */
	private String workplanTime,monday="",sunday="", startTime, endTime;
	private String dateStr="";

	/**
	 * True from a refresh or load-more until its response or error arrives; onRefresh and
	 * onLoadMore do nothing while it is set.
	 */
	private boolean isLoading = false;
	/**
	 * Chooses whether a response appends to items (true) or replaces them (false).
	 */
	private boolean loadMore = false;
	/**
	 * Last page number as reported by the server; starting at 1 means a load-more before the first
	 * response stops at page 1 without a request.
	 */
	private int pageCount = 1;
	/**
	 * sdf1 parses the yyyy-MM-dd input dates; sdf formats the refresh time shown by the list as
	 * hours and minutes.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, View rootView) {
		Bundle bundle = getArguments();//获取参数
		if (bundle != null)
		{
			// A caller can choose the week by passing any date inside it under "time"; a missing
			// key leaves null, which the isEmpty check below also treats as no date.
			dateStr = bundle.getString("time");
		}

		plan_title=(TextView)rootView.findViewById(R.id.plan_title);
		//显示开始结束周时间
		time_selector_lay = (LinearLayout)rootView.findViewById(R.id.time_selector_lay);
		listview=(XListView)rootView.findViewById(R.id.xListView);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		registerForContextMenu(listview);
		adapter = new MySubmitWorkPlanAdapter(mContext,items);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The whole row bean goes to MyWeekPlanActivity as "mBean", from which it reads
				// the plan id.
				WorkPlanInfoBean mBean = (WorkPlanInfoBean) parent.getItemAtPosition(position);
				Intent intent=new Intent(mContext, MyWeekPlanActivity.class);
				intent.putExtra("mBean", mBean);
				startActivity(intent);
			}
		});
		layout_no_plan=(LinearLayout)rootView.findViewById(R.id.layout_no_plan);
		if (TextUtils.isEmpty(dateStr))
		{
			// With no date given, the week containing today is shown.
			dateStr = DateUtil.getCurrentDateString("yyyy-MM-dd");
		}
		// Both bounds must be set before the fetch because they are sent as request parameters.
		monday=getWeekStartTime(dateStr);
		sunday=getWeekEndTime(dateStr);
		getWeekPlanList();
	}

	/**
	 * 获取所有周计划列表
	 */
	private void getWeekPlanList(){
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage",currentPage+"");
		paramMap.put("pageSize",pageSize+"");
		paramMap.put("dept_id",new SharedPreferencesManager(mContext).readDeptId());
		paramMap.put("monday",monday );
		paramMap.put("sunday",sunday );
		String url = ServerUrl.URL_getWeekPlanList;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
										   QBStringDataModel resultT) {
						try {
							hideWaitingDialog();
							isLoading = false;
							// Runs before parsing, so the list header and footer stop even when
							// the body later fails to parse.
							onLoad();
							String jsonString = resultT.getData();
							if (!TextUtils.isEmpty(jsonString)) {
								JSONObject jsonObjectRoot=new JSONObject(jsonString);
								// "pageNum" becomes the page total that bounds onLoadMore; a
								// non-numeric value throws NumberFormatException, which the
								// generic handler below shows as a toast.
								pageCount = Integer.parseInt(jsonObjectRoot.getString("pageNum"));
								JSONArray jsonArray=jsonObjectRoot.getJSONArray("list");
								ArrayList<WorkPlanInfoBean> myPlan=new ArrayList<WorkPlanInfoBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									WorkPlanInfoBean bean = new WorkPlanInfoBean();
									// JsonUtil maps each element to a bean; the instance created
									// on the line above is replaced by its result.
									bean = JsonUtil.parseJsonToBean(jsonObject, WorkPlanInfoBean.class);
									myPlan.add(bean);
								}

								if (myPlan.size() > 0) {
									listview.setVisibility(View.VISIBLE);
									layout_no_plan.setVisibility(View.GONE);
									// Refresh and resume clear the old rows first; a load-more
									// keeps them and adds the new page after them.
									if (!loadMore) {
										items.clear();
									}
									items.addAll(myPlan);
									adapter.notifyDataSetChanged();
								}else{
									listview.setVisibility(View.GONE);
									layout_no_plan.setVisibility(View.VISIBLE);
								}
							}
						}  catch (JSONException e) {
							// isLoading and onLoad already ran at the top of the try, so only the
							// dialog and a message remain to handle.
							hideWaitingDialog();
							Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}catch (Exception e){
							hideWaitingDialog();
							Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// The shared base-class error listener handles the failure before the
						// paging state is rolled back.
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
	public int getLayoutId() {
		return R.layout.fragment_my_submit;
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetches page 1 again each time the fragment resumes, replacing the rows, so a page
		// past the end or an appended page is not requested again.
		currentPage = 1;
		loadMore = false;
		getWeekPlanList();
	}

	/**
	 * 获取本周一日期
	 */
	public String getWeekStartTime(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Date date = new Date();
		try {
			// On a parse failure date keeps the current time, so the current week is used.
			date = sdf1.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs Sunday=1 to Saturday=7; subtracting 1 and mapping Sunday's 0 to 7
		// numbers Monday 1 to Sunday 7.
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Moves back to Monday: a Wednesday (3) moves by -2, and a Sunday (7) moves by -6 to the
		// Monday before it.
		cal.add(Calendar.DATE, -day_of_week + 1);
		return simpleDateFormat.format(cal.getTime());
	}

	/**
	 * 获取本周末日期
	 */
	public String getWeekEndTime(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Date date = new Date();
		try {
			date = sdf1.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Moves forward to Sunday: a Wednesday (3) moves by +4, and a Sunday (7) moves by 0 and
		// stays on itself.
		cal.add(Calendar.DATE, -day_of_week + 7);
		return simpleDateFormat.format(cal.getTime());
	}
	@Override
	public void onRefresh() {
		if (!isLoading){
			isLoading = true;
			loadMore=false;
			// A refresh always starts again from page 1 and replaces the rows.
			currentPage = 1;
			getWeekPlanList();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoadMore() {
		if (!isLoading){
			isLoading = true;
			loadMore=true;
			// Example: with pageCount 3 and currentPage 3, the page becomes 4, which is above 3,
			// so no request is made and only the "all loaded" toast shows.
			currentPage++;
			if(currentPage>pageCount){
				isLoading = false;
				listview.stopLoadMore();
				Toast.makeText(mContext,
						"全部工作计划已经加载完毕,没有最新的工作计划", Toast.LENGTH_SHORT)
						.show();
			}else {
				getWeekPlanList();
			}
		}
	}
	/**
	 * Stops both the pull-down header and the load-more footer and stamps the refresh time with
	 * the current hour and minute.
	 */
	private void onLoad(){
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(sdf.format(new Date()));
	}
}
