/*
 * Shows a paged list of notices loaded from the server in an XListView with pull-to-refresh and
 * load-more. Each resume, refresh, load-more or retry calls queryFlowList, which sends
 * currentPage. Its response clears the shared list on page 1 or appends to it, turns load-more on
 * or off against the reported page count, and advances currentPage. The isLoading flag blocks
 * overlapping refresh and load-more gestures until onLoad clears it. Permission checks decide
 * which header buttons show, and opr posts a verify action for one notice after showAskDialog
 * collects a reason.
 */
package com.caldanor.czzgh.activity.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.UnReadCountManager;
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

public class NoticeManagerActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
	/**
	 * Sent as the page size on every list request, so one page holds up to 10 notices.
	 */
	private long pageSize = 10;
	/**
	 * One-based number of the next page to request; it moves forward only after a response parses
	 * successfully.
	 */
	private long currentPage = 1;
	/**
	 * Only onRefresh and onLoadMore set this; onResume and the retry button query without it.
	 */
	private boolean isLoading = false;
	private XListView mListView = null;
	private NoticeAdapter noticeAdapter = null;
	/**
	 * The adapter holds this same list instance, so every clear or addAll here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<NoticeBean> noticeBeanList = new ArrayList<NoticeBean>();
	private int totalPageCount = 0; // 总页数
	private SharedPreferencesManager sharedPreferencesManager;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault()); // 下拉刷新的更新时间格式
	private String type = "";
	/**
	 * List filter sent as "status"; opr's int parameter of the same name is a different value.
	 */
	private String status = "2";
	private View back;
	private TextView txtTitle, new_notice;
    private TextView title_bt_1;
    private TextView title_bt_2;


	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen, including after NewNoticeActivity closes, reloads from page
		// 1 and so replaces the shown list.
		currentPage = 1;
		startProgressDialog();
		queryFlowList();
	}

	/**
	 * 获取列表
	 */
	protected void queryFlowList() {

		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Captured so the callback clears, checks and advances from the page this request asked
		// for, whatever currentPage holds when the response arrives.
		final long requestPage = currentPage;
		paramMap.put("currentPage", requestPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("type", type + "");
		paramMap.put("status", status + "");
		paramMap.put("title", "");
		String url = ServerUrl.URL_GETBULLETINLIST;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							// Runs before any parsing so isLoading is cleared and both spinners
							// stop even when the JSON below throws.
							onLoad();

							hideWaitingDialog();

							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							// getString throws when "pages" is missing; the catch below then
							// leaves the list and currentPage unchanged.
							String totalPages = jsonObjectRoot
									.getString("pages");
							// An empty "pages" string leaves totalPageCount at its previous value
							// instead of failing parseInt.
							if (!totalPages.equals("")) {
								totalPageCount = Integer.parseInt(totalPages);
							}

							// A first-page response replaces the list; any later page is appended.
							if (requestPage == 1) {
								noticeBeanList.clear();
								noticeAdapter.notifyDataSetChanged();
							}

							// optJSONArray returns null when "list" is absent or not an array; the
							// length() call in the loop then throws and the generic catch below
							// handles it.
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								NoticeBean bean = new NoticeBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								// Each array element is turned back into a JSON string and mapped
								// by Gson onto NoticeBean fields.
								bean = new Gson().fromJson(
										jsonObject.toString(), NoticeBean.class);
								list.add(bean);
							}
							if (list.size() > 0) {
								noticeBeanList.addAll(list);
								noticeAdapter.notifyDataSetChanged();
							}

							// The empty state is shown only when no notices are held at all, for
							// example when page 1 returns an empty list.
							if (noticeBeanList.isEmpty()) {
								mListView.setEmptyView(emptyViewLayout);
								emptyViewLayout.setState(EmptyViewLayout.state_no_data);
							}

							// With pages = 3, loading page 3 gives requestPage 3, so load-more
							// is turned off before currentPage becomes 4. While totalPageCount is
							// still 0, this check always turns load-more off.
							if (requestPage >= totalPageCount) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}

							// 成功后指向下一页
							currentPage = requestPage + 1;

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// currentPage is not changed on error, so the retry button requests the
						// same page again.
						hideWaitingDialog();
						Utils.showError(mContext, error);
						onLoad();
						mListView.setEmptyView(emptyViewLayout);
						emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
					}
				});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A gesture that arrives while a request is running is dropped, not queued.
		if (!isLoading) {
			isLoading = true;
			// Resetting to page 1 makes the response clear the list before adding the fresh items.
			currentPage = 1;
			queryFlowList();
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			// currentPage 已在上次加载成功后指向下一页
			queryFlowList();
		}
	}

	/**
	 * Called from both the success and the error callback, so every request ends the refresh and
	 * load-more animations.
	 */
	private void onLoad() {
		isLoading = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The shown time is when the response arrived, formatted with the pattern in sdf.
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
		txtTitle.setText("通知公告");
		// With permission "10" the create button shows and opens NewNoticeActivity; without it,
		// title_bt_2 is hidden instead.
		if (SecurityListManager.isHaveSecurity("10")) {// 新建
			new_notice.setVisibility(View.VISIBLE);
			new_notice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeManagerActivity.this,
                            NewNoticeActivity.class);
                    startActivity(intent);
				}
			});
		}else {
			findViewById(R.id.title_bt_2).setVisibility(View.GONE);
		}


        // Without permission "11", title_bt_1 is hidden.
        if(!SecurityListManager.isHaveSecurity("11")) {
            findViewById(R.id.title_bt_1).setVisibility(View.GONE);
        }

        // Reads visibility set by the two checks above, so it must run after them.
        if(findViewById(R.id.title_bt_2).getVisibility() == View.GONE
                && findViewById(R.id.title_bt_1).getVisibility() == View.GONE) {
            //都没有权限则隐藏fragment
            findViewById(R.id.title_fragment).setVisibility(View.GONE);
        }

		mListView = (XListView) findViewById(R.id.xListView);
		noticeAdapter = new NoticeAdapter(NoticeManagerActivity.this,
				noticeBeanList);
		mListView.setAdapter(noticeAdapter);
		mListView.setXListViewListener(this);
		// Load-more stays off until a response reports more pages than the one just loaded.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(itemClickListener);
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		// The no-data button does nothing; the retry button calls queryFlowList with the current
		// page and does not set isLoading.
		emptyViewLayout.setButtons("",
				"重试",
				new EmptyViewLayout.ButtonClickListener() {

					@Override
					public void noDataClickListener(View view) {

					}

					@Override
					public void loadFailClickListener(View view) {
						queryFlowList();
					}
				});
		mListView.setEmptyView(emptyViewLayout);

		registerForContextMenu(mListView);

        title_bt_1 =  (TextView) findViewById(R.id.title_bt_1);
        // Both header buttons route to onClick below.
        title_bt_1.setOnClickListener(this);

        title_bt_2 =  (TextView) findViewById(R.id.title_bt_2);
        title_bt_2.setOnClickListener(this);

    }

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_notice_manager;
	}

	/**
	 * Assigned in initViews and used by both request callbacks, so queries must not complete
	 * before initViews has run.
	 */
	EmptyViewLayout emptyViewLayout = null;
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(NoticeManagerActivity.this,
					NoticeDetailActivity.class);
            // Subtracts one from the list position before indexing noticeBeanList, so position 1
            // opens the first notice.
            intent.putExtra("noticeBean",noticeBeanList.get(position - 1));
			startActivity(intent);
            // Called on every tap, whether or not this notice was opened before.
            UnReadCountManager.getUnReadCountManager().readOneToDo();
		}
	};

	private void delete(final int pos) {

	}


	/**
	 * Posts a verify request with a fixed type, the notice id, the given status and the reason. On
	 * success it sets the status on the bean in memory and redraws the list instead of reloading
	 * it. Failures go to mErrorListener.
	 */
	public void opr(final NoticeBean noticeBean, final int status, final String content) {

        showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("type", "1002");
        paramMap.put("user_id",  new SharedPreferencesManager(mContext)
                .readUserId());
        paramMap.put("formpost_int_id",  noticeBean.getInt_id());
        paramMap.put("status",  status +"");
        paramMap.put("reason",  content );

        String urlManager = ServerUrl.URL_VERIFYFORMPOST ;
        getDataFromServer(Request.Method.POST, urlManager, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
                      hideWaitingDialog();
                        try {
                            // Only the local copy changes, so the list reflects the new status
                            // until the next reload replaces it.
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
     * Builds a prompt with a text field for a rejection reason and shows only the confirm button.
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
                String contentStr =  et.getText().toString();
                // An empty reason shows a toast and leaves the dialog open; any other text calls
                // opr with status 1.
                if(TextUtils.isEmpty(contentStr)){
                  ShowUtils.showToast("拒绝原因不能为空");
                    return;
                }else{
                    opr(noticeBean,1,contentStr);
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
        // Each header button opens a different notice screen, and clicks on any other view are
        // ignored.
        switch (view.getId()){
            case R.id.title_bt_1:
                Intent intent = new Intent(mContext, NoticeFragmentActivity.class);
                startActivity(intent);
                break;

            case R.id.title_bt_2:
                Intent intent2 = new Intent(mContext, NoticeListActivity.class);
                startActivity(intent2);
                break;


            default:
                break;

        }

    }

}
