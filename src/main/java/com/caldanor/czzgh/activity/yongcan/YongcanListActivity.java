/*
 * Shows a paged list of meal records fetched from the server, with a text search, a status filter,
 * pull-to-refresh and load-more. Every path (search submit, filter confirm, clearing the search,
 * pull gestures, or an OK result from a child screen) ends in queryNewsList, which sends the
 * current page, status and search text. The response appends to items1 or replaces it, advances
 * currentPage and calls onLoad to reset the list indicators and the isLoading flag. currentPage,
 * status, the query text and items1 are shared state that each request reads or rewrites.
 */
package com.caldanor.czzgh.activity.yongcan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.form.YongcanBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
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
 * 用餐管理列表
 */
public class YongcanListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    // 标题栏
    private ImageView leftImage;
    private TextView middleName;
    private TextView rightImage;
    // 搜索 筛选
    private TextView search_tv;
    private TextView shaixuan_tv;

    private View bar_layout1;
    // 搜索
    private View search_bar;
    private EditText query;
    private ImageButton clearSearch;
    // 筛选
    private NoticeConditonView conditonView = null;
    private View search_des_view;
    // 顶部
    private View top_layout;

    // 用餐列表
    private ArrayList<YongcanBean> items1 = new ArrayList<YongcanBean>();
    private YongcanAdapter adapter1;
    private XListView mListView = null;

    // 时间
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
    // 当前页
    private long currentPage = 1;
    // 是否正在加载
    private boolean isLoading = false;
    // 无数据的加载
    EmptyViewLayout emptyViewLayout = null;

    /**
     * Not read anywhere in this class.
     */
    private String type = "2";
    /**
     * Starts empty, so the first requests send an empty status until the filter callback stores a
     * chosen value.
     */
    private String status ="";


    @Override
    public void initViews(Context context, View root) {
        leftImage = (ImageView) findViewById(R.id.back);
        middleName = (TextView) findViewById(R.id.middle_txt);
        middleName.setText("用餐管理");

        rightImage = (TextView) findViewById(R.id.right_txt);

        search_tv = (TextView) findViewById(R.id.search_tv);
        shaixuan_tv = (TextView) findViewById(R.id.shaixuan_tv);

        // Looked up by the same id as shaixuan_tv, so hiding or showing bar_layout1 toggles the
        // filter trigger while the search bar is open.
        bar_layout1 = findViewById(R.id.shaixuan_tv);

        search_bar = findViewById(R.id.search_bar);
        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        clearSearch.setVisibility(View.VISIBLE);

        conditonView = (NoticeConditonView) findViewById(R.id.conditon_view);
        search_des_view = findViewById(R.id.search_des_view);

        top_layout = findViewById(R.id.top_layout);

        // 搜索
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Accepts either the keyboard's send action or a hardware Enter key-down;
                // returning true consumes the event so the editor takes no further default action.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search_des_view.setVisibility(View.GONE);
                    queryNewsList(true);
                    ShowUtils.hideSoftInput(YongcanListActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Registering even a null listener marks these views clickable, so taps on the overlays
        // are consumed instead of reaching the list underneath.
        search_des_view.setOnClickListener(null);
        conditonView.setOnClickListener(null);

        conditonView.setOKCallBack(new NoticeConditonView.OKCallBack() {
            @Override
            public void callBack(String status) {
                // Stores the chosen status before reloading so queryNewsList sends it, and every
                // later page request keeps sending it until the filter is changed again.
                YongcanListActivity.this.status=status;
                conditonView.setVisibility(View.GONE);
                top_layout.setVisibility(View.VISIBLE);
                queryNewsList(true);
            }
        });

        search_tv.setOnClickListener(this);
        shaixuan_tv.setOnClickListener(this);
        clearSearch.setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyViewLayout);

        // Loads page one as soon as the views are wired.
        queryNewsList(true);
    }

    @Override
    public void bindListener() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent mIntent = new Intent(mContext, NewYongcanActivity.class);
                // The request code is not checked in onActivityResult; any RESULT_OK return
                // reloads from page one.
                startActivityForResult(mIntent, 103);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(mContext, YongcanDetailActivity.class);
                // The click position is one ahead of items1, so the row at position 1 maps to
                // items1.get(0).
                intent.putExtra("vacateId", items1.get(position - 1).getInt_id());
                startActivityForResult(intent,2324);
            }
        });
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        adapter1 = new YongcanAdapter(this, mImageFetcher, items1);
        mListView.setAdapter(adapter1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                search_bar.setVisibility(View.VISIBLE);
                bar_layout1.setVisibility(View.GONE);
                // Shows the search overlay, which stays up until a search is submitted or the
                // clear button is pressed.
                search_des_view.setVisibility(View.VISIBLE);
                break;
            case R.id.shaixuan_tv:

                conditonView.setVisibility(View.VISIBLE);
                top_layout.setVisibility(View.GONE);
                break;
            case R.id.search_clear:
                // Clearing the text before the reload means the request sends an empty title.
                query.getText().clear();
                ShowUtils.hideSoftInput(YongcanListActivity.this);
                search_bar.setVisibility(View.GONE);
                bar_layout1.setVisibility(View.VISIBLE);
                search_des_view.setVisibility(View.GONE);
                queryNewsList(true);
                break;
            default:
                break;
        }
    }


    /**
     * 用餐单列表查询
     */
    protected void queryNewsList(final boolean isrefresh) {
        // 刷新时从第一页开始
        if (isrefresh) {
            // Only a refresh resets the page; load-more reuses the value advanced by the previous
            // response.
            currentPage = 1;
        }
        // The dialog is hidden in the success listener; the error path hands off to
        // mErrorListener.
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize","10");
        paramMap.put("status",status);
        paramMap.put("user_int_id",new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("title", query.getText().toString());
        String url = ServerUrl.URL_getEatList;
        getDataFromServer(Request.Method.GET, url,
                paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {
                            // Hides the dialog and resets the list indicators before parsing, so a
                            // parse failure below still leaves the list ready for another pull.
                            hideWaitingDialog();
                            onLoad();

                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            // optJSONArray yields null when "list" is missing; the loop then
                            // throws and the generic catch swallows it, leaving items1 unchanged.
                            JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");


                            // optInt returns 0 when "pages" is absent, which makes the check below
                            // disable load-more.
                            int pageCount = jsonObjectRoot.optInt("pages");
                            // Example: with pages = 3, after the response for page 3 arrives, 3 >=
                            // 3 disables load-more; for page 2, load-more stays on.
                            if (currentPage >= pageCount) { // 设置是否结束加载更多
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            // Advanced after every successful response, so the next load-more asks
                            // for the following page; after page 3 of 3 it becomes 4 but load-more
                            // is already off.
                            currentPage++;

                            List<YongcanBean> list = new ArrayList<YongcanBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                YongcanBean info = new YongcanBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Gson gson = new Gson();
                                // Each array element is converted back to text and mapped by Gson
                                // onto YongcanBean fields.
                                info = gson.fromJson(jsonObject.toString(), YongcanBean.class);
                                list.add(info);
                            }

                            // 刷新时清空列表数据
                            if (isrefresh) {
                                // A refresh clears old rows even when the new page is empty, so an
                                // empty result shows the empty view instead of stale data.
                                items1.clear();
                                adapter1.notifyDataSetChanged();
                            }
                            if (list.size() > 0) {
                                items1.addAll(list);
                                adapter1.notifyDataSetChanged();
                            }

                            // 为空列表进行无数据加载显示
                            if (items1.isEmpty()) {
                                // Shown only when nothing is loaded at all; a load-more that
                                // returns no rows keeps the existing rows.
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
                        mErrorListener.onErrorResponse(request, error);
                        // Clears isLoading and stops the pull indicators so the user can retry.
                        onLoad();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code only, so any child screen returning OK triggers a full
        // reload.
        switch (resultCode) {
            case Activity.RESULT_OK:
                queryNewsList(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // This flag blocks a second pull request while one is pending. Only onLoad clears it, and
        // onLoad runs when a response or an error arrives.
        if (!isLoading) {
            isLoading = true;
            currentPage = 1;
            queryNewsList(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Guarded by the same flag as onRefresh, so a load-more cannot overlap a pending refresh
        // or another load-more.
        if (!isLoading) {
            isLoading = true;
            // Keeps currentPage as the previous response left it, so the next page is fetched and
            // appended.
            queryNewsList(false);
        }
    }

    private void onLoad() {
        // Called from both the success and error listeners, so the flag is cleared whichever way
        // the request ends.
        isLoading = false;
        // Both indicators are stopped because this method does not know which gesture started the
        // request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Stamps the header with the local time of this response in the yyyy-MM-dd HH:mm:ss
        // pattern.
        mListView.setRefreshTime(sdf.format(new Date()));
    }
}
