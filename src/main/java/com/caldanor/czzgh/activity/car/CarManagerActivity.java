/*
 * Shows a paged, pull-to-refresh list of car form posts submitted by the stored user, fetched from
 * the server and drawn through CarAdapter. onResume resets to page 1 and calls queryFlowList,
 * whose success callback turns each entry's "ext" JSON into a CarBean, appends it to the shared
 * noticeBeanList and advances currentPage. onRefresh and onLoadMore reuse that request, guarded by
 * isLoading, which onLoad clears. The callbacks touch mListView and noticeAdapter, so the views
 * and adapter must be set up before a reply arrives. Row taps open CarDetailActivity, the top
 * button opens NewCarActivity, the two tab buttons open CarFragmentActivity, and opr posts an
 * approval decision for a NoticeBean.
 */
package com.caldanor.czzgh.activity.car;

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
import com.caldanor.czzgh.adapter.CarAdapter;
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.bean.form.CarBean;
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

/**
 * 用车管理
 */
public class CarManagerActivity extends BaseActivity implements
        XListView.IXListViewListener, View.OnClickListener {
    /**
     * Sent as the pageSize parameter, so each reply holds at most this many rows.
     */
    private long pageSize = 10;// 每页显示的条数
    /**
     * Holds the page number of the next request rather than the last one shown; a value of 1 makes
     * the next reply replace the list, and it rises only after a reply parses successfully.
     */
    private long currentPage = 1; // 当前处于哪一页
    /**
     * Set by onRefresh and onLoadMore and cleared by onLoad, so a second pull while a request is
     * running is ignored; onResume and the retry button call queryFlowList directly without
     * checking it.
     */
    private boolean isLoading = false;// listview是否正在刷新
    private XListView mListView = null;// 列表
    private CarAdapter noticeAdapter = null;// 适配器
    /**
     * The adapter is built on this same list instance, so it is changed in place and then
     * announced with notifyDataSetChanged; item clicks also index into it.
     */
    private ArrayList<CarBean> noticeBeanList = new ArrayList<CarBean>(); // 需要展示的用车列表
    /**
     * Read from the reply's "pages" field and compared with currentPage to decide whether pulling
     * up may load more.
     */
    private int totalPageCount = 0;// 总页数
    /**
     * Formats the current time for the list's last-refresh label in onLoad.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private String type = "";
    private String status = "";

    private SharedPreferencesManager sharedPreferencesManager;
    EmptyViewLayout emptyViewLayout = null; // 缺省页
    private View back;// 顶部退回按钮
    private TextView new_notice;// 顶部申请按钮
    private TextView txtTitle;

    /**
     * Sent as the formType parameter of the list request.
     */
    private String formtype="1008";
    @Override
    protected void onResume() {
        super.onResume();
        // Reset so the reply clears and rebuilds the list, which also reloads it on return from
        // the detail or new-form screens.
        this.currentPage = 1;
        this.startProgressDialog();
        queryFlowList();
    }

    // 获取用车列表
    protected void queryFlowList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        showWaitingDialog();
        paramMap.put("currentPage", this.currentPage + "");
        paramMap.put("pageSize", this.pageSize + "");
        paramMap.put("formType", this.formtype);
        paramMap.put("my_type", "1");
        // The list is limited to entries for the user id stored in shared preferences.
        paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_GETFORMPOSTLIST1;
        super.getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        try {
                            // Called first so the refresh indicators stop and isLoading clears
                            // even if parsing below throws.
                            onLoad();
                            hideWaitingDialog();
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            // getString throws a JSONException when "pages" is absent, which ends
                            // in showParseError.
                            String totalPages = jsonObjectRoot.getString("pages");
                            // An empty "pages" value keeps the previous totalPageCount.
                            if (!totalPages.equals("")) {
                                totalPageCount = Integer.parseInt(totalPages);
                            }
                            // Clearing only for page 1 makes a refresh replace the rows while
                            // later pages append.
                            if (currentPage == 1) {
                                noticeBeanList.clear();
                            }

                            // optJSONArray gives null when "list" is absent; the loop's length
                            // call then throws and the generic catch shows the load-fail state.
                            JSONArray jsonArray = jsonObjectRoot
                                    .optJSONArray("list");
                            ArrayList<CarBean> list = new ArrayList<CarBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CarBean carBean = new CarBean();
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                // Each entry carries its form fields as a JSON string in "ext";
                                // after parsing it, the top-level member id, int_id, status and
                                // create_time fields are set on the bean.
                                JSONObject jsonObjectChild = new JSONObject(jsonObject.optString("ext"));
                                CarBean bean = JsonUtil.parseJsonToBean(jsonObjectChild, CarBean.class);
                                bean.setUser_id(jsonObject.optString("member_int_id"));
                                bean.setInt_id(jsonObject.optString("int_id"));
                                // The numeric form status is mapped through
                                // ApprovalBean.fromFormStatus before it is stored.
                                bean.setStatus(ApprovalBean.fromFormStatus(jsonObject.optInt("status")));
                                bean.setCreate_time(jsonObject.optString("create_time"));
                                list.add(bean);
                            }
                            // Rows are added only after every entry has parsed, so one bad entry
                            // drops the whole page instead of leaving part of it.
                            if (list.size() > 0) {
                                noticeBeanList.addAll(list);
                            }
                            noticeAdapter.notifyDataSetChanged();
                            // The empty view shows only when no rows exist at all, not when a
                            // later page simply returns nothing.
                            if (noticeBeanList.isEmpty()) {
                                mListView.setEmptyView(emptyViewLayout);
                                emptyViewLayout.setState(EmptyViewLayout.state_no_data);
                            }

                            // Example: with 3 total pages, a reply for page 3 disables load-more,
                            // while a reply for page 2 enables it and the increment below makes
                            // the next pull ask for page 3.
                            if (currentPage >= totalPageCount) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            // 下一次请求的页码
                            currentPage++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseError();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showParseError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(Request<?> request,
                                                VolleyError error) {
                        // A network error keeps the rows already shown and leaves currentPage
                        // unchanged, so retry asks for the same page again.
                        hideWaitingDialog();
                        Utils.showError(mContext, error);
                        onLoad();
                        mListView.setEmptyView(emptyViewLayout);
                        emptyViewLayout
                                .setState(EmptyViewLayout.state_load_fail);
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Restarts from page 1 so the reply replaces the current rows.
        if (!isLoading) {
            isLoading = true;
            currentPage = 1;
            queryFlowList();
        }
    }

    @Override
    public void onLoadMore() {
        // Uses currentPage as already advanced by the previous successful reply.
        if (!isLoading) {
            isLoading = true;
            queryFlowList();
        }
    }

    /**
     * Ends both pull states and stamps the refresh time; every reply path calls it, because it is
     * what clears isLoading.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    // Shows the error state when a reply cannot be parsed; a failed first page clears the list.
    private void showParseError() {
        // currentPage is still 1 here only when the first page failed, since it advances only
        // after a successful parse.
        if (currentPage == 1) {
            noticeBeanList.clear();
            noticeAdapter.notifyDataSetChanged();
        }
        mListView.setEmptyView(emptyViewLayout);
        emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 列表带有头部，位置需减一
            Intent intent = new Intent(mContext, CarDetailActivity.class);
            // The row's int_id is passed under the "vacateId" key; the result code is not read in
            // onActivityResult, and onResume reloads the list instead.
            intent.putExtra("vacateId", noticeBeanList.get(position - 1).getInt_id());
            startActivityForResult(intent, 2324);
        }
    };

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
        new_notice.setText("\u7533\u8bf7");
        txtTitle = (TextView) findViewById(R.id.middle_txt);
        txtTitle.setText("\u7528\u8f66\u7ba1\u7406");
        new_notice.setVisibility(View.VISIBLE);

        new_notice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CarManagerActivity.this, NewCarActivity.class);
                startActivity(intent);
            }
        });

        View v = findViewById(R.id.title_fragment);
        // 有用车审批权限才显示审批入口
        v.setVisibility(SecurityListManager.isHaveSecurity("25") ? View.VISIBLE : View.GONE);

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        // Load-more stays off until a reply reports more pages than the current one.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(itemClickListener);

        emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
        // Only the load-fail state gets a working button; it reruns the request for the current
        // page.
        emptyViewLayout.setButtons("", "\u91cd\u8bd5", new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void noDataClickListener(View v) {
            }

            @Override
            public void loadFailClickListener(View v) {
                // 重试
                queryFlowList();
            }
        });
        // Lets the list show emptyViewLayout whenever the adapter has no rows.
        mListView.setEmptyView(emptyViewLayout);
        registerForContextMenu(mListView);

        title_bt_1 = (TextView) findViewById(R.id.title_bt_1);
        title_bt_1.setOnClickListener(this);
        title_bt_2 = (TextView) findViewById(R.id.title_bt_2);
        title_bt_2.setOnClickListener(this);
    }

    private TextView title_bt_1, title_bt_2;

    @Override
    public void bindListener() {

    }

    @Override
    public void initData() {
        // The image fetcher with its cache is handed to the adapter below for the rows' images.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        // The adapter receives the same noticeBeanList instance that queryFlowList fills.
        noticeAdapter = new CarAdapter(mContext, mImageFetcher, noticeBeanList);
        mListView.setAdapter(noticeAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_manager;
    }

    private void delete(int pos) {
    }

    /**
     * 审核表单
     */
    public void opr(final NoticeBean noticeBean, final int status, String content) {

        // Posts a decision with the given status and reason for the notice's int_id; on success it
        // updates the local status without reloading, refreshes the unread count through
        // DingDingService and shows the server's description, while errors go to the shared
        // mErrorListener.
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "1002");
        paramMap.put("user_id", new SharedPreferencesManager(mContext)
                .readUserId());
        paramMap.put("formpost_int_id", noticeBean.getInt_id());
        paramMap.put("status", status + "");
        paramMap.put("reason", content);

        String url = ServerUrl.URL_VERIFYFORMPOST;
        super.getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        hideWaitingDialog();
                        try {
                            // The status changes only inside the success callback, so a failed
                            // post leaves the row as it was.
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
     * Asks for a reason in an EditText placed in the dialog, with only the confirm button visible;
     * empty input shows a toast and keeps the dialog open, while any text is sent through opr with
     * status 1.
     */
    public void showAskDialog(final NoticeBean noticeBean) {
        final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
        noMoneyDialog.setTitle("\u786e\u8ba4\u64cd\u4f5c");
        noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
        final EditText et = new EditText(mContext);
        et.setBackgroundColor(Color.TRANSPARENT);
        et.setHint("\u8bf7\u8f93\u5165\u62d2\u7edd\u7406\u7531");
        noMoneyDialog.setCustomView(et);
        noMoneyDialog.setConfirmButtonText(R.string.confirm);
        noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
        noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {

            @Override
            public void confirmButtonClick(View v) {
                final String contentStr = et.getText().toString();
                // TextUtils.isEmpty rejects only zero-length text, so a reason made only of spaces
                // is still sent.
                if (TextUtils.isEmpty(contentStr)) {
                    ShowUtils.showToast("\u62d2\u7edd\u539f\u56e0\u4e0d\u80fd\u4e3a\u7a7a");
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
        // The two tab buttons open CarFragmentActivity on tab index 0 or 1.
        switch (view.getId()) {
            case R.id.title_bt_1:
                CarFragmentActivity.skipCarFragmentActivity(mContext, 0);
                break;
            case R.id.title_bt_2:
                CarFragmentActivity.skipCarFragmentActivity(mContext, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onResume, which runs right after, reloads from page 1.
    }
}
