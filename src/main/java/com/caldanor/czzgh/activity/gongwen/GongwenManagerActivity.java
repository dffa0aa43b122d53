/*
 * Shows the document management screen. It has a paged list of documents of type 1 for the current
 * user, loaded from the document-list endpoint, and two title buttons that open other document
 * screens depending on the user's security codes. queryFlowList sends currentPage, pageSize, the
 * stored user id and type. Its reply handler clears the list on page 1, appends the parsed rows,
 * turns load-more on or off against totalPageCount and advances currentPage. onResume restarts at
 * page 1 whenever the activity comes to the front, which is also how the list picks up changes
 * after a detail screen opened from it closes.
 */
package com.caldanor.czzgh.activity.gongwen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.gongwen.DocumentDto;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.UnReadCountManager;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.EmptyViewLayout;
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

public class GongwenManagerActivity extends BaseActivity implements
        XListView.IXListViewListener, View.OnClickListener {
    // 每页加载的数量
    private long pageSize = 10;
    /**
     * Next page to request. Only the reply handler advances it, and onResume and onRefresh reset
     * it to 1.
     */
    private long currentPage = 1;
    /**
     * Stops onRefresh and onLoadMore from overlapping, and onLoad clears it. onResume and retry
     * call queryFlowList without checking it.
     */
    private boolean isLoading = false;
    private XListView mListView = null;
    private GongwenAdapter noticeAdapter = null;
    private ArrayList<DocumentDto> noticeBeanList = new ArrayList<DocumentDto>();

    private int totalPageCount = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private View back;
    private TextView new_notice;
    private TextView title_bt_1;
    private TextView title_bt_2;
    private SharedPreferencesManager sharedPreferencesManager;
    private TextView txtTitle;
    /**
     * Sent as the type parameter on every request; nothing in this class changes it.
     */
    private String type = "1";

    @Override
    protected void onResume() {
        super.onResume();
        // The list is not cleared before the request. The old rows stay visible until the page-1
        // reply clears and refills them.
        currentPage = 1;
        startProgressDialog();
        queryFlowList();
    }

    EmptyViewLayout emptyViewLayout = null;

    // 通知详情
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 1 maps to noticeBeanList index 0, as the list position is one ahead of the
            // data index.
            Intent intent = new Intent(GongwenManagerActivity.this, GongwenDetailActivity.class);
            intent.putExtra("noticeBean",
                    (Serializable) (noticeBeanList.get(position - 1)));

            // Started without a result; the reload in onResume after returning refreshes the list
            // instead.
            startActivity(intent);
            // 已经查看了就移除（未读的才是待办）
            if ("0".equals(noticeBeanList.get(position - 1).getIsread())) {
                UnReadCountManager.getUnReadCountManager().readOneToDo();
            }

        }
    };

    /**
     * There is no request-number check, so replies are applied in the order they arrive, and any
     * page-1 reply clears the list before adding its rows.
     */
    protected void queryFlowList() {


        HashMap<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize", pageSize + "");
        paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("type", type + "");

        String url = ServerUrl.URL_getDocumentList;

        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        try {

                            // Called first inside the try, so the indicators stop and isLoading
                            // clears even if the parsing below throws.
                            onLoad();
                            hideWaitingDialog();
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(
                                    jsonString);

                            // getString throws when pages is absent, which leads to the
                            // load-failed state.
                            String pages = jsonObjectRoot.getString("pages");

                            // An empty "pages" keeps the previous totalPageCount. From the initial 0,
                            // load-more stays off.
                            if (!pages.equals("")) {
                                totalPageCount = Integer.parseInt(pages);
                            }

                            // This is the only place the list is emptied, so a refresh or an
                            // onResume reload replaces the rows only when the page 1 reply
                            // arrives.
                            if (currentPage == 1) {
                                noticeBeanList.clear();
                            }

                            JSONArray jsonArray = jsonObjectRoot
                                    .optJSONArray("list");
                            ArrayList<DocumentDto> list = new ArrayList<DocumentDto>();
                            // optJSONArray returns null when list is missing, and the loop then
                            // throws into the generic catch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DocumentDto bean = new DocumentDto();
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                bean = new Gson().fromJson(
                                        jsonObject.toString(),
                                        DocumentDto.class);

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
                            // Example: totalPageCount is 2. The page 1 reply turns load-more on
                            // and moves currentPage to 2; the page 2 reply turns it off and moves
                            // it to 3.
                            if (currentPage >= totalPageCount) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            // Advanced only after a full parse, so a failed page keeps its number.
                            currentPage++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list may already have been cleared for page 1 before the
                            // failure, so the adapter is notified before the failure view is
                            // shown.
                            noticeAdapter.notifyDataSetChanged();
                            mListView.setEmptyView(emptyViewLayout);
                            emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
                        } catch (Exception e) {
                            e.printStackTrace();
                            noticeAdapter.notifyDataSetChanged();
                            mListView.setEmptyView(emptyViewLayout);
                            emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(Request<?> request,
                                                VolleyError error) {
                        // currentPage is left unchanged, so retry or the next load-more asks for
                        // the same page.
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
        queryFlowList();
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // currentPage already points to the next page after each response
        queryFlowList();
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
        sharedPreferencesManager = new SharedPreferencesManager(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new_notice = (TextView) findViewById(R.id.right_txt);
        // INVISIBLE rather than GONE, so the hidden view still keeps its space in the title bar.
        new_notice.setVisibility(View.INVISIBLE);

        txtTitle = (TextView) findViewById(R.id.middle_txt);
        txtTitle.setText("公文管理");
        // Each title button is hidden when isHaveSecurity returns false for its code. Both checks
        // must run before the container check below, which reads the resulting visibility.
        if (!SecurityListManager.isHaveSecurity("93")) {
            findViewById(R.id.title_bt_1).setVisibility(View.GONE);
        }
        if (!SecurityListManager.isHaveSecurity("94")) {
            findViewById(R.id.title_bt_2).setVisibility(View.GONE);
        }
        // When both buttons end up hidden, the whole title_fragment container is hidden too.
        if (findViewById(R.id.title_bt_2).getVisibility() == View.GONE && findViewById(R.id.title_bt_1).getVisibility() == View.GONE) {
            findViewById(R.id.title_fragment).setVisibility(View.GONE);

        }
        mListView = (XListView) findViewById(R.id.xListView);

        // 添加适配器
        noticeAdapter = new GongwenAdapter(this, noticeBeanList);
        mListView.setAdapter(noticeAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        // 点击事件
        mListView.setOnItemClickListener(itemClickListener);
        emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
        emptyViewLayout.setButtons("", "重试",
                new EmptyViewLayout.ButtonClickListener() {
                    @Override
                    public void noDataClickListener(View v) {
                    }

                    @Override
                    public void loadFailClickListener(View v) {
                        // Reuses currentPage, which still points at the page that failed, because
                        // only a parsed reply advances it.
                        queryFlowList();
                    }
                });

        mListView.setEmptyView(emptyViewLayout);
        // 注册上下文菜单
        registerForContextMenu(mListView);
        // Listeners are attached even to hidden buttons; a GONE view receives no taps.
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

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_manager;
    }


    @Override
    public void onClick(View v) {
        // Each title button opens its own screen; any other view id is ignored.
        switch (v.getId()) {
            case R.id.title_bt_1:
                Intent intent = new Intent(mContext, GongwenFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.title_bt_2:
                Intent intent2 = new Intent(mContext, GongwenListActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
