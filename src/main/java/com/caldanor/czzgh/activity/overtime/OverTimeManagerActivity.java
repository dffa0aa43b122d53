/*
 * Shows the signed-in user's overtime forms as a paged pull-to-refresh list, and opens either a
 * form's detail screen or the new-form screen. queryNewsList is the single loader. It sets
 * isLoading and requests page currentPage. On reply it stops the list's refresh and load-more
 * indicators, works out the next page number, and replaces or appends rows in items1, which
 * adapter1 shows. onRefresh, and returns from the new-form or detail screens, restart at page one,
 * while onLoadMore continues from the page the last reply left.
 */
package com.caldanor.czzgh.activity.overtime;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.adapter.OverTimeAdapter;
import com.caldanor.czzgh.bean.form.OverTimeBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverTimeManagerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private ImageView leftImage;
	private TextView middleName;
	private TextView rightImage;
	/**
	 * Passed to adapter1 in initData; rows are changed in place here and then followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<OverTimeBean> items1=new ArrayList<OverTimeBean>();
	private OverTimeAdapter adapter1;
	private XListView mListView = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Page to request next: a reply sets it to the returned pageNum plus one, and every reset sets
	 * it back to 1.
	 */
	private long currentPage = 1;
	/**
	 * Set when a request starts and cleared by onLoad on both success and error, so pull gestures
	 * cannot start a second request while one is running.
	 */
	private boolean isLoading = false;
	
	@Override
	public void initViews(Context context, View view) {
		leftImage=(ImageView) findViewById(R.id.left_image);
		middleName=(TextView) findViewById(R.id.middle_name);
		middleName.setText("加班管理");
		rightImage=(TextView) findViewById(R.id.right_image);
		
		mListView = (XListView)findViewById(R.id.xListView);
       	mListView.setXListViewListener(this);
			// 设置启用加载更多
       mListView.setPullLoadEnable(true);
		
      LinearLayout emptyview_layout=(LinearLayout) findViewById(R.id.emptyview_layout);
      mListView.setEmptyView(emptyview_layout);

		// The first load is a refresh, and its reply uses adapter1, which initData creates, so
		// adapter1 must exist before the reply arrives.
		queryNewsList(true);
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentSaveCheck = new Intent(mContext, NewOverTimeActivity.class);
				// Request code 103 makes onActivityResult reload the list when that screen returns
				// RESULT_OK.
				startActivityForResult(intentSaveCheck,103);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部视图，位置需减一
				Intent intent = new Intent(mContext, VacateDetailActivity.class);
				// int_id comes from the outer list item in queryNewsList, not from its ext object.
				intent.putExtra("vacateId", items1.get(position-1).getInt_id());
				intent.putExtra("from", "list");
				startActivityForResult(intent, 1040);
			}
		});

	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		
		
		adapter1=new OverTimeAdapter(this, items1);
		mListView.setAdapter(adapter1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_overtime_manager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	

	/**
	 * 刷新列表
	 */
	protected void queryNewsList(final boolean isrefresh) {
		isLoading = true;

		showWaitingDialog();
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage+"");
		// Fixed page size of 20 rows per request.
		paramMap.put("pageSize", 20+"");
		paramMap.put("formType", 1016+"");
		paramMap.put("my_type", 1+"");
		// Sends the user id stored locally by SharedPreferencesManager.
		paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());

		String url = ServerUrl.URL_GETFORMPOSTLIST;
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							// Runs before parsing so that isLoading and the list indicators are
							// reset even if the JSON below fails.
							onLoad();
							
							String jsonString=response.getData();
							JSONObject jsonObjectRoot=new JSONObject(jsonString);
							JSONArray jsonArray=jsonObjectRoot.optJSONArray("list");
							int pageCount = jsonObjectRoot.optInt("pages");
							// optInt gives 0 for a missing key, so a reply without pageNum makes
							// the next request ask for page 1 after the increment below.
							currentPage = jsonObjectRoot.optInt("pageNum");

							// Example: pageNum 2 of pages 3 keeps load-more on and the next
							// request asks for page 3; pageNum 3 of 3 turns it off. A reply
							// missing both keys reads 0 and 0, which also turns it off.
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							currentPage++;
							
							List<OverTimeBean> list=new ArrayList<OverTimeBean>();
							
							// If list is absent, optJSONArray returns null and length() throws;
							// the generic catch below then leaves items1 as it was.
							for (int i = 0; i < jsonArray.length(); i++) {
								OverTimeBean bean =new OverTimeBean();
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								// Each item carries its form fields as a JSON string under ext,
								// which is parsed into the bean first; the outer item's owner, id,
								// status and create time are then copied over it.
								JSONObject jsonObjectChild=new JSONObject(jsonObject.optString("ext"));
								bean=JsonUtil.parseJsonToBean(jsonObjectChild, OverTimeBean.class);
								bean.setMember_int_id(jsonObject.optString("member_int_id"));
								bean.setInt_id(jsonObject.optString("int_id"));
								bean.setStatus(jsonObject.optString("status"));
								bean.setCreate_time(jsonObject.optString("create_time"));
								
								list.add(bean);
								
							}
							// An empty load-more page leaves the list untouched; a refresh always
							// replaces the old rows, even when it returns none.
							if (list.size() > 0 || isrefresh) {
								if (isrefresh) {
									items1.clear();
								}
								items1.addAll(list);

								adapter1.notifyDataSetChanged();
							}
							
					
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// The base class listener handles the error; onLoad then clears isLoading
						// so a later pull can retry.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 103 returns from the new-overtime screen and 1040 from the detail screen; both reload
			// from page one, since queryNewsList sends currentPage as is.
			if (requestCode == 103 || requestCode == 1040) {// 新建加班返回后刷新列表
				currentPage = 1;
				queryNewsList(true);
			} else if (requestCode == 106) {
				adapter1.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// Ignored while a request is running; otherwise restarts from page one and replaces the
		// rows.
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Continues from currentPage as advanced by the previous reply, and appends the rows.
		if (!isLoading) {
			isLoading = true;
			queryNewsList(false);
		}
	}
	
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Stamps the pull header with the local time of this reply, formatted by sdf.
		mListView.setRefreshTime(sdf.format(new Date()));
	}
	
}
