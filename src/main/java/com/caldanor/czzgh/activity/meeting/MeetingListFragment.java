/*
 * Shows a paged, pull-to-refresh list of meeting entries in an XListView and lets the user approve
 * or reject an entry from a long-press menu. The "isOwner" argument picks which server list is
 * fetched: the form-post list, which uses the status filter and search text, or the user's meeting
 * list. Both queries share currentPage, isLoading and noticeBeanList. Each handled response
 * appends parsed MeetingBean rows, advances currentPage and enables load-more only while pages
 * remain, and onLoad clears isLoading so the next pull is accepted. Approval or rejection posts
 * the chosen status and, on a reply, updates that row in place.
 */
package com.caldanor.czzgh.activity.meeting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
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
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.adapter.MeetingAdapter;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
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

public class MeetingListFragment extends BaseFragment implements XListView.IXListViewListener,View.OnClickListener {
	private long pageSize = 10;// 每页记录数
	/**
	 * 1-based number of the next page to request. Refreshes reset it to 1 and a handled response
	 * advances it, while error responses leave it unchanged, so a retry asks for the same page.
	 */
	private long currentPage = 1;// 默认当前第一页
	/**
	 * Set by onRefresh and onLoadMore to drop further pulls until onLoad clears it; search, filter
	 * and retry calls go straight to queryFlowList without checking it.
	 */
	private boolean isLoading = false; // 加载状态
	private XListView mListView = null;
	private MeetingAdapter noticeAdapter = null;
	/**
	 * This list is handed to MeetingAdapter in initData, so it is changed in place and never
	 * replaced; the click and context-menu handlers index into it.
	 */
	private ArrayList<MeetingBean> noticeBeanList = new ArrayList<MeetingBean>();
	/**
	 * Only queryFormPostList reads and writes this; queryMyList keeps its page count in a local
	 * variable instead.
	 */
	private int totalPageCount = 0;// 总页数
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private NoticeConditonView conditonView = null;
	/**
	 * Fixed form type sent with the form-post query; opr sends the same literal as "type".
	 */
	private String form_type = "1033";
	/**
	 * Filter status sent only by queryFormPostList. initViews loads it from the "status" argument,
	 * and the filter view's OK callback replaces it.
	 */
	private String status = "";
	EmptyViewLayout emptyViewLayout = null;
	private View top_layout;
	private TextView search_tv,shaixuan_tv;
	private View search_bar,bar_layout1;
	private EditText query;
	private ImageButton clearSearch;
	private View search_des_view;
	private SharedPreferencesManager sharedPreferencesManager;
	/** 查询 */
	protected void queryFlowList(final boolean isrefresh) {
		// Any "isOwner" value other than the string "true", including null, selects the form-post
		// list.
		String isOwner = getArguments().getString("isOwner");
		if(!"true".equals(isOwner)){
			queryFormPostList(isrefresh);		
		}else{
			queryMyList(isrefresh);
		}
	}
	/** 查询列表 */
	protected void queryFormPostList(final boolean isrefresh) {
		// A refresh empties the rows and redraws before the request, so the list is blank while it
		// loads; queryMyList instead keeps the old rows until its reply arrives.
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
		
		paramMap.put("member_int_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("form_type", form_type);
		paramMap.put("status", status);
		// The search box text filters by title; an empty box sends an empty title.
		paramMap.put("title", query.getText().toString());
		String url = ServerUrl.URL_GETFORMPOSTLIST;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							// onLoad runs first, so isLoading is cleared even if the parsing below
							// throws and is only logged.
							onLoad();
							hideWaitingDialog();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							// A missing "pages" key throws JSONException before anything is added.
							// An empty value keeps the previous totalPageCount.
							String totalPages = jsonObjectRoot
									.getString("pages");
							if (!totalPages.equals("")) {
								totalPageCount = Integer.parseInt(totalPages);
							}
							// A first-page response replaces any rows still in the list instead of
							// appending to them.
							if (currentPage == 1) {
								noticeBeanList.clear();
							}
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							ArrayList<MeetingBean> list = new ArrayList<MeetingBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingBean item = new MeetingBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								item = new Gson().fromJson(
										jsonObject.toString(), MeetingBean.class);
								list.add(item);
							}

							if (list.size() > 0) {
								noticeBeanList.addAll(list);
							}
							noticeAdapter.notifyDataSetChanged();
							if (noticeBeanList.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout
										.setState(EmptyViewLayout.state_no_data);
							}

							// Example: with pages "3" and currentPage 3, load-more is turned off
							// and currentPage becomes 4; with currentPage 1 it stays on and
							// currentPage moves to 2.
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
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						// currentPage is not advanced here, so the retry button on the load-fail
						// view requests the same page again.
						hideWaitingDialog();
						Utils.showError(mContext, error);
						onLoad();
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout
								.setState(EmptyViewLayout.state_load_fail);
					}
				});
	}
	/**
	 * A refresh restarts this query at page 1, whether it comes from onRefresh, search or filter.
	 */
	protected void queryMyList(final boolean isrefresh) {

		if (isrefresh) {
			currentPage = 1;
		}
		// This path shows the waiting dialog before its request; the form-post path only hides it.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		// Status and is_mine_attend are sent empty and no title is sent, so the filter view and
		// the search box do not change this query's parameters.
		paramMap.put("status", "");
		paramMap.put("is_mine_attend", "");
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());

		String url = ServerUrl.URL_GETMEETINGLIST;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							onLoad();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);

							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							// optInt yields 0 when "pages" is missing or not a number, and any
							// currentPage of 1 or more then turns load-more off.
							int pageCount = jsonObjectRoot.optInt("pages");
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// currentPage advances as soon as the page count is read, ahead of the
							// row parsing below.
							currentPage++;

							List<MeetingBean> list = new ArrayList<MeetingBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingBean item = new MeetingBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								item = new Gson().fromJson(
										jsonObject.toString(), MeetingBean.class);
								list.add(item);

							}
							if (list.size() > 0 || isrefresh) {
								// An empty page changes nothing on load-more; a refresh clears the
								// old rows.
								if (isrefresh)
									noticeBeanList.clear();
								noticeBeanList.addAll(list);
								noticeAdapter.notifyDataSetChanged();
							}

							if (noticeBeanList.isEmpty()) {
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
						// The shared error listener reports the failure; onLoad then resets
						// isLoading and stops the pull indicators.
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});

	}
	@Override
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			// currentPage is reset here as well as in the refresh branches of both queries.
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
	 * Only this method clears isLoading, and both list queries call it on success and on failure.
	 * It stops whichever indicator is running and stamps the current time as the last refresh.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void initViews(final Context context, final View root) {
		// Both header rows start hidden; the filter view's OK callback shows top_layout again.
		root.findViewById(R.id.layout1).setVisibility(View.GONE);
		root.findViewById(R.id.top_layout).setVisibility(View.GONE);
		status = getArguments().getString("status");
		sharedPreferencesManager=new SharedPreferencesManager(mContext);
		search_tv = (TextView) root.findViewById(R.id.search_tv);
		shaixuan_tv = (TextView) root.findViewById(R.id.shaixuan_tv);
		// This looks up the same id as shaixuan_tv, so entering and leaving search mode hides and
		// restores the filter label itself.
		bar_layout1 = root.findViewById(R.id.shaixuan_tv);
		
		search_bar = root.findViewById(R.id.search_bar);
		query = (EditText) root.findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) root.findViewById(R.id.search_clear);
		clearSearch.setVisibility(View.VISIBLE);
		conditonView = (NoticeConditonView) root
				.findViewById(R.id.conditon_view);
		search_des_view = root.findViewById(R.id.search_des_view);
		top_layout=root.findViewById(R.id.top_layout);
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Either the IME send action or a hardware Enter key-down starts a search.
				// Returning true consumes the event so nothing else handles it.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// 搜索功能
					search_des_view.setVisibility(View.GONE);
					queryFlowList(true);
					ShowUtils.hideSoftInput(getActivity());
					return true;
				}
				return false;
			}
		});
		// Setting a click listener, even null, makes these overlays clickable, so taps on them are
		// consumed instead of reaching the views underneath.
		search_des_view.setOnClickListener(null);
		conditonView.setOnClickListener(null);
		conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {
			@Override
			public void callBack(String status) {
				// The qualified assignment updates the field that queryFormPostList sends, not the
				// callback parameter of the same name.
				MeetingListFragment.this.status = status;
				conditonView.setVisibility(View.GONE);
				top_layout.setVisibility(View.VISIBLE);
				queryFlowList(true);
			}
		});
		search_tv.setOnClickListener(this);
		shaixuan_tv.setOnClickListener(this);
		clearSearch.setOnClickListener(this);

		mListView = (XListView) root.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		// Load-more stays off until a response reports that more pages remain.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);

		emptyViewLayout = (EmptyViewLayout) root.findViewById(R.id.emptyView);
		emptyViewLayout.setButtons("", "重试",
				new EmptyViewLayout.ButtonClickListener() {
					@Override
					public void noDataClickListener(View view) {
					}

					@Override
					public void loadFailClickListener(View view) {
						// Retry passes false, so the rows are kept and currentPage, which a
						// failure leaves unchanged, is requested again.
						queryFlowList(false);
					}
				});
		mListView.setEmptyView(emptyViewLayout);

		registerForContextMenu(mListView);

		// Responses call noticeAdapter, which initData creates, so the adapter must exist before
		// the first response is handled.
		queryFlowList(true);

	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		super.initData();
		// The adapter wraps noticeBeanList directly; the queries only change that list and then
		// call notifyDataSetChanged.
		noticeAdapter = new MeetingAdapter(mContext, mImageFetcher,
				noticeBeanList);
		mListView.setAdapter(noticeAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
								final int position, long id) {
			// 列表头部占用第 0 项
			MeetingDetailActivity.skipMeetingDetailResult(MeetingListFragment.this.getActivity(), noticeBeanList.get(position - 1));
		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 长按审批：菜单项 id 即审批状态（2 同意，1 拒绝）
		menu.add(0, 2, 0, "同意");
		menu.add(0, 1, 1, "拒绝");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 列表头部占用第 0 项
		MeetingBean bean = noticeBeanList.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1);
		// Menu id 2 approves at once with an empty reason. Any other id opens the reason dialog,
		// whose confirm rejects with status 1.
		if (item.getItemId() == 2) {
			opr(bean, 2, "");
		} else {
			showAskDialog(bean);
		}
		return true;
	}

	/**
	 * Posts an approval decision for one entry: status 2 approves and 1 rejects with the given
	 * reason. On a reply the row's status is set locally to the sent value and the adapter
	 * redrawn, then the unread count is refreshed and the server's description is shown. Errors go
	 * to the shared error listener.
	 */
	public void opr(final MeetingBean noticeBean, final int status,String content) {

		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("type", "1033");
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
	 * Asks for a rejection reason in a dialog that shows only the confirm button. An empty reason
	 * shows a toast and sends nothing; otherwise opr rejects the entry with status 1.
	 */
	public void showAskDialog(final MeetingBean noticeBean){
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final EditText et = new EditText(mContext);
		et.setBackgroundColor(0);
		et.setHint("请输入拒绝理由");
		noMoneyDialog.setCustomView(et);
		noMoneyDialog.setConfirmButtonText(R.string.confirm);
		noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
			@Override
			public void confirmButtonClick(View v) {
				String contentStr=et.getText().toString();
				if(TextUtils.isEmpty(contentStr)){
					ShowUtils.showToast("拒绝原因不能为空");
				}else{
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
		case R.id.search_tv:
			search_bar.setVisibility(View.VISIBLE);
			bar_layout1.setVisibility(View.GONE);
			search_des_view.setVisibility(View.VISIBLE);
			break;
		// The filter view takes the place of the header; its OK callback reverses this and reloads
		// from page 1.
		case R.id.shaixuan_tv:
			conditonView.setVisibility(View.VISIBLE);
			top_layout.setVisibility(View.GONE);
			break;
		// Clearing the search also restores the header and reloads from page 1, so the request
		// carries an empty title.
		case R.id.search_clear:
			query.getText().clear();
			ShowUtils.hideSoftInput(getActivity()); //必须要隐藏键盘
			search_bar.setVisibility(View.GONE);
			bar_layout1.setVisibility(View.VISIBLE);
			search_des_view.setVisibility(View.GONE);
			queryFlowList(true);
			break;
		default:
			break;
		}
		
	}
}
