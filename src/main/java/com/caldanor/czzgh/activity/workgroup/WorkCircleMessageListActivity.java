/*
 * Shows a paged list of likes and comments on the user's work-circle posts, loaded from the server
 * ten at a time into an XListView with pull-to-refresh and load-more. initData binds the adapter
 * to the shared items list, starts the first-page load and, separately, asks the server to clear
 * the new-message tip. getMessages is the only fetch path: isLoading blocks overlapping requests,
 * and currentPage moves forward only after a response parses. Tapping a row opens the detail
 * screen for a result, and a reported deletion triggers a reload and is later handed back to this
 * screen's own caller.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.WorkCircleMessageAdapter;
import com.caldanor.czzgh.bean.workgroup.WorkCircleMessage;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 工作圈消息：别人对我的工作圈的赞和评论，点一条打开那条工作圈的详情。
 * 打开时把新消息提示清零。详情里删除了工作圈时，把 is_delete 带回工作圈列表。
 */
public class WorkCircleMessageListActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Request code checked in onActivityResult, so only results from the detail screen can trigger
	 * a reload.
	 */
	private static final int REQUEST_DETAIL = 1;
	/**
	 * Sent as pageSize; whether load-more stays enabled depends on the server's "pages" field, not
	 * on comparing row counts with this value.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView mListView;
	private TextView empty_tv;
	private WorkCircleMessageAdapter adapter;
	/**
	 * The adapter holds this same list, so changes show after notifyDataSetChanged; on refresh it
	 * is cleared only when page 1 arrives, so old rows stay visible until then.
	 */
	private ArrayList<WorkCircleMessage> items = new ArrayList<WorkCircleMessage>();
	/**
	 * Next page to request. onRefresh resets it to 1 and a parsed response sets it to the fetched
	 * page plus one.
	 */
	private int currentPage = 1;
	/**
	 * Set in getMessages and cleared in onLoad on both success and error; while it is true,
	 * onRefresh and onLoadMore do nothing.
	 */
	private boolean isLoading = false;
	/**
	 * Once true it stays true for the life of the screen; finish reads it to build the result.
	 */
	private boolean isDelete = false;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	@Override
	public int getLayoutId() {
		return R.layout.activity_workcircle_message_list;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText("消息");
		mListView = (XListView) findViewById(R.id.xListView);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setXListViewListener(this);
		// Load-more stays off until a response shows there is more than one page.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是下拉刷新的头
				int index = position - mListView.getHeaderViewsCount();
				// Header and footer rows produce an index outside items and are ignored here.
				if (index < 0 || index >= items.size()) {
					return;
				}
				Intent intent = new Intent(mContext, WorkCircleDetailActivity.class);
				intent.putExtra("data", items.get(index));
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		adapter = new WorkCircleMessageAdapter(this, items);
		mListView.setAdapter(adapter);
		showWaitingDialog();
		onRefresh();
		// Sent right after the first load starts, without waiting for it, so the tip is cleared
		// even if the list load fails.
		clearTip();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK && data != null
				&& data.getBooleanExtra("is_delete", false)) {
			// The reload is skipped if a load is already running, because onRefresh returns early
			// while isLoading is set.
			isDelete = true;
			onRefresh();
		}
	}

	@Override
	public void finish() {
		// Setting the result here covers the title-bar back button and the system back key, since
		// both end in finish.
		if (isDelete) {
			Intent intent = new Intent();
			intent.putExtra("is_delete", true);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	public void onRefresh() {
		if (isLoading) {
			return;
		}
		// A refresh always starts again from page 1; the list is cleared later, in the response
		// handler.
		currentPage = 1;
		getMessages();
	}

	@Override
	public void onLoadMore() {
		if (isLoading) {
			return;
		}
		getMessages();
	}

	/**
	 * Called first in both callbacks, so isLoading is cleared and the spinners stop before the
	 * response is parsed.
	 */
	private void onLoad() {
		isLoading = false;
		hideWaitingDialog();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	private void getMessages() {
		isLoading = true;
		// The callback works from this captured page rather than the field, both to decide whether
		// to clear the list and to compute the next page.
		final int page = currentPage;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("currentPage", page + "");
		paramMap.put("pageSize", PAGE_SIZE + "");
		getDataFromServer(Request.Method.POST, ServerUrl.URL_GETWORKCIRCLEMSGLIST, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						onLoad();
						try {
							JSONObject root = new JSONObject(response.getData());
							// Defaults to 0 when missing, which turns load-more off because no
							// page is below 0.
							int pages = root.optInt("pages", 0);
							if (page == 1) {
								items.clear();
							}
							JSONArray array = root.optJSONArray("list");
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									WorkCircleMessage bean = JsonUtil.parseJsonToBean(array.optJSONObject(i),
											WorkCircleMessage.class);
									if (bean != null) {
										items.add(bean);
									}
								}
							}
							// Example: page 2 with pages = 3 sets currentPage to 3 and keeps
							// load-more on; page 3 with pages = 3 turns it off.
							currentPage = page + 1;
							mListView.setPullLoadEnable(page < pages);
						} catch (Exception e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						empty_tv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						onLoad();
						Utils.showError(mContext, error);
						// A failed load keeps the rows already shown; the empty text appears only
						// if there were none.
						empty_tv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
	}

	/** 已看过消息，新消息提示清零 */
	private void clearTip() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_id", new SharedPreferencesManager(mContext).readUserId());
		// Both listeners are empty, so a failure to clear the tip is neither shown nor retried.
		getDataFromServer(Request.Method.POST, ServerUrl.URL_CLEARWORKCIRCLTIP, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
					}
				});
	}
}
