/*
 * Pages through the current user's leave forms (formType 1012) from ServerUrl.URL_GETFORMPOSTLIST
 * into a pull-to-refresh XListView. queryNewsList sends currentPage, and on success it replaces
 * the rows (refresh) or appends them (load more). It then sets currentPage to the server's page
 * number plus one and turns load-more on or off. The isLoading flag keeps refresh and load-more
 * from overlapping, and onLoad clears it on both the success and the error path. After the
 * new-leave or detail screen returns RESULT_OK, the activity reloads from page one.
 */
package com.caldanor.czzgh.activity.leave;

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
import com.caldanor.czzgh.adapter.LeaveAdapter;
import com.caldanor.czzgh.bean.form.LeaveBean;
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

/**
 * @Description: 请假管理
 */

public class LeaveManagerActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private ImageView leftImage;
	private TextView middleName;
	private TextView rightImage;
	private LeaveAdapter adapter1;
	/**
	 * The one list that both the adapter and the item click handler index into; it is changed only
	 * inside the response callback.
	 */
	private ArrayList<LeaveBean> items1 = new ArrayList<LeaveBean>();
	private XListView mListView = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	/**
	 * The page number sent with the next request; it is always the page after the last one
	 * received.
	 */
	private long currentPage = 1;
	/**
	 * Set before a request and cleared only in onLoad, so a refresh or load-more gesture made
	 * while a request is in flight is ignored.
	 */
	private boolean isLoading = false;

	@Override
	public void initViews(Context context, View v) {

		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		middleName.setText("请假管理");
		rightImage = (TextView) findViewById(R.id.right_image);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		LinearLayout emptyview_layout = (LinearLayout) findViewById(R.id.emptyview_layout);
		mListView.setEmptyView(emptyview_layout);

		queryNewsList(true);
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}

		});
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentSaveCheck = new Intent(mContext,
						NewLeaveActivity.class);
				// Request code 103 is matched in onActivityResult to reload the list when the new
				// form is saved.
				startActivityForResult(intentSaveCheck, 103);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, VacateDetailActivity.class);
				// The clicked position is one greater than the index in items1, so the first row
				// maps to items1.get(0).
				intent.putExtra("vacateId", items1.get(arg2 - 1).getInt_id());
				intent.putExtra("from", "list");
				startActivityForResult(intent, 1040);

			}
		});

	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);

		adapter1 = new LeaveAdapter(this, items1);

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
	 * 查询请假列表
	 */
	protected void queryNewsList(final boolean isrefresh) {
		isLoading = true;
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		// Pages hold 20 forms; my_type and member_int_id limit the query to forms tied to the
		// stored user id.
		paramMap.put("pageSize", "20");
		paramMap.put("formType", "1012");// 请假表单：1012
		paramMap.put("my_type", "1");
		paramMap.put("member_int_id", new SharedPreferencesManager(mContext)
				.readUserId());
		String url = ServerUrl.URL_GETFORMPOSTLIST;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							// Called before parsing, so the loading flag and list indicators are
							// reset even if the JSON below throws.
							onLoad();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);

							 JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
							int pageCount = jsonObjectRoot.optInt("pages");
							// With pages 3 and pageNum 3, load-more is turned off and currentPage
							// becomes 4. With pageNum 1 of 3, it stays on and the next request
							// asks for page 2.
							currentPage = jsonObjectRoot.optInt("pageNum");
							// 判断是否有下一页
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							currentPage++;
							List<LeaveBean> list = new ArrayList<LeaveBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								LeaveBean bean = new LeaveBean();
								JSONObject jsonObject=jsonArray.getJSONObject(i);
								// Form fields come from the "ext" string, parsed as nested JSON;
								// the four top-level fields set below then overwrite the
								// same-named fields on the bean. A missing "list" array throws and
								// is caught below, leaving items1 as it was.
								JSONObject jsonObjectChild=new JSONObject(jsonObject.optString("ext"));
								bean = JsonUtil.parseJsonToBean(
										jsonObjectChild, LeaveBean.class);
								bean.setMember_int_id(jsonObject.optString("member_int_id"));
								bean.setInt_id(jsonObject.optString("int_id"));
								bean.setStatus(jsonObject.optString("status"));
								bean.setCreate_time(jsonObject.optString("create_time"));
								list.add(bean);
							}
							// A refresh always replaces the rows, even when it returns none; an
							// empty load-more page leaves items1 untouched.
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
						// The shared BaseActivity error listener handles the error first; onLoad
						// then releases the loading flag so the user can try again.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 103 || requestCode == 1040) {
				// queryNewsList sends currentPage as is, so a reload starts again at page one.
				currentPage = 1;
				queryNewsList(true);
			} else if (requestCode == 106) {
				adapter1.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		if(!isLoading){
			isLoading=true;
			currentPage=1;
			queryNewsList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Load more keeps currentPage, which already points past the last page received.
		if(!isLoading){
			isLoading=true;
			queryNewsList(false);
		}
	}
	/**
	 * Every request path ends here: it stops both the refresh and load-more indicators and stamps
	 * the refresh time using sdf.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}
}
