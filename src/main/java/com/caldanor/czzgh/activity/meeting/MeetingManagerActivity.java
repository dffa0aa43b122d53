/*
 * Shows a paged list of meeting notices loaded from the server, with pull-to-refresh, load-more
 * and a long-press attendance receipt. onResume and onRefresh reset currentPage to 1 and call
 * queryFlowList. onLoadMore requests the next page. Each parsed response is added to
 * noticeBeanList, which initData hands to the adapter, and advances currentPage. totalPageCount
 * decides whether load-more stays enabled. initData attaches the adapter to the list view found in
 * initViews, so it depends on initViews having run first.
 */
package com.caldanor.czzgh.activity.meeting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.MeetingAdapter;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.widget.EmptyViewLayout;
import com.caldanor.czzgh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：会议通知列表
 */
public class MeetingManagerActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Sent as "pageSize" with every list request.
	 */
	private long pageSize = 10; // 每页的个数
	/**
	 * The 1-based page the next queryFlowList asks for. It is incremented only after a response
	 * parses; after page 1 loads it holds 2.
	 */
	private long currentPage = 1; // 当前页
	/**
	 * Keeps refresh and load-more from starting a second request while one is pending. Only
	 * onRefresh and onLoadMore set it, and onLoad clears it on both success and error.
	 */
	private boolean isLoading = false;

	private XListView mListView = null; // 列表
	private MeetingAdapter noticeAdapter = null;// 列表适配器
	/**
	 * The same list object is given to the adapter in initData, so every change here is followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<MeetingBean> noticeBeanList = new ArrayList<MeetingBean>(); // 数据源

	/**
	 * Copied from the response's "pages" field. It stays 0 until the first non-empty value
	 * arrives.
	 */
	private int totalPageCount = 0; // 总页数

	/**
	 * Formats the last-refresh time shown by the list header.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());

	EmptyViewLayout emptyViewLayout = null;

	private SharedPreferencesManager sharedPreferencesManager;

	private View back;

	private TextView new_notice;
	private TextView txtTitle;

	@Override
	protected void onResume() {
		super.onResume();
		// Starting again from page 1 makes the response handler clear the old rows instead of
		// appending to them.
		currentPage = 1;
		startProgressDialog();
		queryFlowList();
	}

	// 查询会议列表
	protected void queryFlowList() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("pageIndex", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());
		String url = ServerUrl.URL_appMeetingNew_getList;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel apiData) {
						try {
							// onLoad runs before parsing, so the refresh and load-more indicators
							// stop and isLoading is cleared even when parsing throws.
							onLoad();
							hideWaitingDialog();
							String jsonString = apiData.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							// getString throws JSONException when "pages" is missing, which leads
							// to the load-failed empty view.
							String totalPages = jsonObjectRoot
									.getString("pages");
							// An empty "pages" value keeps the previous totalPageCount instead of
							// failing in parseInt.
							if (!totalPages.equals(""))
								totalPageCount = Integer.parseInt(totalPages);
							// Page 1 replaces the whole list; later pages append to it.
							if (currentPage == 1) {
								noticeBeanList.clear();
								noticeAdapter.notifyDataSetChanged();
							}
							// 解析
							MeetingBean tmpBean;
							// optJSONArray returns null when "list" is absent; jsonArray.length()
							// then throws, and the generic catch shows the load-failed state.
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							ArrayList<MeetingBean> list = new ArrayList<MeetingBean>();
							for (int i = 0; i < jsonArray.length(); ++i) {
								tmpBean = new MeetingBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								// Each element is re-serialised and mapped by Gson, so MeetingBean
								// fields must match the JSON keys.
								tmpBean = new Gson().fromJson(
										jsonObject.toString(), MeetingBean.class);
								list.add(tmpBean);
							}
							if (list.size() > 0) {
								noticeBeanList.addAll(list);
								noticeAdapter.notifyDataSetChanged();
							}

							// The no-data view appears only when the list is empty after merging,
							// so an empty later page keeps the earlier rows.
							if (noticeBeanList.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout.setState(EmptyViewLayout.state_no_data);
							}

							// Example: with totalPageCount 3, page 2 leaves load-more enabled and
							// page 3 disables it. If "pages" never arrived (count 0), it is
							// disabled right after page 1.
							if (currentPage >= totalPageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// Failed requests never reach this line, so a retry asks for the same
							// page again.
							++currentPage;
						} catch (JSONException e) {
							e.printStackTrace();
							mListView.setEmptyView(emptyViewLayout);
							emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
						} catch (Exception e) {
							e.printStackTrace();
							mListView.setEmptyView(emptyViewLayout);
							emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						// On a network or server error the empty view shows the load-failed state
						// with its retry button, and currentPage is left unchanged.
						hideWaitingDialog();
						Utils.showError(mContext, error);
						onLoad();
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
					}
				});
	}

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			// Resetting the page makes the response replace the list rather than append to it.
			currentPage = 1;
			queryFlowList();
		}
	}

	/**
	 * 上拉加载更多监听
	 */
	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			queryFlowList();
		}
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		isLoading = false;
		// Both stop calls are made whichever gesture started the request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(sdf.format(new Date()));
	}

	/**
	 * Item点击事件监听
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position - 1 skips the list header at position 0.
			MeetingDetailActivity.skipMeetingDetailResult(MeetingManagerActivity.this,
					noticeBeanList.get(position - 1));
		}
	};

	@Override
	public void initViews(Context context, View root) {
		sharedPreferencesManager = new SharedPreferencesManager(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeetingManagerActivity.this.finish();
			}
		});

		new_notice = (TextView) findViewById(R.id.right_txt);
		new_notice.setText(R.string.add_str);

		txtTitle = (TextView) findViewById(R.id.middle_txt);
		txtTitle.setText("会议通知");
		
		// 显示添加会议通知按钮
		new_notice.setVisibility(View.VISIBLE);
		new_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewMeetingActivity.class);
				startActivity(intent);
			}
		});

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		// Retry calls queryFlowList directly, so it neither shows the progress dialog nor sets
		// isLoading.
		emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void noDataClickListener(View view) {
			}

			@Override
			public void loadFailClickListener(View view) {
				queryFlowList();
			}
		});

		mListView.setEmptyView(emptyViewLayout);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mListView); // 注册
		findViewById(R.id.title_bt_1).setOnClickListener(this);
		findViewById(R.id.title_bt_2).setOnClickListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// This is the only item, so onContextItemSelected does not check the item id.
		menu.add(0, 1, 0, "参会回执");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 列表头部占用第 0 项
		final MeetingBean bean = noticeBeanList.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1);
		// The dialog closes before the receipt is posted for the pressed row.
		final MeetingReceiptDialog dialog = new MeetingReceiptDialog(this);
		dialog.setCallBackInterface(new MeetingReceiptDialog.CallBackInterface() {
			@Override
			public void callBack(String is_attend) {
				dialog.dismiss();
				receipt(bean, is_attend);
			}
		});
		dialog.showPopWindow();
		return true;
	}

	/** 参会回执：is_attend 1 参加，2 不参加 */
	private void receipt(MeetingBean bean, String is_attend) {
		// Posts the choice made in the dialog. On success only the server's description is
		// toasted; the list is not reloaded.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("meeting_id", bean.getInt_id());
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("is_attend", is_attend);
		getDataFromServer(Request.Method.POST, ServerUrl.URL_MEETINGRECEIPT, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel apiData) {
						hideWaitingDialog();
						ShowUtils.showToast(apiData.getDescription());
					}
				}, mErrorListener);
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		// The image fetcher is handed to the adapter.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		noticeAdapter = new MeetingAdapter(mContext, mImageFetcher,
				noticeBeanList);
		mListView.setAdapter(noticeAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_meeting_manager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_1:// 审批管理
			MeetingFragmentActivity.skipMeetingFragmentActivity(mContext, 0);
			break;
		case R.id.title_bt_2:// 发布管理
			startActivity(new Intent(mContext, MeetingListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 拒绝或者同意
	 * 
	 * @param noticeBean
	 * @param status
	 * @param content
	 */
	public void opr(final NoticeBean noticeBean, final int status,
			final String content) {
		// Posts an approval decision with type "1002". On success it sets the status on the same
		// bean the adapter shows and refreshes the unread count. In the code shown, its only
		// caller is showAskDialog, with status 1.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "1002");
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("formpost_int_id", noticeBean.getInt_id());
		paramMap.put("status", status + "");
		paramMap.put("reason", content);
		String url = ServerUrl.URL_VERIFYFORMPOST;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel apiData) {
						hideWaitingDialog();
						try {
								noticeBean.setStatus(status);
								noticeAdapter.notifyDataSetChanged();
								// 请求 消息数目
								DingDingService.getUnReadNum();
								ShowUtils.showToast(
										apiData.getDescription());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	/**
	 * 输入拒绝理由
	 */
	public void showAskDialog(final NoticeBean noticeBean) {
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final EditText et = new EditText(mContext);
		// Fully transparent ARGB, so the text field blends into the dialog.
		et.setBackgroundColor(0x00000000);
		et.setHint("请输入拒绝理由");
		noMoneyDialog.setCustomView(et);
		noMoneyDialog.setConfirmButtonText(R.string.confirm);
		// Only the confirm button is shown.
		noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
			@Override
			public void confirmButtonClick(View v) {
				String contentStr = et.getText().toString();
				// An empty reason leaves the dialog open with a toast, and no request is sent.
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
}
