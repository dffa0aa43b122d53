/*
 * Shows a paged, pull-to-refresh list of car-use form entries, loaded from one of two server
 * endpoints chosen by the "isOwner" fragment argument. initViews wires the search box, status
 * filter panel, empty view and list, then starts the first load. initData attaches an adapter over
 * the same noticeBeanList that the response handlers fill. Requests from onRefresh and onLoadMore
 * are gated by isLoading, which onLoad clears when a response or error arrives, and currentPage
 * advances after each parsed page. Tapping an entry opens a detail screen, and an OK result
 * reloads from page 1; opr posts an approval decision and updates the entry in place.
 */
package com.caldanor.czzgh.activity.car;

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
import com.caldanor.czzgh.adapter.CarAdapter;
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.bean.form.CarBean;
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

public class CarListFragment extends BaseFragment implements XListView.IXListViewListener,View.OnClickListener{

    private View bar_layout1;
    /**
     * 本地缓存信息类
     */
    private SharedPreferencesManager sharedPreferencesManager;
    /**
     * Page size sent to the form-post list endpoint only; queryMyList sends a fixed "10" instead.
     */
    private long pageSize = 10;
    /**
     * One-based number of the page to request next: a refresh resets it to 1 and each handled
     * response adds one.
     */
    private long currentPage = 1;
    /**
     * Only onRefresh and onLoadMore set this flag, and onLoad clears it. The search, filter, retry
     * and activity-result paths call queryFlowList directly and do not check it.
     */
    private boolean isLoading = false;
    private XListView mListView = null;
    private CarAdapter noticeAdapter = null;
    private ArrayList<CarBean> noticeBeanList = new ArrayList<CarBean>();
    /**
     * Number of pages reported by the form-post endpoint. It is compared with currentPage to
     * decide whether load-more stays enabled.
     */
    private int totalPageCount = 0;
    /**
     * Formats the "last refreshed" label that onLoad sets on the list.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private TextView search_tv;
    private EditText query;
    private TextView shaixuan_tv;
    private NoticeConditonView conditonView = null;
    /**
     * Form type sent as "form_type" when listing; opr sends the same value literally as "type".
     */
    private String form_type = "1008";
    /**
     * Status filter for the form-post list, first taken from the "status" argument in initViews
     * and later replaced by the filter panel callback.
     */
    private String status = "";
    private ImageButton clearSearch;
    private View search_des_view;
    private View search_bar;
    private View top_layout;
    /**
     * Only the exact string "true" selects the user's own list; a missing argument or any other
     * value selects the form-post list.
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
     * On refresh the list is emptied and redrawn before the request is sent, so old entries vanish
     * at once. The current search text from query is sent as "title", so initViews must have run
     * first.
     */
    protected void queryFormPostList(boolean isrefresh) {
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
        paramMap.put("title",query.getText().toString());
        String url = ServerUrl.URL_GETFORMPOSTLIST;
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {
                            // onLoad runs before parsing, so the refresh and load-more indicators
                            // stop and isLoading clears even when the body fails to parse.
                            onLoad();
                            hideWaitingDialog();

                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            // getString throws when "pages" is absent, which skips the rest of
                            // this handler. An empty string keeps the previous totalPageCount.
                            String totalPages = jsonObjectRoot.getString(("pages"));
                            if(!totalPages.equals("")) {
                                totalPageCount = Integer.parseInt(totalPages);
                            }
                            // A page-1 response clears the list again, which also covers a retry
                            // of a failed first page that never went through the refresh branch.
                            if (currentPage == 1) {
                                noticeBeanList.clear();
                            }


                            // optJSONArray gives null when "list" is absent; the loop's length
                            // call then throws into the generic catch, so neither the entries nor
                            // currentPage change.
                            JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                            ArrayList<CarBean> list = new ArrayList<>();
                            for (int i = 0;i < jsonArray.length();i++){
                                CarBean bean = new CarBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Gson gson = new Gson();
                                bean = gson.fromJson(jsonObject.toString(),CarBean.class);
                                // The raw status is mapped through ApprovalBean.fromFormStatus
                                // before display; queryMyList stores the status as received.
                                bean.setStatus(ApprovalBean.fromFormStatus(bean.getStatus()));
                                list.add(bean);
                            }
                            if (list.size() > 0) {
                                noticeBeanList.addAll(list);
                            }
                            noticeAdapter.notifyDataSetChanged();

                            // The empty view is only set to "no data" here; a non-empty result
                            // leaves its earlier state untouched.
                            if (noticeBeanList.isEmpty()) {
                                mListView.setEmptyView(emptyViewLayout);
                                emptyViewLayout.setState(EmptyViewLayout.state_no_data);
                            }

                            // totalPageCount holds a page count, not an item count. With "pages" = 3,
                            // loading page 3 disables pull-to-load, and a page count of 0 disables
                            // it at once.
                            if (currentPage >= totalPageCount) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            // Advanced only after parsing succeeds. With "pages" = 3 and page 1
                            // loaded, load-more is enabled and the next request asks for page 2.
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
                        hideWaitingDialog();
                        Utils.showError(mContext, error);
                        onLoad();
                        // On failure the list keeps its entries and currentPage is unchanged, so
                        // the retry button asks for the same page again.
                        mListView.setEmptyView(emptyViewLayout);
                        emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
                    }
                });
    }

    /**
     * Loads the current user's car-use list, always with page size 10 and no status filter.
     * A refresh restarts at page 1; otherwise currentPage is taken as it stands.
     */
    protected void queryMyList(final boolean isrefresh) {
        // Unlike the form-post list, this path shows the waiting dialog itself and sends no search
        // text.
        showWaitingDialog();
        // The list is not cleared here; old entries stay visible until the response replaces them.
        if (isrefresh) {
            currentPage = 1;
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize","10");
        paramMap.put("status","");
        paramMap.put("user_int_id",new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_getUseCarList;
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {

                            hideWaitingDialog();
                            onLoad();
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                            // optInt yields 0 when "pages" is missing, which disables load-more on
                            // the first page.
                            int pageCount = jsonObjectRoot.optInt("pages");
                            // Example: with pages = 2 and currentPage = 1, load-more is enabled
                            // and currentPage becomes 2; that next load disables it.
                            if (currentPage >= pageCount) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            // Incremented before the entries are parsed, so a failure inside the
                            // loop still moves the next request on by one page.
                            currentPage++;
                            List<CarBean> list = new ArrayList<>();
                            for (int i = 0;i < jsonArray.length();i++){
                                CarBean bean = new CarBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Gson gson = new Gson();
                                bean = gson.fromJson(jsonObject.toString(),CarBean.class);
                                list.add(bean);


                            }
                            // An empty page changes nothing on load-more; a refresh clears the
                            // old entries.
                            if (list.size() > 0 || isrefresh) {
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
                        onLoad();
                        // Errors go to the inherited mErrorListener; unlike the form-post list, no
                        // load-fail empty state is set here.
                        mErrorListener.onErrorResponse(request, error);
                    }
                });

    }
    @Override
    public void onRefresh() {
        // Ignored while a request is in flight; queryFlowList(true) resets currentPage again for
        // the form-post path.
        if (!isLoading) {
            isLoading = true;
            currentPage = 1;
            queryFlowList(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page currentPage now points at, which the last successful response
        // advanced.
        if (!isLoading) {
            isLoading = true;
            queryFlowList(false);
        }
    }

    /**
     * Called from every response handler, success or error, to end the in-flight state that
     * onRefresh and onLoadMore started.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    @Override
    public void initViews(Context context, View root) {
        // Both the header and the top bar start hidden; the filter panel callback later shows
        // top_layout again.
        root.findViewById(R.id.layout1).setVisibility(View.GONE);
        root.findViewById(R.id.top_layout).setVisibility(View.GONE);
        status = getArguments().getString("status");
        sharedPreferencesManager = new SharedPreferencesManager(mContext);
        search_tv = (TextView) root.findViewById(R.id.search_tv);
        shaixuan_tv = (TextView) root.findViewById(R.id.shaixuan_tv);
        // bar_layout1 is looked up by the same id as shaixuan_tv, so showing or hiding it shows or
        // hides the filter button.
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
                // && binds tighter than ||, so this fires on the send action, or on an Enter key
                // event whose action is ACTION_DOWN.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search_des_view.setVisibility(View.GONE);
                    queryFlowList(true);
                    ShowUtils.hideSoftInput(getActivity());
                    return true;
                }
                return false;
            }
        });
        // Setting a listener, even null, makes these overlays clickable, so touches on them are
        // consumed instead of reaching the views beneath.
        search_des_view.setOnClickListener(null);
        conditonView.setOnClickListener(null);
        // Picking a status in the filter panel replaces the filter, closes the panel, restores the
        // top bar and reloads from page 1.
        conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {
            @Override
            public void callBack(String statuStr) {
                status = statuStr;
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
        // Load-more stays off until a first response reports more than one page.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(itemClickListener);

        emptyViewLayout = (EmptyViewLayout) root.findViewById(R.id.emptyView);
        emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void noDataClickListener(View view) {

            }

            @Override
            public void loadFailClickListener(View view) {
                // Retry calls with refresh off, so currentPage is kept; after a failed first load
                // it is still 1, and the page-1 check in the handler clears the list.
                queryFlowList(false);
            }
        });
        mListView.setEmptyView(emptyViewLayout);
        registerForContextMenu(mListView);
        queryFlowList(true);
    }

    EmptyViewLayout emptyViewLayout = null;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is offset by the list header
            Intent detailIntent = new Intent(mContext, CarDetailActivity.class);
            detailIntent.putExtra("vacateId", noticeBeanList.get(position - 1).getInt_id());
            // The request code is not checked in onActivityResult; any RESULT_OK return reloads
            // the list.
            startActivityForResult(detailIntent, 2324);
        }
    };

    @Override
    public void bindListener() {
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter is built over noticeBeanList itself, so the handlers change that list in
        // place and then call notifyDataSetChanged rather than passing new data.
        noticeAdapter = new CarAdapter(mContext, mImageFetcher, noticeBeanList);
        mListView.setAdapter(noticeAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    /**
     * Sends the decision for one entry by POST. On success the entry's status is set to the sent
     * value and redrawn without reloading the list, the unread count is refreshed through
     * DingDingService, and the server's description is shown. Errors go to mErrorListener.
     */
    public void opr(final CarBean noticeBean, final int status, String content){
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type","1008");
        paramMap.put("user_id",new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("formpost_int_id",noticeBean.getInt_id());
        paramMap.put("status",status+"");
        paramMap.put("reason",content);
        String url = ServerUrl.URL_VERIFYFORMPOST;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class,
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
     * Asks for a rejection reason in a dialog with only a confirm button. An empty reason shows a
     * toast and leaves the dialog open; otherwise opr is called with status 1 and the typed text.
     */
    public void showAskDialog(final CarBean noticeBean) {
        final  MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
        noMoneyDialog.setTitle("确认操作");
        noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
        final  EditText et = new EditText(mContext);
        et.setBackgroundColor(Color.TRANSPARENT);
        et.setHint("请输入拒绝理由");
        noMoneyDialog.setCustomView(et);
        noMoneyDialog.setConfirmButtonText(R.string.confirm);
        noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
        noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View view) {
                String contentStr = et.getText().toString();
                if(TextUtils.isEmpty(contentStr)){
                    ShowUtils.showToast("拒绝原因不能为空");
                }else {
                    opr(noticeBean,1,contentStr);
                }
            }

            @Override
            public void cancelButtonClick(View view) {
                noMoneyDialog.dismissDialog();
            }

            @Override
            public void backKeyClick(DialogInterface dialogInterface) {

            }
        });
        noMoneyDialog.showDialog();

    }

    @Override
    public void onClick(View v) {
        // The search button opens the search bar and hides the filter button; the filter button
        // opens the condition panel; the clear button empties the search text, hides the keyboard
        // and bar, and reloads from page 1 without a title filter.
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
        // Any result code other than RESULT_OK leaves the list as it is.
        if(resultCode == Activity.RESULT_OK){
            queryFlowList(true);
        }
    }
}
