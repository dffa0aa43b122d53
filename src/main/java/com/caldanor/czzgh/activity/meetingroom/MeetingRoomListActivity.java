/*
 * Shows a paged list of meeting rooms fetched from ServerUrl.URL_getMeetingRoomList, with a search
 * box and a status filter panel. queryNewsList is the one fetch path, and its refresh flag
 * restarts at page 1 and replaces items1 instead of appending to it. Search submit, clearing the
 * search, a filter choice, pull-to-refresh, load-more and an OK result from request 103 or 106 all
 * call it. currentPage and isLoading are shared between the XListView callbacks and the response
 * handler. onLoad clears the loading flag and stops the list's animations once a reply or error
 * arrives. Tapping a row opens VacateDetailActivity for that item's id.
 */
package com.caldanor.czzgh.activity.meetingroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.bean.form.MeetingRoomBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.EmptyViewLayout;
import com.caldanor.czzgh.widget.NoticeConditonView;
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
 * 会议室列表
 *
 */
public class MeetingRoomListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private ImageView leftImage;
	private TextView middleName;
	private TextView rightImage;

	private TextView search_tv;
	private TextView shaixuan_tv;
	private View bar_layout1;

	private MeetingRoomAdapter adapter1;
	/**
	 * items1 is handed to adapter1 in initData. After that it is only changed in place, followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<MeetingRoomBean> items1 = new ArrayList<MeetingRoomBean>();

	/**
	 * 下拉刷新相关
	 */
	private XListView mListView = null; // 会议室的ListView
	/**
	 * This formats the time that onLoad passes to setRefreshTime after each reply or error.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private long currentPage = 1;

	private boolean isLoading = false;

	EmptyViewLayout emptyViewLayout = null;
	private View search_bar;
	private NoticeConditonView conditonView = null;
	private EditText query;
	private ImageButton clearSearch;
	private View search_des_view;
	private View top_layout;

	private String type = "2";
	/**
	 * This is sent as the status parameter. It starts empty and is replaced only by the filter
	 * panel's OK callback.
	 */
	private String status = "";

	@Override
	public void initViews(Context mContext, View parent) {
		leftImage = (ImageView) this.findViewById(R.id.back);
		middleName = (TextView) findViewById(R.id.middle_txt);
		middleName.setText("会议室管理");
		rightImage = (TextView) findViewById(R.id.right_txt);

		search_tv = (TextView) findViewById(R.id.search_tv);
		shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);
		bar_layout1 = findViewById(R.id.shaixuan_tv);
		search_bar = findViewById(R.id.search_bar);
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		clearSearch.setVisibility(View.VISIBLE);
		conditonView = (NoticeConditonView) findViewById(R.id.conditon_view);
		search_des_view = findViewById(R.id.search_des_view);
		top_layout = findViewById(R.id.top_layout);

		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// This reacts to the IME send action or to the Enter key's down event only, so one
				// hardware Enter press runs one search, not two. Returning true consumes the
				// event.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
					search_des_view.setVisibility(View.GONE);
					queryNewsList(true);
					ShowUtils.hideSoftInput(MeetingRoomListActivity.this);
					handled = true;
				}
				return handled;
			}
		});

		// setOnClickListener marks a view clickable even with a null listener, so these overlays
		// take taps instead of passing them to the views beneath.
		search_des_view.setOnClickListener(null);
		conditonView.setOnClickListener(null);

		conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {

			@Override
			public void callBack(String newStatus) {
				// The new status stays in every later query, including load-more, until the panel
				// is confirmed again.
				status = newStatus;
				conditonView.setVisibility(View.GONE);
				top_layout.setVisibility(View.VISIBLE);
				queryNewsList(true);
			}
		});

		search_tv.setOnClickListener(this);
		shaixuan_tv.setOnClickListener(this);
		clearSearch.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		mListView.setEmptyView(emptyViewLayout);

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
				Intent intentSaveCheck = new Intent(mContext,
						NewMeetingRoomActivity.class);
				startActivityForResult(intentSaveCheck, 103);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						VacateDetailActivity.class);
				// position counts the list's header row, so position 1 is items1 index 0.
				intent.putExtra("vacateId", items1.get(position - 1)
						.getInt_id());
				intent.putExtra("from", "list");
				startActivityForResult(intent, 2324);

			}
		});
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		adapter1 = new MeetingRoomAdapter(this, mImageFetcher, items1);
		mListView.setAdapter(adapter1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_tv:
			search_bar.setVisibility(View.VISIBLE);
			bar_layout1.setVisibility(View.GONE);
			search_des_view.setVisibility(View.VISIBLE);
			break;

		case R.id.shaixuan_tv:
			conditonView.setVisibility(View.VISIBLE);
			top_layout.setVisibility(View.GONE);
			break;

		case R.id.search_clear:
			// The text is cleared before the reload because queryNewsList sends the box as the
			// title filter, so the reload comes back unfiltered.
			query.getText().clear();
			ShowUtils.hideSoftInput(this);
			search_bar.setVisibility(View.GONE);
			bar_layout1.setVisibility(View.VISIBLE);
			search_des_view.setVisibility(View.GONE);
			queryNewsList(true);
			break;
		}
	}

	/**
	 * 查询会议
	 * 
	 * @param isrefresh
	 */
	protected void queryNewsList(final boolean isrefresh) { 
		// The waiting dialog opens on every call and is closed at the top of the reply handler.
		showWaitingDialog();
		if (isrefresh) {
			currentPage = 1;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", "10");
		paramMap.put("status", status);
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext)
				.readUserId());
		// The box text goes out as title on every request, empty when nothing was typed, so a
		// search stays applied through load-more and filter changes.
		paramMap.put("title", query.getText().toString());
		
		String url = ServerUrl.URL_getMeetingRoomList;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {

						try {
							// The dialog and list animations stop before parsing, so a malformed
							// reply still ends the loading state. A parse exception is only logged
							// and leaves items1 as it was. This includes a reply with no list
							// array, whose null array throws in the loop.
							hideWaitingDialog();
							onLoad();
							String jsonString = response.getData();

							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							int pageCount = jsonObjectRoot.optInt("pages");
							// This check runs before currentPage advances. With pages 3, pages 1
							// and 2 leave load-more on and page 3 turns it off, and a missing or
							// zero pages turns it off at once.
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							List<MeetingRoomBean> list = new ArrayList<MeetingRoomBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingRoomBean obj = new MeetingRoomBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								obj = new Gson().fromJson(
										jsonObject.toString(),
										MeetingRoomBean.class);
								list.add(obj);
							}
							// Moves forward after every parsed reply, so the next load-more asks
							// for the following page; a refresh resets it to 1.
							currentPage++;
							// An empty page changes nothing on load-more; a refresh clears the old rows.
							if (list.size() > 0 || isrefresh) {
								if (isrefresh) {
									items1.clear();
								}
								items1.addAll(list);
								adapter1.notifyDataSetChanged();
							}
							// The no-data state appears only when the whole list is empty after a
							// successful parse.
							if (items1.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout
										.setState(EmptyViewLayout.state_no_data);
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
						// The shared error listener handles the error first, then onLoad clears
						// isLoading so that pull gestures work again.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// On RESULT_OK, request 103 (the add screen) and request 106 both reload from page 1,
			// which drops rows that earlier load-more calls appended.
			if (requestCode == 103) {
				queryNewsList(true);
			} else if (requestCode == 106) {
				queryNewsList(true);
			}

		}
	}
 
	@Override
	public void onRefresh() {
		// isLoading blocks overlapping pull requests; it is cleared in onLoad when a reply
		// or an error arrives.
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps currentPage, which the last parsed reply already moved to the next page.
		if (!isLoading) {
			isLoading = true;
			queryNewsList(false);
		}
	}

	// 停止刷新动画
	private void onLoad() {
		// This is called from both the reply and error paths, and stopping both animations covers
		// whichever gesture started the request.
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

}
