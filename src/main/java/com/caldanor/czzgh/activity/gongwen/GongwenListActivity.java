/*
 * Loads the user's documents from the server page by page into an XListView and supports
 * pull-to-refresh, load-more and a title search. queryFlowList sends the page number, page size,
 * user id, type and search text as a GET request. Its callback parses the "pages" total and the
 * "list" array into DocumentDto objects and appends them to noticeBeanList, the same list the
 * adapter displays. currentPage moves forward only after a response is parsed, and isLoading, set
 * by the pull gestures, is cleared by onLoad on both success and failure. Tapping a row opens
 * GongwenDetailActivity with that document, and opr posts a verify action carrying a reason.
 */
package com.caldanor.czzgh.activity.gongwen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.caldanor.czzgh.bean.gongwen.DocumentDto;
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

public class GongwenListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * currentPage is always the next page to request, starting at 1.
	 */
	private long pageSize = 10;
	private long currentPage = 1;
	private boolean isLoading = false;
	private XListView mListView = null;
	private GongwenAdapter noticeAdapter = null;
	private ArrayList<DocumentDto> noticeBeanList = new ArrayList<DocumentDto>();
	/**
	 * Holds the total number of pages from the "pages" field, not a count of items.
	 */
	private int totalCount = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private TextView txtTitle, search_tv, shaixuan_tv;
	private View back, bar_layout1, search_bar, top_layout, search_des_view;
	private TextView new_notice;
	private NoticeConditonView conditonView = null;
	private SharedPreferencesManager sharedPreferencesManager;
	private EditText query;
	private ImageButton clearSearch;
	/**
	 * Sent as the "type" parameter with every list request.
	 */
	private String type = "2";

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from the first page.
		currentPage = 1;
		startProgressDialog();
		queryFlowList(true);
	}

	protected void queryFlowList(boolean isrefresh) {

		// Clearing before the request empties the list on screen at once, so rows from an older
		// search are not shown while the new one loads.
		if (isrefresh) {
			noticeBeanList.clear();
			noticeAdapter.notifyDataSetChanged();
			currentPage = 1;
		}
		// The page is captured here so the callback works with the page that was actually
		// requested even if currentPage changes before the response arrives.
		final long requestPage = currentPage;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("type", type + "");
		// An empty search box sends an empty title.
		paramMap.put("title", query.getText().toString());
		String url = ServerUrl.URL_getDocumentList;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							// Called first so the pull header and footer stop and isLoading resets
							// even if the parsing below throws.
							onLoad();
							hideWaitingDialog();
							String data = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(data);
							String totalPaesStr = jsonObjectRoot
									.getString("pages");
							// An empty "pages" value keeps the previous totalCount.
							if (!totalPaesStr.equals("")) {
								totalCount = Integer.parseInt(totalPaesStr);
							}
							// A first-page response replaces the contents, while any later page
							// appends to them.
							if (requestPage == 1) {
								noticeBeanList.clear();
							}
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							JSONObject jsonObject;
							ArrayList<DocumentDto> list = new ArrayList<DocumentDto>();
							for (int i = 0; i < jsonArray.length(); i++) {
								DocumentDto bean = new DocumentDto();
								jsonObject = jsonArray.getJSONObject(i);
								bean = new Gson().fromJson(
										jsonObject.toString(), DocumentDto.class);
								list.add(bean);
							}
							if (list.size() > 0) {
								noticeBeanList.addAll(list);
							}
							noticeAdapter.notifyDataSetChanged();

							// The no-data state is only shown when nothing has been loaded at all,
							// not when a later page comes back empty.
							if (noticeBeanList.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout
										.setState(EmptyViewLayout.state_no_data);
							}
							// Here requestPage is the page just received. For example, with
							// pages = 3, loading page 3 gives 3 >= 3 and turns load-more off.
							if (requestPage >= totalCount)
								mListView.setPullLoadEnable(false);
							else
								mListView.setPullLoadEnable(true);
							// After page 2 arrives, for example, the next load-more asks for page
							// 3.
							currentPage = requestPage + 1;

						} catch (JSONException e) {
							// On a parse error currentPage is not advanced, so the next load-more
							// asks for the same page again.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						// Clears the loading state and shows the failure view; its retry button
						// calls queryFlowList(false), which asks again for the same currentPage.
						hideWaitingDialog();
						Utils.showError(mContext, error);
						onLoad();
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
					}
				});
	}

	EmptyViewLayout emptyViewLayout = null;

	@Override
	public void onRefresh() {
		// The guard only covers the pull gestures; onResume, search and retry call queryFlowList
		// directly without setting isLoading.
		if (!isLoading) {
			isLoading = true;
			currentPage = 1;
			queryFlowList(true);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			// currentPage already points to the next page after each successful load
			queryFlowList(false);
		}
	}

	/**
	 * Stops both the refresh header and the load-more footer, because it cannot tell which gesture
	 * started the request, and stamps the current time as the refresh time.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void initViews(Context context, View root) {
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
		txtTitle.setText("公文管理");
		new_notice.setVisibility(View.INVISIBLE);
		search_tv = (TextView) findViewById(R.id.search_tv);
		shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);
		// bar_layout1 refers to the same view as shaixuan_tv.
		bar_layout1 = findViewById(R.id.shaixuan_tv);
		search_bar = findViewById(R.id.search_bar);
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		clearSearch.setVisibility(View.VISIBLE);

		conditonView = (NoticeConditonView) findViewById(R.id.conditon_view);
		search_des_view = findViewById(R.id.search_des_view);
		top_layout = findViewById(R.id.top_layout);
		findViewById(R.id.top_layout).setVisibility(View.GONE);

		// A matching editor action or key event hides the search hint view and reloads from page 1
		// with the typed title, returning true to consume the event; any other event falls
		// through.
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((actionId == 4)
						|| ((event != null) && (event.getKeyCode() == 66) && (event
								.getAction() == 0))) {
					search_des_view.setVisibility(View.GONE);
					queryFlowList(true);
					ShowUtils.hideSoftInput(GongwenListActivity.this);
					return true;
				}
				return false;
			}
		});

		// Passing a null listener still makes these views clickable, so taps on them are consumed
		// instead of reaching the list underneath.
		search_des_view.setOnClickListener(null);

		conditonView.setOnClickListener(null);

		search_tv.setOnClickListener(this);
		shaixuan_tv.setOnClickListener(this);
		clearSearch.setOnClickListener(this);
		((View) shaixuan_tv.getParent()).setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.xListView);
		noticeAdapter = new GongwenAdapter(GongwenListActivity.this,
				noticeBeanList);
		mListView.setAdapter(noticeAdapter);
		mListView.setXListViewListener(this);
		// Load-more stays off until a response shows there are more pages than the one received.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		emptyViewLayout.setButtons("", "重试",
				new EmptyViewLayout.ButtonClickListener() {
					@Override
					public void noDataClickListener(View view) {
					}

					@Override
					public void loadFailClickListener(View view) {
						queryFlowList(false);
					}
				});

		mListView.setEmptyView(emptyViewLayout);
		// The list is registered for a context menu, but no menu is created in this class.
		registerForContextMenu(mListView);
	}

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
	 * Posts the user's decision on one document, with type fixed to "1002", its int_id, the given
	 * status and the reason. On success it redraws the list without reloading it, refreshes the
	 * unread count and shows the server's description; failures go to the inherited
	 * mErrorListener.
	 */
	public void opr(final DocumentDto noticeBean, int status, String content) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("type", "1002");
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("formpost_int_id", noticeBean.getInt_id());
		paramMap.put("status", status + "");
		paramMap.put("reason", content);

		String url = ServerUrl.URL_VERIFYFORMPOST;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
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
	 * Asks for a reason in an inline EditText; an empty reason shows a toast and sends nothing,
	 * and otherwise opr is called with status 1.
	 */
	public void showAskDialog(final DocumentDto noticeBean) {

		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final EditText et = new EditText(mContext);
		et.setBackgroundColor(0x00000000);
		et.setHint("请输入拒绝理由");
		noMoneyDialog.setCustomView(et);

		noMoneyDialog.setConfirmButtonText(R.string.confirm);

		// Only the confirm button is shown, so the dialog closes through cancelButtonClick only if
		// the dialog itself calls it.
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
			public void backKeyClick(DialogInterface dialog) {

			}
		});
		noMoneyDialog.showDialog();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Opening search swaps the filter bar for the search bar and shows the search hint
		// overlay.
		case R.id.search_tv:
			search_bar.setVisibility(View.VISIBLE);
			bar_layout1.setVisibility(View.GONE);
			search_des_view.setVisibility(View.VISIBLE);
			break;
		case R.id.shaixuan_tv:
			conditonView.setVisibility(View.VISIBLE);
			top_layout.setVisibility(View.GONE);
			break;
		// Clearing the search hides the search bar and reloads page 1 without a title filter.
		case R.id.search_clear:
			query.getText().clear();
			ShowUtils.hideSoftInput(this);
			search_bar.setVisibility(View.GONE);
			bar_layout1.setVisibility(View.VISIBLE);
			search_des_view.setVisibility(View.GONE);
			queryFlowList(true);
			break;
		}

	}

	// 点击每一项时执行的操作
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The XListView reports positions counting its pull header, so position 1 maps to
			// index 0 of noticeBeanList.
			Intent intent = new Intent(GongwenListActivity.this,
					GongwenDetailActivity.class);
			intent.putExtra("noticeBean",
					(Serializable) noticeBeanList.get(position - 1));
			startActivity(intent);
			// An unread document, marked with isread "0", lowers the shared unread count by one
			// when it is opened.
			if ("0".equals(noticeBeanList.get(position - 1).getIsread())) {
				UnReadCountManager.getUnReadCountManager().readOneToDo();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload from page 1; any other result code leaves the list as
		// it is.
		switch (resultCode) {
		case Activity.RESULT_OK:
			queryFlowList(true);
			break;

		default:
			break;
		}
	}
}
