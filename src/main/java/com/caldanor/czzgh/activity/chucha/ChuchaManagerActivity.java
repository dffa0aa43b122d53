/*
 * Shows the current user's business-trip forms (formType 1030, my_type 1) as a paged
 * pull-to-refresh list. initViews starts the first page load, and the XListView callbacks
 * onRefresh and onLoadMore later call queryNewsList. Each response is parsed into ChuchaItem beans
 * that either replace or extend items1, the list shared with adapter1. isLoading is set when a
 * request starts and is cleared in onLoad, so overlapping requests are skipped. When the new-form
 * screen or the detail screen returns RESULT_OK, page 1 is reloaded.
 */
package com.caldanor.czzgh.activity.chucha;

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
import com.caldanor.czzgh.adapter.ChuchaAdapter;
import com.caldanor.czzgh.bean.form.ChuchaItem;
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

public class ChuchaManagerActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private ArrayList<ChuchaItem> items1 = new ArrayList<ChuchaItem>();
	private XListView mListView = null;
	
	// ---head---
	private ImageView leftImage;
	private TextView middleName;
	private TextView rightImage;

	
	private ChuchaAdapter adapter1;
	/**
	 * Formats the "last refreshed" time that onLoad shows in the list header.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault()); // 时间显示格式
	/**
	 * Holds the page number to request next. After each response it becomes the server's pageNum
	 * plus one, and a refresh resets it to 1.
	 */
	private long currentPage = 1;//当前页数
	/**
	 * onRefresh and onLoadMore do nothing while this is true. Both the success path and the error
	 * path clear it through onLoad, so a failed request does not block later ones.
	 */
	private boolean isLoading = false; // 控制onLoad变量
	@Override
	public void initViews(Context mContext, View view) {
		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		middleName.setText("出差管理");
		rightImage = (TextView) findViewById(R.id.right_image);
		rightImage.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		LinearLayout emptyview_layout= (LinearLayout) findViewById(R.id.emptyview_layout);
		mListView.setEmptyView(emptyview_layout);
		queryNewsList(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_overtime_manager;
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
				Intent intentSaveCheck = new Intent(mContext,
						NewChuchaActivity.class);
				startActivityForResult(intentSaveCheck, 103);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				Intent intent=new Intent(mContext,VacateDetailActivity.class);
				// Positions from the XListView are shifted by one against items1, so row position
				// 1 maps to items1 index 0.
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
		adapter1 = new ChuchaAdapter(this, items1);
		mListView.setAdapter(adapter1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Builds a GET request for page currentPage with 10 rows, limited to travel forms (formType
	 * 1030) of the logged-in member. isrefresh decides whether the parsed rows replace items1 or
	 * are appended to it.
	 */
	protected void queryNewsList(final boolean isrefresh) {
		isLoading = true;
		showWaitingDialog();
		// A load-more request keeps the currentPage value left by the previous response.
		if (isrefresh) {
			currentPage = 1;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", "10");
		paramMap.put("formType", "1030");
		paramMap.put("my_type", "1");
		paramMap.put("member_int_id", new SharedPreferencesManager(this.mContext)
				.readUserId());
		String url = ServerUrl.URL_GETFORMPOSTLIST1;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							/**
							 * 获取数据成功后 ，首先关闭等待对话框，网络访问结束后，关闭网路加壳，控制mListview
							 */
							hideWaitingDialog();
							// onLoad runs before parsing, so a malformed response still stops the
							// refresh indicators and clears isLoading.
							onLoad();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
							// "pages" is the total page count and "pageNum" is the page returned.
							// With pageNum 2 and pages 3, load-more stays enabled and currentPage
							// becomes 3. With pageNum 3 and pages 3, load-more is disabled.
							int pageCount = jsonObjectRoot.optInt("pages");
							currentPage = jsonObjectRoot.optInt("pageNum");
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							currentPage++;
							List<ChuchaItem> list = new ArrayList<ChuchaItem>();
							for (int i = 0; i < jsonArray.length(); i++) {
								ChuchaItem bean = new ChuchaItem();
								JSONObject jsonObject = (JSONObject) jsonArray
										.getJSONObject(i);
								// Each entry carries its form fields as a JSON string under "ext",
								// which is parsed on its own into the bean. The top-level id,
								// member, status and create_time values are then set on top of it.
								JSONObject jsonObjectChild = new JSONObject(
										jsonObject.optString("ext"));
								bean = JsonUtil.parseJsonToBean(
										jsonObjectChild, ChuchaItem.class);
								bean.setMember_int_id(jsonObject.optString("member_int_id"));
								bean.setInt_id(jsonObject.optString("int_id"));
								bean.setStatus(jsonObject.optString("status"));
								bean.setCreate_time(jsonObject.optString("create_time"));
								list.add(bean);
							}
							// An empty page changes nothing when loading more; a refresh always
							// replaces the shown rows.
							if(list.size()>0 || isrefresh){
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
						// The shared error handler reports the failure, and onLoad resets the list
						// state so the user can pull again.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 103 (new trip) and 1040 (detail screen) reload from page 1 because the set of
		// forms may have changed. Code 106 only redraws the current rows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 103:// 新增出差
				case 1040:
					queryNewsList(true);
					break;
				case 106:
					adapter1.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * 下拉刷新,上拉刷新
	 */
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsList(true);
		}
	}

	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			queryNewsList(false);
		}
	}

	/**
	 * Ends any pull gesture in progress, stamps the refresh time, and releases the isLoading
	 * guard. Both response paths of queryNewsList call it.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}
}
