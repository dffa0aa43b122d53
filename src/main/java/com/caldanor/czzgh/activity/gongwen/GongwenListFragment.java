/*
 * Shows a paged list of documents for the current user that can be searched and filtered, loaded
 * as JSON pages from the verify-list endpoint into an XListView. queryFlowList builds each request
 * from currentPage, pageSize, the stored user id, the status filter and the search text. Its
 * callbacks parse the page, append it to noticeBeanList, turn load-more on or off against
 * totalPageCount and advance currentPage. Pull-to-refresh, load-more, the search box, the filter
 * panel, the retry button and a returning detail screen all call queryFlowList, and requestSeq
 * lets only the newest request's reply touch the list. The callbacks use the list view, adapter
 * and empty view that initViews creates.
 */
package com.caldanor.czzgh.activity.gongwen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.caldanor.czzgh.bean.gongwen.DocumentDto;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.UnReadCountManager;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.EmptyViewLayout;
import com.caldanor.czzgh.widget.NoticeConditonView;
import com.caldanor.czzgh.widget.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongwenListFragment extends BaseFragment implements
        XListView.IXListViewListener, View.OnClickListener {
    // 每页加载的数量
    private long pageSize = 10;
    /**
     * Page to request next. It starts at 1, a refresh resets it to 1, and it goes up by one only
     * after a page is parsed without error, so a failed page is asked for again on retry or
     * load-more.
     */
    private long currentPage = 1;

    /**
     * Set by onRefresh and onLoadMore so that pulls arriving while one is running are dropped, and
     * cleared in onLoad. The direct queryFlowList calls from search, filter, retry,
     * onActivityResult and initViews do not check it.
     */
    private boolean isLoading = false;
    // Number of the latest request; responses to earlier requests are ignored.
    private int requestSeq = 0;
    private XListView mListView = null;
    private GongwenAdapter noticeAdapter = null;
    /**
     * Backing list passed to the adapter. It is changed in place and never replaced, and every
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<DocumentDto> noticeBeanList = new ArrayList<DocumentDto>();

    /**
     * Page count from the last reply whose pages value was non-empty. It is compared with
     * currentPage to decide whether load-more is offered.
     */
    private int totalPageCount = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private NoticeConditonView conditonView = null;
    /**
     * Sent as the type parameter. It is first read from the fragment argument status and later
     * replaced by the filter panel's choice.
     */
    private String status = "";
    private SharedPreferencesManager sharedPreferencesManager;


    EmptyViewLayout emptyViewLayout = null;

    // 通知详情
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The list position is one ahead of the data index: position 1 opens noticeBeanList
            // element 0.
            Intent intent = new Intent(mContext, GongwenDetailActivity.class);
            intent.putExtra("noticeBean",
                    (Serializable) (noticeBeanList.get(position - 1)));
            // Started for a result so that onActivityResult can reload the list when the detail
            // screen returns RESULT_OK.
            startActivityForResult(intent, 8989);

            // 已经查看了就移除（未读的才是待办）
            if ("0".equals(noticeBeanList.get(position - 1).getIsread())) {
                UnReadCountManager.getUnReadCountManager().readOneToDo();
            }

        }
    };

    private TextView search_tv, shaixuan_tv;
    private EditText query;

    private View bar_layout1, search_bar, search_des_view, top_layout;
    private ImageButton clearSearch;

    /**
     * With isrefresh true, the list and adapter are emptied at once and loading restarts at page
     * 1. With false, currentPage is asked for as it stands, which is the next page after a success
     * or the same page after a failure.
     */
    protected void queryFlowList(boolean isrefresh) {
        if (isrefresh) {
            noticeBeanList.clear();
            noticeAdapter.notifyDataSetChanged();
            currentPage = 1;
        }
        // Example: a search typed while page 2 is loading takes the next number, so the late page
        // 2 reply is dropped and only the search reply fills the list.
        final int seq = ++requestSeq;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize", pageSize + "");
        paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("type", status);
        // The current search text is sent on every request, including load-more, so later pages
        // keep the same search; after the box is cleared it is empty.
        paramMap.put("title", query.getText().toString());


        String url = ServerUrl.URL_appDoc_getVerifyList;

        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        // A stale reply stops here and leaves the list, the page counter and the
                        // indicators to the newer request's callback.
                        if (seq != requestSeq) {
                            return;
                        }
                        try {

                            // Called first inside the try, so the indicators stop and isLoading
                            // clears even when the parsing below throws.
                            onLoad();
                            hideWaitingDialog();
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(
                                    jsonString);

                            // getString throws when pages is absent, which ends in the load-failed
                            // branch.
                            String pages = jsonObjectRoot.getString("pages");

                            // An empty "pages" leaves totalPageCount at its previous value. From the
                            // initial 0, that switches load-more off after the first page.
                            if (!pages.equals("")) {
                                totalPageCount = Integer.parseInt(pages);
                            }

                            // The list is cleared again on page 1 so that a page-1 reply from a
                            // non-refresh call, such as retry after a failed first load, replaces
                            // rows instead of appending to them.
                            if (currentPage == 1) {
                                noticeBeanList.clear();
                            }

                            // optJSONArray returns null when list is missing or not an array. The
                            // loop then throws, and the generic catch shows the load-failed state.
                            JSONArray jsonArray = jsonObjectRoot
                                    .optJSONArray("list");
                            ArrayList<DocumentDto> list = new ArrayList<DocumentDto>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DocumentDto bean = new DocumentDto();
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                // Each element is turned back into text and mapped onto
                                // DocumentDto by Gson.
                                bean = new Gson().fromJson(
                                        jsonObject.toString(),
                                        DocumentDto.class);

                                list.add(bean);
                            }
                            if (list.size() > 0) {
                                noticeBeanList.addAll(list);
                            }
                            noticeAdapter.notifyDataSetChanged();

                            // The no-data state is set only when nothing at all is loaded; a later
                            // page with no rows leaves the earlier rows on screen.
                            if (noticeBeanList.isEmpty()) {
                                mListView.setEmptyView(emptyViewLayout);
                                emptyViewLayout.setState(EmptyViewLayout.state_no_data);
                            }
                            // Example: pages is 3, so after the page 3 reply currentPage is 3 and
                            // load-more is switched off, and then currentPage becomes 4. While
                            // totalPageCount is still 0, load-more is off after any page.
                            if (currentPage >= totalPageCount) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            // Advanced last, so any exception above leaves it on the page that
                            // failed.
                            currentPage++;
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
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(Request<?> request,
                                                VolleyError error) {
                        // Errors from superseded requests are dropped as well, so they show no
                        // error and change no state.
                        if (seq != requestSeq) {
                            return;
                        }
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
        if (isLoading) {
            return;
        }
        isLoading = true;
        currentPage = 1;
        queryFlowList(true);
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // No reset here: currentPage already holds the page after the last one loaded.
        queryFlowList(false);
    }

    /**
     * Shared by both callbacks to end a pull. It clears isLoading, stops both indicators and
     * stamps the refresh time using sdf.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    @Override
    public void initViews(Context context, View view) {
        // Both bars start hidden; the filter callback shows top_layout again later.
        view.findViewById(R.id.layout1).setVisibility(View.GONE);
        view.findViewById(R.id.top_layout).setVisibility(View.GONE);
        // getArguments() must carry a status string, which becomes the initial type filter.
        status = getArguments().getString("status");
        sharedPreferencesManager = new SharedPreferencesManager(mContext);


        search_tv = (TextView) view.findViewById(R.id.search_tv);
        shaixuan_tv = (TextView) view.findViewById(R.id.shaixuan_tv);
        // bar_layout1 is bound to the same view as shaixuan_tv, so opening the search bar hides
        // the filter button and clearing the search brings it back.
        bar_layout1 = view.findViewById(R.id.shaixuan_tv);
        search_bar = view.findViewById(R.id.search_bar);
        query = (EditText) view.findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        clearSearch.setVisibility(View.VISIBLE);
        conditonView = (NoticeConditonView) view.findViewById(R.id.conditon_view);
        search_des_view = view.findViewById(R.id.search_des_view);
        top_layout = view.findViewById(R.id.top_layout);

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's send action or a hardware Enter key-down. The key-up of
                // the same press returns false, so one press does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search_des_view.setVisibility(View.GONE);
                    queryFlowList(true);
                    ShowUtils.hideSoftInput(getActivity());
                    return true;
                }
                return false;
            }
        });
        // Setting even a null listener makes these overlays clickable, so taps on them are
        // consumed instead of reaching the views underneath.
        search_des_view.setOnClickListener(null);
        conditonView.setOnClickListener(null);
        conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {
            @Override
            public void callBack(String status_) {
                // The chosen status replaces the filter, the panel gives way to the top bar, and
                // the list restarts from page 1.
                status = status_;
                conditonView.setVisibility(View.GONE);
                top_layout.setVisibility(View.VISIBLE);
                queryFlowList(true);
            }
        });

        search_tv.setOnClickListener(this);
        shaixuan_tv.setOnClickListener(this);
        clearSearch.setOnClickListener(this);

        mListView = (XListView) view.findViewById(R.id.xListView);

        // 添加适配器
        noticeAdapter = new GongwenAdapter(mContext, noticeBeanList);
        mListView.setAdapter(noticeAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        // 点击事件
        mListView.setOnItemClickListener(itemClickListener);

        emptyViewLayout = (EmptyViewLayout) view.findViewById(R.id.emptyView);
        emptyViewLayout.setButtons("", "重试", new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void noDataClickListener(View v) {
            }

            @Override
            public void loadFailClickListener(View v) {
                // Keeps currentPage, so the page that failed is requested again; after a failed
                // first load that is page 1.
                queryFlowList(false);
            }
        });
        mListView.setEmptyView(emptyViewLayout);
        // 注册上下文菜单
        registerForContextMenu(mListView);
        // Initial load. It goes straight to queryFlowList, so isLoading stays false while it runs.
        queryFlowList(true);

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_list;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                // Opens the search bar and the hint overlay; the search itself runs from the
                // keyboard action.
                search_bar.setVisibility(View.VISIBLE);
                bar_layout1.setVisibility(View.GONE);
                search_des_view.setVisibility(View.VISIBLE);
                break;
            case R.id.search_clear:
                // The text is emptied before reloading so the request goes out with an empty
                // title.
                query.getText().clear();
                ShowUtils.hideSoftInput(getActivity());
                search_bar.setVisibility(View.GONE);
                bar_layout1.setVisibility(View.VISIBLE);
                search_des_view.setVisibility(View.GONE);
                queryFlowList(true);
                break;
            case R.id.shaixuan_tv:
                // The filter panel replaces the top bar until its OK callback restores it.
                conditonView.setVisibility(View.VISIBLE);
                top_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK coming back triggers a reload from page
        // 1.
        if (resultCode == Activity.RESULT_OK) {
            queryFlowList(true);
        }

    }

}
