/*
 * Shows a paged, pull-to-refresh list of form posts fetched from the server, and lets the user
 * search, filter by status and open an entry's detail screen. queryFlowList uses the "isOwner"
 * argument to pick one of two GET queries. Both queries add parsed MeetingRoomBean rows to
 * noticeBeanList, which the adapter displays, and both advance currentPage. Refresh, load-more,
 * the search box, the filter view, the retry button and activity results all lead back into
 * queryFlowList. requestGen numbers each list request so that only the latest one's callbacks
 * touch the shared list and paging state.
 */
package com.caldanor.czzgh.activity.meetingroom;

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
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.bean.form.MeetingRoomBean;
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

/**
 * 会议室列表
 */
public class MeetingRoomListFragment extends BaseFragment implements XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * Page size sent with every list query.
	 */
	private long pageSize = 10;
	/**
	 * 1-based number of the next page to request. It is reset to 1 on refresh and incremented
	 * after each successful list response, so the response for page 1 leaves it at 2.
	 */
	private long currentPage = 1;
	private boolean isLoading = false;
	/**
	 * Incremented by each list query. A callback whose captured value no longer matches is
	 * dropped, so an older request that finishes after a newer one cannot overwrite the list or
	 * the paging state.
	 */
	private int requestGen = 0;
	private XListView mListView = null;
	private MeetingRoomAdapter noticeAdapter = null;

	/**
	 * The adapter is built over this same list, so the queries change it and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<MeetingRoomBean> noticeBeanList = new ArrayList<MeetingRoomBean>();
	/**
	 * Page count from the last form-post response, compared with currentPage to decide whether
	 * load-more stays enabled.
	 */
	private int totalPageCount = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private NoticeConditonView conditonView = null;
	/**
	 * Sent as form_type in the form-post query and as type in opr.
	 */
	private String form_type = "1004";
	/**
	 * Status filter for the form-post query. It is first read from the "status" argument, then
	 * replaced by the filter view's choice.
	 */
	private String status = "";
	EmptyViewLayout emptyViewLayout = null;
	private TextView search_tv,shaixuan_tv;
	private EditText query;
	private ImageButton clearSearch;
	private View search_bar,bar_layout1;

	private SharedPreferencesManager sharedPreferencesManager;
	private View search_des_view;
	private View top_layout;


	/**
	 * Only the exact argument string "true" selects queryMyList; a missing or null "isOwner"
	 * falls through to queryFormPostList.
	 */
	protected void queryFlowList(boolean isrefresh) {
		String isOwner = getArguments().getString("isOwner");


		if(!"true".equals(isOwner)) {
			queryFormPostList(isrefresh);
		}else{
			queryMyList(isrefresh);
		}
	}

	/**
	 * Sends currentPage, pageSize, the stored user id, form_type, status and the search box text
	 * as title. The response's "pages" and "list" fields drive paging and rows.
	 */
	protected void queryFormPostList(boolean isrefresh) {
		final int gen = ++requestGen;
		// A refresh empties the list right away, so old rows are not shown while the first page
		// loads.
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
		paramMap.put("member_int_id",new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("form_type", form_type);
		paramMap.put("status", status);
		paramMap.put("title", query.getText().toString());

		String url = ServerUrl.URL_GETFORMPOSTLIST;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						if (gen != requestGen) return;
						try {
							onLoad();
							hideWaitingDialog();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							// getString throws when "pages" is absent; the catch below then leaves
							// the list and currentPage untouched. An empty string keeps the
							// previous totalPageCount.
							String totalPages = jsonObjectRoot.getString("pages");
							if (!totalPages.equals(""))
								totalPageCount = Integer.parseInt(totalPages);
							// Page 1 replaces the rows instead of appending to them.
							if (currentPage == 1) {
								noticeBeanList.clear();
							}
							JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
							ArrayList<MeetingRoomBean> list = new ArrayList<MeetingRoomBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingRoomBean bean = new MeetingRoomBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								bean = new Gson().fromJson(jsonObject.toString(), MeetingRoomBean.class);
								// Each status is passed through ApprovalBean.fromFormStatus before
								// it is displayed.
								bean.setStatus(ApprovalBean.fromFormStatus(bean.getStatus()));
								list.add(bean);
							}
							if (list.size() > 0) {
								noticeBeanList.addAll(list);
							}
							noticeAdapter.notifyDataSetChanged();
							if (noticeBeanList.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout.setState(EmptyViewLayout.state_no_data);
							}
							// Example: with pages "3", the response for page 2 keeps load-more on
							// and moves currentPage to 3. After page 3, 3 >= 3 turns load-more
							// off.
							if (currentPage >= totalPageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							// Advances even when the page had no rows.
							currentPage ++;

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						if (gen != requestGen) return;
						hideWaitingDialog();
						Utils.showError(mContext, error);
						onLoad();
						// A failure shows the load-fail state, whose retry button calls
						// queryFlowList(false) for the same currentPage.
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
					}
				});

	}

	/**
	 * Unlike queryFormPostList, this sends user_int_id and an empty status, ignores the search
	 * text and the filter, and shows the waiting dialog itself.
	 */
	protected void queryMyList(final boolean isrefresh) {
		final int gen = ++requestGen;
		 showWaitingDialog();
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
		paramMap.put("status", "");
		paramMap.put("user_int_id",
				new SharedPreferencesManager(mContext).readUserId());

		String url = ServerUrl.URL_getMeetingRoomList;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						if (gen != requestGen) return;
						try {

							hideWaitingDialog();
							onLoad();

							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							
							JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
							// optInt gives 0 when "pages" is absent, so the check below sees 1 >=
							// 0 and disables load-more.
							int pageCount = jsonObjectRoot.optInt("pages");

							// Paging and currentPage are updated before the rows are parsed.
							if (currentPage >= pageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							currentPage=currentPage+1;

							List<MeetingRoomBean> list = new ArrayList<MeetingRoomBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingRoomBean bean = new MeetingRoomBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								bean = new Gson().fromJson(jsonObject.toString(), MeetingRoomBean.class);


								list.add(bean);
							}

							// An empty page leaves the list unchanged. On a refresh the list was
							// already cleared when the request was sent.
							if (list.size() > 0) {
								if (isrefresh) {
									noticeBeanList.clear();
								}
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
					public void onErrorResponse(Request<?> request, VolleyError error) {
						if (gen != requestGen) return;
						mErrorListener.onErrorResponse(request, error);
						onLoad();
					}
				});
	}

	  
    /**
     * isLoading blocks overlapping requests. Only onLoad resets it, and onLoad runs from the
     * success and error callbacks of the latest request.
     */
    @Override  
    public void onRefresh() {  
        if (!isLoading) {  
            isLoading = true;  
            currentPage = 1;
            queryFlowList(true);  
        }  
    }  
  
    /**
     * Requests currentPage, which the last response has already moved past the page it showed.
     */
    @Override  
    public void onLoadMore() {  
        if (!isLoading) {  
            isLoading = true;  
            queryFlowList(false);
        }  
    }  
  
    /** 
     * 停止加载动画并更新刷新时间 
     */  
    private void onLoad() {  
    	isLoading = false;
        mListView.stopRefresh();  
        mListView.stopLoadMore();  
        mListView.setRefreshTime(sdf.format(new Date()));  
    }

	@Override
	public void initViews(Context context, View root) {
		root.findViewById(R.id.layout1).setVisibility(View.GONE);
		root.findViewById(R.id.top_layout).setVisibility(View.GONE);
		// Initial status filter taken from the fragment arguments.
		status = getArguments().getString("status");
		sharedPreferencesManager = new SharedPreferencesManager(mContext);
		search_tv = (TextView) root.findViewById(R.id.search_tv);
		shaixuan_tv = (TextView) root.findViewById(R.id.shaixuan_tv);
		bar_layout1 = root.findViewById(R.id.shaixuan_tv);
		search_bar = root.findViewById(R.id.search_bar);
		query = (EditText) root.findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) root.findViewById(R.id.search_clear);
		clearSearch.setVisibility(View.VISIBLE);
		conditonView = (NoticeConditonView) root.findViewById(R.id.conditon_view);
		search_des_view = root.findViewById(R.id.search_des_view);
		top_layout = root.findViewById(R.id.top_layout);

		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's send action or on a hardware Enter key-down. Other
				// events, including Enter key-up, return false and are left to the default
				// handling.
				if(actionId == EditorInfo.IME_ACTION_SEND ||
						(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN))
				{
					search_des_view.setVisibility(View.GONE);
					// Reloads from page 1 with the typed text as the title filter. Only the
					// form-post query sends that filter.
					queryFlowList(true);
					ShowUtils.hideSoftInput(getActivity());

					return true;
				}
				return false;
			}
		});

		// On Android, setOnClickListener(null) still marks these views clickable, so taps on them
		// are consumed instead of reaching views behind them.
		search_des_view.setOnClickListener(null);
		conditonView.setOnClickListener(null);
		conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {
			@Override
			public void callBack(String selectedStatus) {
				// The chosen status replaces the filter, the filter view closes and the list
				// reloads from page 1.
				status = selectedStatus;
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
		// Load-more starts off until a response reports further pages.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);

		emptyViewLayout = (EmptyViewLayout) root.findViewById(R.id.emptyView);
		emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void noDataClickListener(View view) {
			}

			@Override
			public void loadFailClickListener(View view) {
				// Retry requests currentPage again rather than restarting from page 1.
				queryFlowList(false);
			}
		});
		mListView.setEmptyView(emptyViewLayout);

		registerForContextMenu(mListView);
		queryFlowList(true);

	}
    
    
    
    
    
    
    /**
     * Positions are offset by one, so position 1 opens noticeBeanList.get(0). Request code 2324
     * comes back through onActivityResult.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext, VacateDetailActivity.class);
			intent.putExtra("vacateId", noticeBeanList.get(position - 1).getInt_id());
			intent.putExtra("from", "list");
			startActivityForResult(intent, 2324);

		}
    	
    };
	@Override
	public void bindListener() {


	}

	@Override
	public void initData() {
		super.initData();
		// Wraps noticeBeanList itself, which is why the queries only need notifyDataSetChanged
		// after changing it.
		noticeAdapter = new MeetingRoomAdapter(mContext, mImageFetcher,
				noticeBeanList);
		mListView.setAdapter(noticeAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_list;
	}

	/**
	 * Posts the given status and reason for one entry. On success it sets that status on the bean
	 * locally instead of reloading, refreshes the unread count through DingDingService and toasts
	 * the server's description. Errors go to mErrorListener.
	 */
	public void opr(final MeetingRoomBean noticeBean, final int status, String content) {
		showWaitingDialog();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", form_type);
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("formpost_int_id", noticeBean.getInt_id());
		paramMap.put("status", status+"");
		paramMap.put("reason", content);
		String url = ServerUrl.URL_VERIFYFORMPOST;

		getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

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
	 * Collects a reason in an EditText. Confirming with empty text only shows a toast; otherwise
	 * it calls opr with status 1.
	 */
	public void showAskDialog(final MeetingRoomBean noticeBean) {

		/**
		 * 审批操作
		 */
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");

		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);

		final EditText et=new EditText(mContext);
		et.setBackgroundColor(Color.TRANSPARENT);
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

		// search_tv shows the search bar. shaixuan_tv swaps the top layout for the filter view.
		// search_clear empties the text, hides the search bar and reloads page 1 without a title
		// filter.
		switch (view.getId()){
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
		// Any request code that returns RESULT_OK reloads from page 1, so changes made in the
		// detail screen show up in the list.
		if(resultCode==Activity.RESULT_OK)
		queryFlowList(true);
	}

}
