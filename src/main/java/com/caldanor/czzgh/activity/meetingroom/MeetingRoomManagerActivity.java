/*
 * Shows the signed-in user's meeting-room form posts as a paged pull-to-refresh list, ten per
 * page, parsing each server page into one backing list that the adapter displays. onResume,
 * pull-to-refresh and a result from the detail screen restart at page 1, while load-more requests
 * whatever page currentPage points to. currentPage, isLoading and totalPageCount are shared by
 * these paths and change only when a response arrives. Tapping a row opens the detail screen, the
 * title buttons open a tabbed screen, and a refusal dialog posts a verify request and updates the
 * item's status locally.
 */
package com.caldanor.czzgh.activity.meetingroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.bean.form.MeetingRoomBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SecurityListManager;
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

public class MeetingRoomManagerActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private long pageSize = 10;
	/**
	 * Counts from 1 and, after a successful load, names the next page to request rather than the
	 * one on screen.
	 */
	private long currentPage = 1;
	/**
	 * Blocks a second refresh or load-more while one is in flight; onLoad clears it on both
	 * success and error.
	 */
	private boolean isLoading = false;
	private XListView mListView = null;
	private MeetingRoomAdapter noticeAdapter = null;
	private ArrayList<MeetingRoomBean> noticeBeanList = new ArrayList<MeetingRoomBean>();
	/**
	 * Stays 0 until a response gives "pages", and with 0 any page turns load-more off.
	 */
	private int totalPageCount = 0;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	private TextView new_notice;

	private View back;

	private TextView txtTitle;

	private SharedPreferencesManager sharedPreferencesManager;

	private String type = "";
	private String status = "";

	EmptyViewLayout emptyViewLayout = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here makes each return to the screen replace the list instead of appending,
		// since the handler clears rows only on page 1.
		currentPage = 1;
		startProgressDialog();
		queryFlowList();
	}

	protected void queryFlowList() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("formType", formtype);
		paramMap.put("my_type", "1");
		// The user id is read from preferences on every request.
		paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_GETFORMPOSTLIST1;

		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							// Runs before parsing so that isLoading is cleared and the list
							// indicators stop even when parsing throws below.
							onLoad();
							hideWaitingDialog();
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							String totalPages = jsonObjectRoot.getString("pages");
							// If "pages" is empty, totalPageCount keeps its value from the last
							// response. If the key is missing, getString throws, and the catch
							// below leaves the list as it was.
							if (!totalPages.equals(""))
								totalPageCount = Integer.parseInt(totalPages);
							// 如果当前为首页，则先清空列表，再更新内容
							if (currentPage == 1) {
								noticeBeanList.clear();
								// This notify is needed because an empty first page never reaches
								// the later notify, and stale rows would otherwise stay visible.
								noticeAdapter.notifyDataSetChanged();
							}

							// optJSONArray gives null when "list" is absent; length() then throws
							// a NullPointerException, which the generic catch turns into the
							// failed state.
							JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
							ArrayList<MeetingRoomBean> list = new ArrayList<MeetingRoomBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								MeetingRoomBean mBean = new MeetingRoomBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Row fields come from the JSON text in "ext"; if "ext" is
								// missing, optString yields an empty string, the constructor
								// throws, and the whole page fails rather than only that row.
								JSONObject jsonObjectChild = new JSONObject(jsonObject.optString("ext"));
								mBean = JsonUtil.parseJsonToBean(jsonObjectChild,
										MeetingRoomBean.class);
								// These four values come from the outer row object and are set
								// after the ext parse, so they win over any same-named fields in
								// ext; the numeric status is converted by
								// ApprovalBean.fromFormStatus.
								mBean.setUser_id(jsonObject.optString("member_int_id"));
								mBean.setInt_id(jsonObject.optString("int_id"));
								mBean.setStatus(ApprovalBean.fromFormStatus(jsonObject.optInt("status")));
								mBean.setCreate_time(jsonObject.optString("create_time"));
								list.add(mBean);
							}
							// A page with no rows changes nothing, so a load-more that returns
							// nothing keeps the current rows.
							if (list.size() > 0) {
								noticeBeanList.addAll(list);
								noticeAdapter.notifyDataSetChanged();
							}
							// The no-data state is shown only when the whole list is empty, not
							// merely the latest page.
							if (noticeBeanList.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout.setState(EmptyViewLayout.state_no_data);
							}
							// totalPageCount holds the page count from "pages", not an item count.
							// Example: with pages = 3, once page 3 has loaded, 3 >= 3 turns
							// load-more off. currentPage is then raised to 4.
							if (currentPage >= totalPageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							// Raised only on success, so after a failure the retry button and the
							// next load-more ask for the same page again.
							currentPage++;
						} catch (JSONException e) {
							e.printStackTrace();
							// If page 1 had already cleared the list, the failed state is shown
							// over an empty list.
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
					public void onErrorResponse(Request<?> request, VolleyError error) {
						hideWaitingDialog();
						Utils.showError(mContext, error);
						onLoad();
						// A network error keeps any rows already loaded and only switches the
						// empty view to the failed state.
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
					}
				});
	}

	@Override
	public void onRefresh() {
		if (isLoading)
			return;
		isLoading = true;
		// Restarting at page 1 makes the response handler clear the list before adding rows.
		currentPage = 1;
		queryFlowList();

	}

	@Override
	public void onLoadMore() {
		if (isLoading)
			return;
		isLoading = true;
		// currentPage already points to the next page after a successful load
		queryFlowList();

	}

	/**
	 * Common end of every load, called from both the success and error handlers; it stamps the
	 * refresh label with the current time.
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
		new_notice.setText("申请");
		txtTitle = (TextView) findViewById(R.id.middle_txt);
		txtTitle.setText(R.string.meetingroom_title_str);
		new_notice.setVisibility(View.VISIBLE);
		new_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MeetingRoomManagerActivity.this, NewMeetingRoomActivity.class);
				startActivity(intent);
			}
		});
		// 有会议室审批权限才显示审批入口
		findViewById(R.id.title_fragment).setVisibility(SecurityListManager.isHaveSecurity("30") ? View.VISIBLE : View.GONE);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		// Load-more stays off until a response reports more pages than the current one.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {

			@Override
			public void noDataClickListener(View view) {

			}

			@Override
			public void loadFailClickListener(View view) {
				// Retries directly without setting isLoading, using whatever page currentPage
				// still holds after the failure.
				queryFlowList();
			}
		});
		mListView.setEmptyView(emptyViewLayout);
		registerForContextMenu(mListView);
		title_bt_1 = (TextView) findViewById(R.id.title_bt_1);
		title_bt_1.setOnClickListener(this);
		title_bt_2 = (TextView) findViewById(R.id.title_bt_2);
		title_bt_2.setOnClickListener(this);

	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		// Uses mListView, so it relies on initViews having run first.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// The handlers call notifyDataSetChanged after each change to noticeBeanList, which is
		// handed to the adapter here.
		noticeAdapter = new MeetingRoomAdapter(mContext, mImageFetcher, noticeBeanList);
		mListView.setAdapter(noticeAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_manager;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, VacateDetailActivity.class);
			// The tapped position counts one row before the first bean, so position 1 maps to
			// index 0.
			intent.putExtra("vacateId", noticeBeanList.get(position - 1).getInt_id());
			intent.putExtra("from", "list");
			// onActivityResult does not check this request code; any OK result restarts paging.
			startActivityForResult(intent, 2324);
		}
	};

	/**
	 * Posts a verify request of type "1002" for one form post with the given status and reason.
	 * Only after the server answers does it set that status on the bean, refresh the adapter and
	 * the unread count, and toast the server's description. Errors go to the inherited
	 * mErrorListener.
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
	 * Asks for a refusal reason; only the confirm button is visible. An empty reason shows a toast
	 * and sends nothing, otherwise opr is called with status 1.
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
			public void backKeyClick(DialogInterface dialog) {
			}
		});
		noMoneyDialog.showDialog();
	}

	private TextView title_bt_1, title_bt_2;
	/**
	 * Sent as "formType" on every list request.
	 */
	private String formtype = "1004";

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bt_1:
			// Opens the tabbed screen on tab 0; title_bt_2 opens tab 1.
			MeetingRoomFragmentActivity.skipMeetingRoomFragmentActivity(mContext, 0);
			break;

		case R.id.title_bt_2:
			MeetingRoomFragmentActivity.skipMeetingRoomFragmentActivity(mContext, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// onResume runs next and reloads the list from page 1.
			currentPage = 1;
		}
	}
}
