/*
 * Shows the items of one weekly work plan and lets each item be edited in AddPlanItemActivity.
 * initViews takes the plan id from the "mBean" extra or, when that is absent, from a "plan_id"
 * extra. getWeekPlanDetail then posts that id with the stored user id and fills items from the
 * response's contentList. The index of a tapped row is kept in editPosition so that
 * onActivityResult can put the edited bean back at the same place. The two static helpers build
 * the launch intent with only plan_id, so those launches take the fallback branch.
 */
package com.caldanor.czzgh.activity.workplan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.WorkPlanAdapter;
import com.caldanor.czzgh.bean.workplan.WorkPlanInfoBean;
import com.caldanor.czzgh.bean.workplan.WorkPlanItemBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWeekPlanActivity extends BaseActivity{	
	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle, txtRight;
	private ListView listview;
	private WorkPlanInfoBean mBean;
	private SharedPreferencesManager sharedPreferencesManager;
	private WorkPlanAdapter adapter;
	/**
	 * Backing list shared with the adapter; rows are replaced in place by the detail load and by
	 * returned edits.
	 */
	private ArrayList<WorkPlanItemBean> items = new ArrayList<WorkPlanItemBean>();
	/**
	 * Index of the row last sent for editing, read again when the edit result comes back.
	 */
	private int editPosition;
	private String plan_id,returnCode,description;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	@Override
	public void initViews(Context context, View rootView) {
		initHead();
		// Launches through the static helpers carry no "mBean", so get returns null and the
		// plan_id extra is used instead.
		mBean = (WorkPlanInfoBean) getIntent().getExtras().get("mBean");
		if (mBean!=null) {
			plan_id = mBean.getInt_id();
		}else {
			plan_id= (String) getIntent().getExtras().get("plan_id");
		}
		sharedPreferencesManager = new SharedPreferencesManager(context);
		listview = (ListView) findViewById(R.id.weekListView);
		adapter = new WorkPlanAdapter(mContext,items);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editPosition = position;
				WorkPlanItemBean bean = items.get(position);
				Intent intent=new Intent(mContext, AddPlanItemActivity.class);
				intent.putExtra("workPlanItemBean", bean);
				intent.putExtra("flag", "2");
				// Request code 112 links the result to the matching case in onActivityResult; flag
				// "2" is passed unchanged to the editor.
				startActivityForResult(intent, 112);
			}
		});
		getWeekPlanDetail();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied; a cancelled edit leaves the row unchanged.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
				case 112:
					WorkPlanItemBean workPlanItemBean = (WorkPlanItemBean) data.getSerializableExtra("workPlanItemBean");
					// The edited bean comes back under the same "workPlanItemBean" key and
					// overwrites the row at the saved index.
					items.set(editPosition, workPlanItemBean);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * 获取指定周计划详情
	 */
	private void getWeekPlanDetail(){
		startProgressDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("plan_id",plan_id);
		paramMap.put("member_int_id",new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_getWeekPlanDetail;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
										   QBStringDataModel resultT) {
						try {
							String jsonString = resultT.getData();
							if (!TextUtils.isEmpty(jsonString)) {
								JSONObject jsonObjectRoot=new JSONObject(jsonString);
								// The dialog closes once the root parses; if the root fails to
								// parse, the catch blocks close it instead.
								stopProgressDialog();
								// "result" holds a JSON object encoded as a string, so it is
								// parsed a second time before contentList is read.
								String result=jsonObjectRoot.getString("result");
								JSONObject jsonObjectdata=new JSONObject(result);
								JSONArray jsonArray=jsonObjectdata.getJSONArray("contentList");
								ArrayList<WorkPlanItemBean> myPlan=new ArrayList<WorkPlanItemBean>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									WorkPlanItemBean bean = new WorkPlanItemBean();
									bean = JsonUtil.parseJsonToBean(jsonObject, WorkPlanItemBean.class);
									myPlan.add(bean);
								}

								// An empty contentList keeps the rows already shown instead of
								// clearing them.
								if (myPlan.size() > 0) {
									items.clear();
									items.addAll(myPlan);
									adapter.notifyDataSetChanged();
								}
							} else{
								stopProgressDialog();
							}
						} catch (JSONException e) {
							stopProgressDialog();
							Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}catch (Exception e){
							stopProgressDialog();
							Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}
	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.week_plan_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		txtTitle.setText("主要工作安排表");
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText("提交");
		// The right-hand label is given text but stays hidden, so this screen offers no submit
		// action.
		txtRight.setVisibility(View.GONE);

		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void bindListener() {
	}
	@Override
	public void initData() {
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_week_plan;
	}

	/**
	 * Starts this screen for a plan known only by its id, taking the "plan_id" branch in
	 * initViews.
	 */
	public static void skipToMyWeekPlanActivity(Context context, String plan_id) {
		Intent intent = new Intent(context, MyWeekPlanActivity.class);
		intent.putExtra("plan_id", plan_id);
		context.startActivity(intent);
	}
	/**
	 * Builds the same plan_id-only intent without starting it, so the caller can launch it itself.
	 */
	public static Intent getIntent(Context context, String plan_id){
		Intent intent = new Intent(context, MyWeekPlanActivity.class);
		intent.putExtra("plan_id", plan_id);
		return intent;
	}
}
