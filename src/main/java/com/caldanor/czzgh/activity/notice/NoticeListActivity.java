/*
 * Shows a paged list of notices from the server and lets the user narrow it by title search or by
 * a status filter. Every load goes through queryFlowList. It sends the page, page size, stored
 * user id, fixed type, selected status and search text, then appends the parsed items to
 * noticeBeanList, which the adapter displays. currentPage holds the next page to request and
 * advances only after a successful parse. isLoading keeps pull-to-refresh and load-more from
 * overlapping and is cleared by onLoad when any response arrives. Resuming the screen, searching,
 * filtering, clearing the search and an OK activity result all reload from page 1.
 */
package com.caldanor.czzgh.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.UnReadCountManager;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.widget.EmptyViewLayout;
import com.caldanor.czzgh.widget.NoticeConditonView;
import com.caldanor.czzgh.widget.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements
		XListView.IXListViewListener ,View.OnClickListener {
	private View back ;
	private EditText query;
	private View search_bar;
	private ImageButton clearSearch;
	private TextView txtTitle;
	private TextView new_notice;
	private TextView search_tv, shaixuan_tv;// 搜索切换
	private View bar_layout1;
	private SharedPreferencesManager sharedPreferencesManager;
	/**
	 * Number of notices asked for per page, sent as pageSize with every list request.
	 */
	private long pageSize = 10;
	/**
	 * Page number the next request will ask for: reset to 1 on refresh, set to the requested page
	 * plus one after a successful reply.
	 */
	private long currentPage = 1;
	/**
	 * Set only by the two pull gestures and cleared by onLoad, so a second pull while a request is
	 * in flight is ignored; search, filter and resume calls do not check it.
	 */
	private boolean isLoading = false;
	private XListView mListView = null;
	private NoticeAdapter noticeAdapter = null;
	private ArrayList<NoticeBean> noticeBeanList = new ArrayList<NoticeBean>();
	/**
	 * Page count from the reply's "pages" value, compared with the requested page to decide
	 * whether load-more stays on.
	 */
	private int totalPageCount = 0;
	/**
	 * Formats the time shown as the list's last refresh time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private View search_des_view;
	private NoticeConditonView conditonView=null;
	private View top_layout;


	@Override
	protected void onResume() {
		super.onResume();

		currentPage=1;
		startProgressDialog();
		// Runs every time the screen comes back to the front, so returning from the detail screen
		// reloads the list from page 1.
		queryFlowList(true);
	}

	protected void queryFlowList(boolean isrefresh) {
		// A refresh empties the list and notifies the adapter at once, so old rows disappear
		// before the new page arrives.
		if (isrefresh) {
			noticeBeanList.clear();
			if (noticeAdapter != null) {
				noticeAdapter.notifyDataSetChanged();
			}
			currentPage = 1;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Captured so the callback works with the page this request asked for, even if currentPage
		// changes before the reply comes back.
		final long requestPage = currentPage;
		paramMap.put("currentPage", requestPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("type", type);
		paramMap.put("status", status);
		// The search box text is always sent as title, so an empty box sends an empty title.
		paramMap.put("title", query.getText().toString());
		
		String url = ServerUrl.URL_GETBULLETINLIST;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						JSONObject jsonObjectRoot;
						try {
							// Ending the loading state first stops the pull indicators and clears
							// isLoading even if parsing then throws.
							onLoad();
							hideWaitingDialog();
							String jsonString = response.getData();
							jsonObjectRoot = new JSONObject(jsonString);
							String totalPages = jsonObjectRoot.getString("pages");
							// An empty "pages" keeps the previous totalPageCount. A missing key makes
							// getString throw, so currentPage is not advanced and the same page is
							// asked for again next time.
							if (!totalPages.equals("")) {
								totalPageCount = Integer.parseInt(totalPages);
							}
							// A page-1 reply replaces the list instead of extending it, which also
							// covers the retry button asking for page 1 without a refresh.
							if (requestPage == 1) {
								noticeBeanList.clear();
							}
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");

							ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								NoticeBean bean = new NoticeBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
							
								 // Each entry is mapped to a NoticeBean by Gson from its JSON
								 // text, replacing the bean created just above.
								 bean = new Gson().fromJson(jsonObject
										.toString(), NoticeBean.class);
								 
								list.add(bean);
							}
							if (list.size() > 0) {
								noticeBeanList.addAll(list);
							}
							noticeAdapter.notifyDataSetChanged();
							// Only a wholly empty list switches to the no-data state; a later page
							// that adds nothing keeps the rows already shown.
							if (noticeBeanList.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout
										.setState(EmptyViewLayout.state_no_data);
							}

							// Example: with pages "3", the replies for pages 1 and 2 keep
							// load-more on, and the reply for page 3 turns it off.
							if (requestPage >= totalPageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// advance to the next page to be requested
							currentPage = requestPage + 1;
						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// currentPage is not advanced on failure, so a retry or load-more asks for
						// the same page again.
						hideWaitingDialog();
						Utils.showError(mContext, error);
						onLoad();
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
					}
				});
	}

	/**
	 * 下拉刷新操作
	 */
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryFlowList(true);
		}
	}

	/**
	 * 上拉加载操作
	 */
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			// Not a refresh, so the rows are kept and the request uses currentPage, which the last
			// successful reply left at the following page.
			queryFlowList(false);
		}
	}

	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Stamps the list header with the current time after any reply, success or failure.
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void initViews(Context mContext, View contentView) {
		sharedPreferencesManager = new SharedPreferencesManager(this);

		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new_notice = (TextView) findViewById(R.id.right_txt);
		new_notice.setText("新建");
		txtTitle = (TextView) findViewById(R.id.middle_txt);
		txtTitle.setText("通知公告");
		new_notice.setVisibility(View.INVISIBLE);
		search_tv = (TextView) findViewById(R.id.search_tv);
		shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);
		// Looked up by the same id as shaixuan_tv, so hiding bar_layout1 during search hides the
		// filter tab itself.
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSearch = false;
				// Either the keyboard send action or a hardware Enter key-down starts a search;
				// returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| ((event != null)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event
						.getAction() == KeyEvent.ACTION_DOWN))) {
					isSearch = true;
					search_des_view.setVisibility(View.GONE);
					queryFlowList(true);
					ShowUtils.hideSoftInput(NoticeListActivity.this);
				}
				return isSearch;
			}
		});


		// Setting a listener, even null, makes these overlays clickable, so taps on them are
		// consumed instead of reaching the list beneath.
		search_des_view.setOnClickListener(null);
		conditonView.setOnClickListener(null);
		conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {
			@Override
			public void callBack(String value) {
				// The chosen status replaces the filter for all later requests until another one
				// is confirmed.
				status=value;
				conditonView.setVisibility(View.GONE);
				top_layout.setVisibility(View.VISIBLE);
				queryFlowList(true);
			}
		});
		search_tv.setOnClickListener(this);
		shaixuan_tv.setOnClickListener(this);
		clearSearch.setOnClickListener(this);

		// The top bar starts hidden and is shown again when a filter is confirmed.
		findViewById(R.id.top_layout).setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.xListView);

		noticeAdapter = new NoticeAdapter(this, noticeBeanList);
		mListView.setAdapter(noticeAdapter);
		mListView.setXListViewListener(this);
		// Load-more stays off until a reply shows that more pages remain.
		mListView.setPullLoadEnable(false);

		mListView.setOnItemClickListener(itemClickListener);

		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void noDataClickListener(View view) {

			}

			@Override
			public void loadFailClickListener(View view) {
				// Requests currentPage without clearing; after a failed first load that is page 1,
				// whose reply then clears the list.
				queryFlowList(false);
			}
		});
		mListView.setEmptyView(emptyViewLayout);
		registerForContextMenu(mListView);


	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(NoticeListActivity.this,NoticeDetailActivity.class);
			// position is offset by one for the list header
			intent.putExtra("noticeBean",(Serializable) noticeBeanList.get(position-1));
			startActivity(intent);
			// Called on every tap, whether or not this notice was opened before.
			UnReadCountManager.getUnReadCountManager().readOneToDo();
		}
	};

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	/**
	 * Fixed type sent with every list request; status starts empty and is replaced by the filter
	 * view's value.
	 */
	private String type = "2";
	private String status = "";
	EmptyViewLayout emptyViewLayout = null;

	private void delete(final int pos) {

	}

	/**
	 * Posts a verification for the notice's int id with the given status and reason under type
	 * "1002". On success the bean's status is changed in place and the adapter redrawn, so the row
	 * updates without a reload. The unread count is then requested and the server's description
	 * shown. Failures go to mErrorListener.
	 */
	public void opr(final NoticeBean noticeBean, final int status, String content) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "1002");
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("formpost_int_id", noticeBean.getInt_id());
		paramMap.put("status", status + "");
		paramMap.put("reason", content);

		String url = ServerUrl.URL_VERIFYFORMPOST;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						hideWaitingDialog();
						try {
							noticeBean.setStatus(status);
							noticeAdapter.notifyDataSetChanged();
							DingDingService.getUnReadNum();
							ShowUtils.showToast(response.getDescription());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	/**
	 * Asks for a refusal reason in a dialog showing only the confirm button. An empty reason only
	 * shows a toast; otherwise opr is called with status 1 and the entered text.
	 */
	public void showAskDialog(final NoticeBean noticeBean) {
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final EditText et = new EditText(mContext);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setHint("请输入拒绝理由");
		noMoneyDialog.setCustomView(et);
		noMoneyDialog.setConfirmButtonText(R.string.confirm);
		noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {

			@Override
			public void confirmButtonClick(View v) {


				String contentStr = et.getText().toString();
				if (TextUtils.isEmpty(contentStr)) {
					ShowUtils.showToast("拒绝原因不能为空");
				} else {
					opr(noticeBean, 1, contentStr);
				}
			}

			@Override
			public void cancelButtonClick(View v) {
				noMoneyDialog.dismissDialog();

			}

			@Override
			public void backKeyClick(DialogInterface i) {
			}
		});
		noMoneyDialog.showDialog();
	}


	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.search_tv:
				// Search mode shows the search bar and the description overlay, and hides the
				// filter tab.
				search_bar.setVisibility(View.VISIBLE);
				bar_layout1.setVisibility(View.GONE);
				search_des_view.setVisibility(View.VISIBLE);
				break;
			case R.id.shaixuan_tv:
				// Filter mode swaps the top bar for the condition view; its OK callback swaps them
				// back.
				conditonView.setVisibility(View.VISIBLE);
				top_layout.setVisibility(View.GONE);
				break;
			case R.id.search_clear:
				// Clearing the text before queryFlowList(true) makes the reload from page 1
				// unfiltered by title.
				query.getText().clear();
				ShowUtils.hideSoftInput(this);
				search_bar.setVisibility(View.GONE);
				bar_layout1.setVisibility(View.VISIBLE);
				search_des_view.setVisibility(View.GONE);
				queryFlowList(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reloads; any other result leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			queryFlowList(true);
		}
	}
}
