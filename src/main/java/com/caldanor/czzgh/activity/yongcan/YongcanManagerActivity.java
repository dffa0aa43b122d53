/*
 * Shows the current user's paged list of submissions for form type 1031, fetched from the server
 * 10 rows at a time into an XListView. onResume, pull-to-refresh, load-more and the retry button
 * all go through queryFlowList. The isLoading flag and currentPage are shared between these calls:
 * the flag blocks overlapping pull actions until onLoad clears it, and each successful response
 * advances the page. Tapping a row opens the detail screen, and the title buttons open a tabbed
 * screen. opr and showAskDialog send a status change with a reason for a NoticeBean.
 */
package com.caldanor.czzgh.activity.yongcan;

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
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.NoticeBean;
import com.caldanor.czzgh.bean.form.YongcanBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.JsonUtil;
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
 * 公务接待申请列表页面
 */
public class YongcanManagerActivity extends BaseActivity implements
        XListView.IXListViewListener,
View.OnClickListener {

    private View back;
    private TextView new_notice;
    private TextView title_bt_1;
    private TextView title_bt_2;
    private TextView txtTitle;
    private SharedPreferencesManager sharedPreferencesManager;
    /**
     * 每页加载多少条
     */
    private long pageSize = 10;
    /**
     * 当前加载第几页
     */
    private long currentPage = 1;

    private boolean isLoading = false;

    /**
     * listView
     */
    private XListView mListView = null;

    /**
     * 适配器
     */
    private YongcanAdapter noticeAdapter = null;

    /**
     * 申请对象
     */
    private ArrayList<YongcanBean> noticeBeanList = new ArrayList<YongcanBean>();

    /**
     * 总页数
     */
    private int totalPageCount = 0;

    /**
     * Formats the time shown as the list's last refresh time in onLoad.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private String type = "";

    private String status = "";

    EmptyViewLayout emptyViewLayout = null;
    private String formtype = "1031";

    /**
     * Runs on first display and on every return from another screen, so the list is always
     * reloaded from page 1. It does not set isLoading, so a pull gesture made during this load can
     * start a second request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentPage = 1;
        startProgressDialog();
        queryFlowList();
    }

    /**
     * 根据条件查询申请
     */
    protected void queryFlowList() {
        // The server receives the page number and size as strings. For example, the second
        // load-more sends currentPage "3" and pageSize "10".
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize", pageSize + "");
        paramMap.put("formType", formtype);
        paramMap.put("my_type", "1");
        // Reads the user id fresh on each call, so the query follows whatever id is stored at
        // request time.
        paramMap.put("member_int_id",new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_GETFORMPOSTLIST1;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {
                            // Called before parsing, so the spinners stop and isLoading is cleared
                            // even when the JSON below fails to parse.
                            onLoad();
                            hideWaitingDialog();
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            // "pages" is the total page count. If it is an empty string,
                            // totalPageCount keeps its previous value.
                            String totalPages = jsonObjectRoot.getString("pages");
                            if (!totalPages.equals("")) {
                                totalPageCount = Integer.parseInt(totalPages);
                            }
                            // Only page 1 replaces the list, which covers refresh, onResume and
                            // return from detail. Later pages are appended to the rows already
                            // shown.
                            if (currentPage == 1) {
                                noticeBeanList.clear();
                            }
                            JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                            ArrayList<YongcanBean> list = new ArrayList<YongcanBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                YongcanBean bean = new YongcanBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each item's "ext" field holds a JSON string with the form
                                // fields. It is parsed into a YongcanBean, and the top-level id,
                                // owner, status and time are set afterwards, so those values take
                                // precedence.
                                JSONObject jsonObjectChild = new
                                        JSONObject(jsonObject.optString("ext"));
                                bean=
                                        JsonUtil.parseJsonToBean(jsonObjectChild, YongcanBean.class);
                                bean.setUser_id(jsonObject.optString("member_int_id"));
                                bean.setInt_id(jsonObject.optString("int_id"));
                                // The numeric form status is mapped through ApprovalBean before
                                // being stored on the bean.
                                bean.setStatus(ApprovalBean.fromFormStatus(jsonObject.optInt("status")));
                                bean.setCreate_time(jsonObject.optString("create_time"));
                                list.add(bean);
                            }
                            if (list.size() > 0) {
                                noticeBeanList.addAll(list);
                            }
                            // noticeBeanList is the list handed to the adapter in initData, so
                            // notifying here redraws the rows from it.
                            noticeAdapter.notifyDataSetChanged();
                            // The no-data state appears only when the whole accumulated list is
                            // empty, not when just one later page comes back empty.
                            if (noticeBeanList.isEmpty()) {
                                mListView.setEmptyView(emptyViewLayout);
                                emptyViewLayout.setState(EmptyViewLayout.state_no_data);
                            }

                            // This check runs before the increment. For example, with pages "3"
                            // and currentPage 3, load-more is disabled. With pages "0", it is
                            // disabled on the first page.
                            if (currentPage >= totalPageCount) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            // Advanced only after a successful parse, so a failed request leaves
                            // currentPage on the same page and a retry asks for it again.
                            currentPage++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(Request<?> request, VolleyError error) {
                        // onLoad clears isLoading here too, so a failed request does not block
                        // later pulls. The empty view shows the load-failure state, whose button
                        // retries.
                        hideWaitingDialog();
                        Utils.showError(mContext, error);
                        onLoad();
                        mListView.setEmptyView(emptyViewLayout);
                        emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Ignores the gesture while a request from a previous pull is still outstanding.
        if (!isLoading) {
            isLoading = true;
            currentPage = 1;
            queryFlowList();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            // currentPage 已在上次加载成功后指向下一页
            queryFlowList();
        }
    }

    /**
     * Stops both the refresh and the load-more indicator whichever one started the request, and
     * stamps the current time as the refresh time.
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
        // The right title text opens the new-application screen. Coming back from it triggers
        // onResume, which reloads page 1.
        new_notice.setText("申请");
        txtTitle = (TextView) findViewById(R.id.middle_txt);
        txtTitle.setText("公务接待");
        new_notice.setVisibility(View.VISIBLE);
        new_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(YongcanManagerActivity.this, NewYongcanActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.title_fragment).setVisibility(View.GONE);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        // Load-more stays off until a response shows that more pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(itemClickListener);

        emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
        // Retry reuses currentPage as it stood when the failure happened and does not touch
        // isLoading.
        emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void noDataClickListener(View v) {
            }

            @Override
            public void loadFailClickListener(View v) {
                // 重试
                queryFlowList();
            }
        });
        mListView.setEmptyView(emptyViewLayout);

        // 注册上下文菜单
        registerForContextMenu(mListView);

        title_bt_1 = (TextView)findViewById(R.id.title_bt_1);
        title_bt_1.setOnClickListener(this);

        title_bt_2 = (TextView)findViewById(R.id.title_bt_2);
        title_bt_2.setOnClickListener(this);


    }

    @Override
    public void bindListener() {
    }


    @Override
    public void initData() {
        // Uses mListView from initViews, so this must run after initViews has set up the list.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        noticeAdapter = new YongcanAdapter(mContext, mImageFetcher, noticeBeanList);
        mListView.setAdapter(noticeAdapter);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 进入详细页面
            Intent intent = new Intent(mContext,YongcanDetailActivity.class);
            // The click position is reduced by one before indexing noticeBeanList, so the first
            // data row is expected at position 1. The form's int_id is passed as the "vacateId"
            // extra.
            intent.putExtra("vacateId", noticeBeanList.get(position - 1).getInt_id());
            // Any return from here triggers a reload from the first page in onResume. The
            // request code is not checked in onActivityResult.
            startActivityForResult(intent, 2324);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_manager;
    }

    /**
     * Posts a verify request for form type 1031 that carries the given status and reason. On
     * success the local bean takes that status, the adapter redraws, the unread count is
     * refreshed, and the server's description is shown. Failures go to mErrorListener.
     */
    public void opr(final NoticeBean noticeBean, final int status, String content) {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "1031");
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
                            // The status sent in the request is applied locally without re-reading
                            // the list from the server.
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
     * Builds a prompt whose only input is a free-text reason. Confirm sends status 1 through opr.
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
                // An empty reason only shows a toast. The dialog stays open so the user can type
                // one.
                if (TextUtils.isEmpty(contentStr)) {
                    ShowUtils.showToast("拒绝原因不能为空");
                    return;
                } else {
                    opr(noticeBean, 1, contentStr);
                }
            }

            @Override
            public void cancelButtonClick(View v) {
                noMoneyDialog.dismissDialog();
            }

            // The back key has no handling here.
            @Override
            public void backKeyClick(DialogInterface dialog) {
            }
        });
        noMoneyDialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        // Both title buttons open YongcanFragmentActivity: title_bt_1 passes index 0 and
        // title_bt_2 passes index 1.
        switch (v.getId()) {
            case R.id.title_bt_1:
                YongcanFragmentActivity.skipYongcanFragmentActivity(mContext, 0);
                break;
            case R.id.title_bt_2:
                YongcanFragmentActivity.skipYongcanFragmentActivity(mContext, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload itself happens in onResume, which runs after this and starts from the
        // first page.
        if (resultCode == RESULT_OK) {
            // This only matters for RESULT_OK. onResume sets currentPage to 1 again in every case.
            currentPage = 1;
        }
    }

}
