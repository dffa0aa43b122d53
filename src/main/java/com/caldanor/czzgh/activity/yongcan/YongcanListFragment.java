/*
 * Shows a paged, pull-to-refresh list of form records of one form type, fetched over HTTP and
 * parsed with org.json and Gson. queryFlowList picks one of two endpoints from the "isOwner"
 * argument: the form post list, which also sends the status filter and search text, or the user's
 * own list. Both share currentPage, isLoading and noticeBeanList, the list behind the adapter;
 * each good reply adds rows, turns load-more on or off from the page count and moves currentPage
 * on. initViews must run before initData, which attaches the adapter to the list view built there.
 * The search box, filter panel, retry button and a returning detail screen all start a reload.
 */
package com.caldanor.czzgh.activity.yongcan;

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
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.bean.form.YongcanBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;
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

public class YongcanListFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Only the form post request sends this; queryMyList sends the literal "10".
	 */
	private long pageSize = 10;
	/**
	 * The 1-based page the next request asks for, moved on after each good reply. With pages=3, a
	 * refresh loads page 1, 1 < 3 keeps load-more on and this becomes 2; after page 3, 3 >= 3
	 * turns load-more off.
	 */
	private long currentPage = 1;
	/**
	 * Set by onRefresh and onLoadMore and cleared in onLoad, so a second pull is ignored until the
	 * first reply or error arrives; search, filter and retry calls skip this check.
	 */
	private boolean isLoading = false;
	private XListView mListView = null;
	private YongcanAdapter noticeAdapter = null;
	private ArrayList<YongcanBean> noticeBeanList = new ArrayList<YongcanBean>();
	/**
	 * Filled only by the form post reply; the own-list path reads its page count locally.
	 */
	private int totalPageCount = 0;
	private View search_bar;
	private View bar_layout1;
	private EditText query;
	private ImageButton clearSearch;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SharedPreferencesManager sharedPreferencesManager;
	private TextView search_tv, shaixuan_tv;
	private NoticeConditonView conditonView = null;
	private View search_des_view, top_layout;
	/**
	 * Sent as the form_type filter; opr sends the same value as "type".
	 */
	private String form_type = "1028";
	/**
	 * First read from the fragment arguments, then replaced by the filter panel's choice.
	 */
	private String status = "";

	/**
	 * Only the exact string "true" picks the own list; any other value, or a missing one, picks
	 * the form post list. getArguments() must not be null.
	 */
	protected void queryFlowList(boolean isrefresh) {
		String isOwner = getArguments().getString("isOwner");
		if (!"true".equals(isOwner)) {
			queryFormPostList(isrefresh);
		} else {
			queryMyList(isrefresh);
		}
	}

	/**
	 * 获取表单列表
	 *
	 * @param isrefresh
	 */
	protected void queryFormPostList(boolean isrefresh) {
		// Clears at once so old rows vanish before the reply comes; the adapter is null on the
		// first load from initViews, hence the check.
		if (isrefresh) {
			noticeBeanList.clear();
			if (noticeAdapter != null) {
				noticeAdapter.notifyDataSetChanged();
			}
			currentPage = 1;
		}

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("form_type", form_type);
		paramMap.put("status", status);
		// The search box text goes along on every request, so an empty box sends an empty title.
		paramMap.put("title", query.getText().toString());

		String url = ServerUrl.URL_GETFORMPOSTLIST;
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
			@Override
			public void onResponse(Request<?> arg0, QBStringDataModel response) {
				try {
					onLoad();
					hideWaitingDialog();
					String jsonString = response.getData();
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					// getString throws when "pages" is absent, and the catch then skips the rest,
					// so currentPage stays put and the same page is asked for next time.
					String totalPages = jsonObjectRoot.getString("pages");
					// An empty "pages" keeps the previous totalPageCount rather than failing the
					// parse.
					if (!totalPages.equals("")) {
						totalPageCount = Integer.parseInt(totalPages);
					}
					// The first page replaces whatever rows the list still holds.
					if (currentPage == 1) {
						noticeBeanList.clear();
					}
					// optJSONArray yields null when "list" is absent; length() then throws into
					// the generic catch.
					JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
					ArrayList<YongcanBean> list = new ArrayList<YongcanBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						YongcanBean noticeBean = new YongcanBean();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						noticeBean = new Gson().fromJson(jsonObject.toString(), YongcanBean.class);
						// Status codes are mapped through ApprovalBean before display; the
						// own-list path keeps the raw value.
						noticeBean.setStatus(ApprovalBean.fromFormStatus(noticeBean.getStatus()));
						list.add(noticeBean);
					}
					if (list.size() > 0) {
						noticeBeanList.addAll(list);
					}
					noticeAdapter.notifyDataSetChanged();
					if (noticeBeanList.isEmpty()) {
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout.setState(EmptyViewLayout.state_no_data);
					}
					// Load-more stays off when the count is 0 or unknown, since any currentPage >=
					// 1 meets it.
					if (currentPage >= totalPageCount) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					currentPage++;
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(Request<?> arg0, VolleyError arg1) {
				// The load-fail state shows the retry button set up in initViews.
				hideWaitingDialog();
				Utils.showError(mContext, arg1);
				onLoad();
				mListView.setEmptyView(emptyViewLayout);
				emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
			}
		});

	}

	/**
	 * A refresh restarts from page 1. Page size, status and title are fixed here, so the filter
	 * and search text do not apply.
	 */
	protected void queryMyList(final boolean isrefresh) {
		// Unlike the form post path, old rows stay on screen until the reply arrives.
		if (isrefresh) {
			currentPage = 1;
		}
		// Only this path shows the waiting dialog; both paths hide it.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", "10");
		paramMap.put("status", "");
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());

		String url = ServerUrl.URL_getEatList;
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
			@Override
			public void onResponse(Request<?> arg0, QBStringDataModel response) {
				try {
					hideWaitingDialog();
					onLoad();
					String jsonString = response.getData();
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
					// optInt gives 0 when "pages" is absent, which turns load-more off.
					int pageCount = jsonObjectRoot.optInt("pages");
					if (currentPage >= pageCount) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					// Moved on before rows are parsed, so a parse failure after this point still
					// skips the page.
					currentPage++;
					List<YongcanBean> list = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						YongcanBean noticeBean = new YongcanBean();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						noticeBean = new Gson().fromJson(jsonObject.toString(), YongcanBean.class);
						list.add(noticeBean);
					}
					// A refresh replaces the old rows, even when the reply carries none.
					if (isrefresh) {
						noticeBeanList.clear();
						noticeAdapter.notifyDataSetChanged();
					}
					if (list.size() > 0) {
						noticeBeanList.addAll(list);
						noticeAdapter.notifyDataSetChanged();
					}
					if (noticeBeanList.isEmpty()) {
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
			public void onErrorResponse(Request<?> arg0, VolleyError arg1) {
				// Uses the base fragment's shared handler; the empty view state is left as it was.
				mErrorListener.onErrorResponse(arg0, arg1);
				onLoad();
			}
		});
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			// Also reset inside the query methods; set here so both paths start from page 1.
			currentPage = 1;
			queryFlowList(true);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			queryFlowList(false);
		}
	}

	/**
	 * Every reply and error path calls this, otherwise isLoading stays true and later pulls do
	 * nothing.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void initViews(Context context, View rootView) {
		// Both bars start hidden; the filter callback shows top_layout again.
		rootView.findViewById(R.id.layout1).setVisibility(View.GONE);
		rootView.findViewById(R.id.top_layout).setVisibility(View.GONE);
		status = getArguments().getString("status");
		sharedPreferencesManager = new SharedPreferencesManager(mContext);
		search_tv = (TextView) rootView.findViewById(R.id.search_tv);
		shaixuan_tv = (TextView) rootView.findViewById(R.id.shaixuan_tv);
		// The same view as shaixuan_tv, so hiding this hides the filter button while the search
		// bar is open.
		bar_layout1 = rootView.findViewById(R.id.shaixuan_tv);
		search_bar = rootView.findViewById(R.id.search_bar);
		query = (EditText) rootView.findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) rootView.findViewById(R.id.search_clear);
		clearSearch.setVisibility(View.VISIBLE);
		conditonView = (NoticeConditonView) rootView.findViewById(R.id.conditon_view);
		search_des_view = rootView.findViewById(R.id.search_des_view);
		top_layout = rootView.findViewById(R.id.top_layout);

		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Either the IME send action or a hardware Enter key-down starts a search from
				// page 1; the Enter key-up is left unhandled.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					handled = true;
					search_des_view.setVisibility(View.GONE);
					queryFlowList(true);
					ShowUtils.hideSoftInput(getActivity());
				} else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						handled = true;
						search_des_view.setVisibility(View.GONE);
						queryFlowList(true);
						ShowUtils.hideSoftInput(getActivity());
					}
				}
				return handled;
			}
		});

		search_des_view.setOnClickListener(null);
		conditonView.setOnClickListener(null);
		// Keeps the chosen status for later requests, closes the panel and reloads from page 1.
		conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {
			@Override
			public void callBack(String status) {
				YongcanListFragment.this.status = status;

				conditonView.setVisibility(View.GONE);
				top_layout.setVisibility(View.VISIBLE);
				queryFlowList(true);
			}
		});

		search_tv.setOnClickListener(this);
		shaixuan_tv.setOnClickListener(this);
		clearSearch.setOnClickListener(this);

		mListView = (XListView) rootView.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);

		emptyViewLayout = (EmptyViewLayout) rootView.findViewById(R.id.emptyView);
		// Retry asks for currentPage again without clearing, keeping any rows already shown.
		emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void noDataClickListener(View v) {
			}

			@Override
			public void loadFailClickListener(View v) {
				queryFlowList(false);
			}
		});
		mListView.setEmptyView(emptyViewLayout);
		registerForContextMenu(mListView);
		// Runs before initData, so the first reply may be the first to see the adapter.
		queryFlowList(true);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		super.initData();
		// Needs mListView from initViews; the adapter wraps noticeBeanList itself, so later
		// changes to that list only need notifyDataSetChanged.
		noticeAdapter = new YongcanAdapter(mContext, mImageFetcher, noticeBeanList);
		mListView.setAdapter(noticeAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	EmptyViewLayout emptyViewLayout = null;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header; positions past the data belong to the footer
			if (position <= 0 || position > noticeBeanList.size()) {
				return;
			}
			Intent in = new Intent(mContext, YongcanDetailActivity.class);
			in.putExtra("vacateId", noticeBeanList.get(position - 1).getInt_id());
			// onActivityResult reloads on RESULT_OK without checking this request code.
			startActivityForResult(in, 2324);
		}
	};

	/**
	 * Posts a verdict on one form post; on success it patches that row's status in place rather
	 * than reloading, then asks DingDingService for fresh unread counts and shows the server's
	 * message.
	 */
	public void opr(final YongcanBean noticeBean, final int status, final String content) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "1028");
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("formpost_int_id", noticeBean.getInt_id());
		paramMap.put("status", status + "");
		paramMap.put("reason", content);

		String url = ServerUrl.URL_VERIFYFORMPOST;
		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
			@Override
			public void onResponse(Request<?> arg0, QBStringDataModel response) {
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
	 * Asks for reason text in a dialog with only the confirm button shown; an empty reason shows a
	 * toast and leaves the dialog open, any other text calls opr with status 1.
	 */
	public void showAskDialog(final YongcanBean noticeBean) {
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
			public void confirmButtonClick(View view) {
				String contentStr = et.getText().toString();
				if (TextUtils.isEmpty(contentStr)) {
					ShowUtils.showToast("拒绝原因不能为空");
				} else {
					opr(noticeBean, 1, contentStr);
				}
			}

			@Override
			public void cancelButtonClick(View view) {
				noMoneyDialog.dismissDialog();
			}

			@Override
			public void backKeyClick(DialogInterface dialogInterace) {

			}
		});
		noMoneyDialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		// Search opens the search bar in place of the filter button, filter opens the condition
		// panel, and clear empties the text, closes the bar and reloads.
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
			ShowUtils.hideSoftInput(getActivity());
			search_bar.setVisibility(View.GONE);
			bar_layout1.setVisibility(View.VISIBLE);
			search_des_view.setVisibility(View.GONE);
			queryFlowList(true);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from a started activity reloads from page 1.
		if (resultCode == Activity.RESULT_OK) {
			queryFlowList(true);
		}
	}

}
