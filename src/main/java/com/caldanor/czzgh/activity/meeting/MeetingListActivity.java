/*
 * Shows a paged list of meetings fetched from the server for the stored user id, with a title
 * search box, a status filter overlay and a long-press menu for attendees, editing and cancelling.
 * initViews finds and wires the views and starts the first load, initData attaches the
 * MeetingAdapter over items1, and queryNewsList fills items1 page by page. The fields items1,
 * currentPage, isLoading and status are shared by all loads. Pull-to-refresh, searching,
 * filtering, returning from an editor and cancelling all reload from page 1, while load-more
 * appends the next page.
 */
package com.caldanor.czzgh.activity.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.MeetingAdapter;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.EmptyViewLayout;
import com.caldanor.czzgh.widget.NoticeConditonView;
import com.caldanor.czzgh.widget.NoticeConditonView.OKCallBack;
import com.caldanor.czzgh.widget.XListView;
import com.caldanor.czzgh.widget.XListView.IXListViewListener;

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
 * 会议通知列表
 */
public class MeetingListActivity extends BaseActivity implements
		OnClickListener,IXListViewListener {

	/**
	 * Rows behind the adapter; the list header takes position 0, so list position p maps to
	 * items1.get(p - 1).
	 */
	private ArrayList<MeetingBean> items1 = new ArrayList<MeetingBean>();

	private XListView mListView = null;

	/**
	 * Formats the "last refreshed" time passed to the list in onLoad.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private MeetingAdapter adapter1;
	/**
	 * 1-based page to request next: reset to 1 on refresh and advanced after each response, so
	 * after page 1 of 3 loads it is 2.
	 */
	private long currentPage = 1;

	/**
	 * True while a pull-triggered request is in flight; onLoad clears it on both success and
	 * error.
	 */
	private boolean isLoading = false;

	private ImageView leftImage;

	private TextView middleName;

	private TextView rightImage;

	private TextView search_tv;

	private TextView shaixuan_tv;

	private View bar_layout1;

	private View search_bar;

	private EditText query;

	private ImageButton clearSearch;

	EmptyViewLayout emptyViewLayout = null;

	private View search_des_view;

	private NoticeConditonView conditonView = null;

	private View top_layout;
	
	private String type = "2";
	
	/**
	 * Filter value from the condition overlay, sent as status_1; empty until the user picks one.
	 */
	private String status="";
	
	@Override
	public void initViews(Context context, View view) {
		leftImage = (ImageView) findViewById(R.id.back);
		middleName = (TextView) findViewById(R.id.middle_txt);
		middleName.setText("我发起的会议通知");
		
		rightImage = (TextView) findViewById(R.id.right_txt);
		rightImage.setText(R.string.add_str);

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

		// Either the keyboard's send action or a hardware Enter key-down starts a fresh search
		// from page 1 with the current query text; returning true consumes the event.
		query.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
									.getAction() == KeyEvent.ACTION_DOWN)) {
					search_des_view.setVisibility(View.GONE);
					queryNewsList(true);
					ShowUtils.hideSoftInput(MeetingListActivity.this);
					return true;
				}
				return false;
			}
		});

		// Setting even a null listener marks these overlays clickable, so taps on them are
		// consumed instead of reaching the list underneath.
		search_des_view.setOnClickListener(null);
		conditonView.setOnClickListener(null);
		// Applying a filter stores the status, closes the overlay, restores the top bar and
		// reloads page 1 with the new status_1.
		conditonView.setOKCallBack(new OKCallBack() {
			@Override
			public void callBack(String status) {
				MeetingListActivity.this.status = status;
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
		// Load-more starts enabled; each response switches it off once the last page has arrived.
		mListView.setPullLoadEnable(true);
		
		emptyViewLayout =(EmptyViewLayout) findViewById(R.id.emptyView);
		mListView.setEmptyView(emptyViewLayout);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mListView);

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
		
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentSaveCheck = new Intent(mContext,
						NewMeetingActivity.class);
				// Request code 103 is also used by the edit screen; onActivityResult reloads on
				// RESULT_OK.
				startActivityForResult(intentSaveCheck, 103);
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtract one for the header row at position 0.
				MeetingDetailActivity.skipMeetingDetailResult(MeetingListActivity.this,items1.get(position - 1) );
			}
		});

	}

	@Override
	public void initData() {
		// 创建 ImageFetcher 供列表加载图片
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);

		adapter1 = new MeetingAdapter(this, mImageFetcher, items1);
		mListView.setAdapter(adapter1);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	@Override
	public void onClick(View v) {
		// Search swaps in the search bar, filter swaps the top bar for the condition overlay, and
		// clear empties the query, hides the search bar and reloads without a title filter.
		switch (v.getId()) {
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
			query.getText().clear();
			ShowUtils.hideSoftInput(MeetingListActivity.this);
			search_bar.setVisibility(View.GONE);
			bar_layout1.setVisibility(View.VISIBLE);
			search_des_view.setVisibility(View.GONE);
			queryNewsList(true);
			break;
		default:
			break;
		}
	}

	/***
	 * 获取会议列表信息
	 */
	protected void queryNewsList(final boolean isrefresh) {
		// 刷新时从第一页重新加载
		if (isrefresh) {
			currentPage = 1;
		}
		showWaitingDialog();
		// Ten rows per page; the title parameter carries the search box text, which is empty when
		// no search is active.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", "10");
		paramMap.put("status", "");
		paramMap.put("status_1", status);
		paramMap.put("is_mine_attend", "2");
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("title", query.getText().toString());
		String url = ServerUrl.URL_GETMEETINGLIST;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							// The dialog and list indicators are released before parsing, so
							// malformed data still stops the spinner and clears isLoading.
							hideWaitingDialog();
							onLoad();
							String jsonString = response.getData();
							// The data field is a JSON string holding a "list" array of meetings
							// and a "pages" total.
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
							// 总页数
							int pageCount = jsonObjectRoot.optInt("pages");
							// With pages = 3 and currentPage = 3, load-more is disabled; a missing
							// "pages" reads as 0, which also disables it.
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// The page counter advances right after the page count is read, so the
							// next load-more requests the following page.
							currentPage++;
							List<MeetingBean> list = new ArrayList<MeetingBean>();
							// Each element is re-serialised and mapped to MeetingBean by Gson; a
							// missing "list" leaves jsonArray null, and the resulting exception is
							// caught below.
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingBean bean = new MeetingBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								bean = gson.fromJson(jsonObject.toString(), MeetingBean.class);
								list.add(bean);
							}
							// An empty page changes nothing on load-more; a refresh clears the old rows.
							if (list.size() > 0 || isrefresh) {
								if(isrefresh){
									items1.clear();
								}
								items1.addAll(list);
								adapter1.notifyDataSetChanged();
							}

							// The empty-state view shows "no data" only when nothing at all is
							// loaded, not when a later page is empty.
							if(items1.isEmpty()){
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout.setState(EmptyViewLayout.state_no_data);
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
						// The shared error handler reports the failure; onLoad then stops the
						// indicators so another pull can run.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning with RESULT_OK under code 103 (new or edited meeting) or 106 reloads from page
		// 1; other codes or cancelled results leave the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 103){
				queryNewsList(true);
			}else if(requestCode == 106){
				queryNewsList(true);
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 to 3 are matched in onContextItemSelected.
		menu.add(0, 1, 0, "参会人员");
		menu.add(0, 2, 1, "修改会议");
		menu.add(0, 3, 2, "取消会议");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 列表头部占用第 0 项
		MeetingBean bean = items1.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1);
		// Id 1 opens the attendee view, id 2 opens the editor under code 103, and any other id
		// cancels the meeting.
		if (item.getItemId() == 1) {
			MeetingJoinDeatilActivity.skipToMeetingJoinDetail(mContext, bean);
		} else if (item.getItemId() == 2) {
			Intent intent = new Intent(mContext, UpdateMeetingActivity.class);
			intent.putExtra("data", bean);
			startActivityForResult(intent, 103);
		} else {
			cancelMeeting(bean);
		}
		return true;
	}

	/** 取消会议 */
	private void cancelMeeting(MeetingBean bean) {
		// Posts the meeting id and user id. On a response it shows the server's description, calls
		// DingDingService.getAllSchedule and reloads page 1. Failures go to the shared error
		// listener.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("int_id", bean.getInt_id());
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		getDataFromServer(Request.Method.POST, ServerUrl.URL_CANCELMEETING, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						hideWaitingDialog();
						ShowUtils.showToast(response.getDescription());
						DingDingService.getAllSchedule();
						queryNewsList(true);
					}
				}, mErrorListener);
	}

	@Override
	public void onRefresh() {
		// Keeps a pull gesture from starting a second request while one is pending; onLoad clears
		// the flag when a response or an error comes back.
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryNewsList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more requests currentPage, which already points one past the last loaded page.
		if (!isLoading) {
			isLoading = true;
			queryNewsList(false);
		}
	}
	
	/**
	 * Called from both the success and error callbacks: clears the in-flight flag, stops both list
	 * indicators and stamps the refresh time.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}
	
}
