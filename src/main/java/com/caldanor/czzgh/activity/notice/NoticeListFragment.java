/*
 * Shows a paged, pull-to-refresh list of form posts fetched from the server, filtered by a status
 * from the condition panel and a title typed in the search box. Refresh, search, filter changes,
 * clearing the search and returning from the detail screen with RESULT_OK each call
 * queryFlowList(true). That call clears the list, resets to page 1 and bumps requestSeq so that
 * responses to older requests are dropped. Load-more calls queryFlowList(false) for the next page.
 * Each response appends parsed NoticeBean items to the list shared with NoticeAdapter and decides
 * whether more pages can be loaded, while opr posts a verify action for one item and updates its
 * status in place.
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
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.bean.ApprovalBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Sent as the "pageSize" parameter, so each request asks for this many items.
     */
    private long pageSize = 10;
    /**
     * Next page to request, 1-based; reset to 1 on refresh and advanced only after a response is
     * parsed without error.
     */
    private long currentPage = 1;
    //是否处于加载状态
    private boolean isLoading = false;
    //每次从第一页重新加载时递增
    private int requestSeq = 0;
    private XListView mListView = null;
    private NoticeAdapter noticeAdapter = null;
    /**
     * Same instance the adapter holds; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter never needs rebuilding.
     */
    private ArrayList<NoticeBean> noticeBeanList = new ArrayList<NoticeBean>();
    /**
     * Stays 0 until a response carries a non-empty "pages" value.
     */
    private int totalPageCount = 0;
    /**
     * Formats the last-refresh time shown by the list header in onLoad.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private NoticeConditonView conditonView = null;
    private String type = "2";
    /**
     * Status filter sent with every list request; set from the fragment arguments and replaced by
     * the condition panel callback.
     */
    private String status = "";
    private TextView search_tv, shaixuan_tv;
    private View bar_layout1;
    private View search_bar;
    private ImageButton clearSearch;
    private EditText query;
    private SharedPreferencesManager sharedPreferencesManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    private View search_des_view;
    private View top_layout;

    protected void queryFlowList(boolean isrefresh) {
        if (isrefresh) {
            noticeBeanList.clear();
            if (noticeAdapter != null) {
                noticeAdapter.notifyDataSetChanged();
            }
            currentPage = 1;
            requestSeq++;
        }
        // Snapshot page and seq now: the callback runs later, after currentPage or requestSeq may
        // have moved, and compares against these copies.
        final long page = currentPage;
        final int seq = requestSeq;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize", pageSize + "");
        paramMap.put("member_int_id", new SharedPreferencesManager(mContext)
                .readUserId());
        paramMap.put("form_type", "1002");
        paramMap.put("status", status);
        // The title filter is whatever the search box holds when the request is built, empty
        // included.
        paramMap.put("title", query.getText().toString());
        final String url = ServerUrl.URL_GETFORMPOSTLIST;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel response) {
                // A newer refresh started after this request was sent, so this response belongs to
                // a discarded list. Example: a refresh with seq 3 is in flight and the user
                // searches (seq 4); the seq 3 response returns here.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    onLoad();
                    hideWaitingDialog();
                    String jsonString = response.getData();
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    // getString throws JSONException when "pages" is missing; that is caught
                    // below, so the list and currentPage stay unchanged.
                    String totalPages = jsonObjectRoot.getString("pages");
                    if (!totalPages.equals(""))
                        totalPageCount = Integer.parseInt(totalPages);
                    // Page 1 replaces the contents instead of appending, e.g. when the retry
                    // button calls queryFlowList(false) while currentPage is still 1.
                    if (page == 1) {
                        noticeBeanList.clear();
                    }
                    // optJSONArray gives null when "list" is absent; the loop then throws, and the
                    // generic catch below handles it.
                    JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                    ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NoticeBean noticeBean = new NoticeBean();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        noticeBean = new Gson().fromJson(jsonObject.toString(), NoticeBean.class);
                        // Each item's status is converted with ApprovalBean.fromFormStatus, and
                        // isread is set to "0" regardless of the server data.
                        noticeBean.setStatus(ApprovalBean.fromFormStatus(noticeBean.getStatus()));
                        noticeBean.setIsread("0");
                        list.add(noticeBean);
                    }
                    if (list.size() > 0){
                        noticeBeanList.addAll(list);
                    }
                    noticeAdapter.notifyDataSetChanged();
                    // The no-data state is shown only when the merged list is empty, so an empty
                    // later page leaves earlier items visible.
                    if(noticeBeanList.isEmpty()){
                        mListView.setEmptyView(emptyViewLayout);
                        emptyViewLayout.setState(EmptyViewLayout.state_no_data);
                    }
                    // totalPageCount holds the server's page count ("pages"), not an item count.
                    // Pull-to-load stays on while pages remain. With pages = 3, loading page 3
                    // gives 3 >= 3 and turns it off.
                    if (page >= totalPageCount) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    // Advanced from the captured page rather than currentPage, so the next
                    // load-more asks for the page after the one just received.
                    currentPage = page + 1;
                } catch (JSONException e) {
                    // Parse failures are only logged; currentPage does not advance, so the next
                    // load-more requests the same page again.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Request<?> request, VolleyError error) {
                // Ends the loading state so refresh and load-more can run again, then shows the
                // empty view in its load-fail state, whose retry button reloads.
                hideWaitingDialog();
                Utils.showError(mContext, error);
                onLoad();
                mListView.setEmptyView(emptyViewLayout);
                emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
            }
        });
    }

    /**
     * The isLoading guard lets only one pull-driven request run at a time; queryFlowList(true)
     * resets currentPage as well.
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
     * Requests currentPage without clearing, so the new items are appended below the existing
     * ones.
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            queryFlowList(false);
        }
    }

    /**
     * Called from both the success and error handlers, so isLoading is released and both XListView
     * indicators stop whatever the outcome.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    EmptyViewLayout emptyViewLayout = null;

    @Override
    public void initViews(Context context, View view) {
        // Both bars start hidden; the filter callback makes top_layout visible again.
        view.findViewById(R.id.layout1).setVisibility(View.GONE);
        view.findViewById(R.id.top_layout).setVisibility(View.GONE);
        // The arguments must be present; a missing "status" key leaves status null, and that value
        // is then put into every request map.
        type = getArguments().getString("type");
        status = getArguments().getString("status");
        sharedPreferencesManager = new SharedPreferencesManager(mContext);
        search_tv = (TextView) view.findViewById(R.id.search_tv);
        shaixuan_tv = (TextView) view.findViewById(R.id.shaixuan_tv);
        bar_layout1 = view.findViewById(R.id.shaixuan_tv);
        search_bar = view.findViewById(R.id.search_bar);
        query = (EditText) view.findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        clearSearch.setVisibility(View.VISIBLE);
        conditonView = (NoticeConditonView) view.findViewById(R.id.conditon_view);
        search_des_view = view.findViewById(R.id.search_des_view);
        top_layout = view.findViewById(R.id.top_layout);

        // An IME send action or a hardware Enter key-down starts a new search from page 1;
        // returning true consumes the event.
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
                        .getAction() == KeyEvent.ACTION_DOWN)) {
                    search_des_view.setVisibility(View.GONE);
                    queryFlowList(true);
                    ShowUtils.hideSoftInput(getActivity());
                    return true;
                }
                return false;
            }
        });
        // On Android a null listener still makes these overlays clickable, so taps on them are
        // consumed instead of reaching the list underneath.
        search_des_view.setOnClickListener(null);
        conditonView.setOnClickListener(null);
        // On confirm, the chosen status is stored, the panel closes, the top bar returns and the
        // list reloads from page 1.
        conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {

            @Override
            public void callBack(String status) {
                NoticeListFragment.this.status = status;
                conditonView.setVisibility(View.GONE);
                top_layout.setVisibility(View.VISIBLE);
                queryFlowList(true);
            }
        });
        search_tv.setOnClickListener(this);
        shaixuan_tv.setOnClickListener(this);
        clearSearch.setOnClickListener(this);

        mListView = (XListView) view.findViewById(R.id.xListView);
        // The adapter gets the same list instance that queryFlowList mutates.
        noticeAdapter = new NoticeAdapter(mContext, noticeBeanList);
        mListView.setAdapter(noticeAdapter);
        mListView.setXListViewListener(this);
        // Pull-to-load stays off until a response shows that more pages remain.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(itemClickListener);
        emptyViewLayout = (EmptyViewLayout) view.findViewById(R.id.emptyView);
        // Only the load-fail state has an action; the no-data button has empty text and its
        // handler does nothing.
        emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void noDataClickListener(View paramView) {
            }

            @Override
            public void loadFailClickListener(View paramView) {
                // Retries without clearing and reuses currentPage, so a failed first page is
                // retried as page 1 and a failed later page as that same page.
                queryFlowList(false);
            }
        });
        mListView.setEmptyView(emptyViewLayout);
        registerForContextMenu(mListView);
        // Initial load from page 1 once the views are wired.
        queryFlowList(true);
    }

    /**
     * Opens the detail screen for the tapped item with request code 8989 and calls readOneToDo on
     * every tap; onActivityResult reloads on RESULT_OK.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(mContext, NoticeDetailActivity.class);
            // position - 1 skips the list header
            intent.putExtra("noticeBean", noticeBeanList.get(position - 1));
            startActivityForResult(intent, 8989);
            UnReadCountManager.getUnReadCountManager().readOneToDo();
        }
    };

    @Override
    public void bindListener() {
    }

    @Override
    public void initData() {
    }

    private void delete(int pos) {
    }

    /**
     * Posts the verify action with type "1002", the stored user id, the item id, the given status
     * and a reason. On success it sets the item's status locally and refreshes the adapter instead
     * of reloading the list. It then calls DingDingService.getUnReadNum and shows the server's
     * description. Failures go to the inherited mErrorListener.
     */
    public void opr(final NoticeBean noticeBean, final int status, final String content) {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "1002");
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("formpost_int_id", noticeBean.getInt_id());
        paramMap.put("status", status + "");
        paramMap.put("reason", content);
        final String url = ServerUrl.URL_VERIFYFORMPOST;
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
     * Builds a prompt with an EditText for a rejection reason and shows only the confirm button.
     * Empty text only shows a toast; non-empty text calls opr with status 1 and the typed reason.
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

        // 显示提示对话框
        noMoneyDialog.showDialog();
    }

    /**
     * The search button opens the search bar and its description overlay, and the filter button
     * opens the condition panel. Clear empties the query, hides the keyboard, closes the search
     * bar and reloads from page 1 with no title filter.
     */
    @Override
    public void onClick(View v) {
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
            default:
                break;
        }
    }

    /**
     * Any request code returning RESULT_OK reloads from page 1, so status changes made on the
     * detail screen appear in the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            queryFlowList(true);
        }
    }
}
