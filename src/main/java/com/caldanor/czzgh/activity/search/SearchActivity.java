/*
 * Runs a text search against the server for the words in the query box and lists the hits in a
 * paged XListView. Pressing send or Enter, or pulling to refresh, calls search(true), which
 * fetches page 1 for the text in the box now; load-more calls search(false), which asks for the
 * next page of lastQuery. Only a successful reply updates currentPage and lastQuery, replaces or
 * extends items1 and decides whether load-more is allowed. Tapping a hit opens a detail screen
 * chosen by its numeric code_s.
 */
package com.caldanor.czzgh.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.activity.meeting.MeetingDetailActivity;
import com.caldanor.czzgh.activity.order.OrderDetailActivity;
import com.caldanor.czzgh.adapter.SearchAdapter;
import com.caldanor.czzgh.bean.SearchBean;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.fragment.shouye.ScheduleDetial;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView leftImage;
    private TextView middleName, rightImage;
    private XListView mListView;
    private EditText query;
    private ImageButton clearSearch;

    /**
     * Shared with the adapter created in initData; search only clears it and appends to it, then
     * notifies the adapter.
     */
    private ArrayList<SearchBean> items1 = new ArrayList<SearchBean>();
    private SearchAdapter adapter1;
    private boolean isLoading = false;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Last page that loaded successfully; a failed request leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int currentPage = 1;
    /** Text of the search whose results are shown; load-more pages continue this search. */
    private String lastQuery = "";
    /**
     * Sent with every request, so each page holds up to 10 hits.
     */
    private int pageSize = 10;
    private int totalCount1;

    @Override
    public void initViews(Context context, View root) {
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setText("搜索");
        rightImage = (TextView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.GONE);

        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        // Load-more stays off until a reply reports more than one page; pull-to-refresh works from
        // the start and searches the text in the box.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setEmptyView(findViewById(R.id.emptyview_layout));
    }

    @Override
    public void bindListener() {
        leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The clear button is shown only while the box holds text; INVISIBLE keeps its
                // space in the layout.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action, or on the key-down of Enter only, so the matching
                // key-up does not start a second search; the null check covers actions raised
                // without a key event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == 0)) {
                    // Called directly, without setting the isLoading flag that the pull gestures
                    // use; onLoad clears that flag when the reply arrives.
                    search(true);
                    ShowUtils.hideSoftInput(SearchActivity.this);// 隐藏键盘
                    return true;
                }
                return false;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides the button; the
                // results already shown stay.
                query.getText().clear();
                ShowUtils.hideSoftInput(SearchActivity.this);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list position is one ahead of the index in items1: position 1 maps to
                // items1.get(0).
                SearchBean searchBean = items1.get(arg2 - 1);
                int code_s = Utils.parseStringToInt(searchBean.getCode_s());
                // Codes not listed below fall to default, and the tap opens nothing.
                switch (code_s) {
                case 1008:
                case 1010:
                case 1012:
                case 1014:
                case 1016:
                    // 审批类
                    Intent intent = new Intent(mContext, VacateDetailActivity.class);
                    intent.putExtra("vacateId", searchBean.getId());
                    intent.putExtra("from", "list");
                    startActivity(intent);
                    break;
                case 1006:// 订单
                    OrderDetailActivity.skipToOrderDetailActivity(mContext, searchBean.getId());
                    break;
                case 1000:// 日程
                    Intent intentC = new Intent(mContext, ScheduleDetial.class);
                    intentC.putExtra("data", searchBean.getId());
                    intentC.putExtra("from", "SearchActivity");
                    startActivity(intentC);
                    break;
                case 1033:// 会议
                    MeetingBean meetingBean = new MeetingBean();
                    meetingBean.setInt_id(searchBean.getId());
                    MeetingDetailActivity.skipMeetingDetail(mContext, meetingBean);
                    break;
                default:
                    break;
                }

            }
        });

    }

    @Override
    public void initData() {
        super.mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        adapter1 = new SearchAdapter(this, items1);
        mListView.setAdapter(adapter1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    // 按关键字搜索，刷新时从第一页开始
    private void search(final boolean isRefesh) {

        // Refresh reads the text in the box now; load-more reuses the text of the search whose
        // results are shown.
        final String contentStr = isRefesh ? query.getText().toString() : lastQuery;
        // Example: with currentPage 2, load-more requests page 3, while refresh always requests
        // page 1.
        final int page = isRefesh ? 1 : currentPage + 1;
        showWaitingDialog();
        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("currentPage", page + "");
        paramMap.put("pageSize", pageSize + "");
        paramMap.put("query", contentStr);
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_GETSOLRLIST;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> arg0, QBStringDataModel data) {
                try {
                    hideWaitingDialog();
                    onLoad();
                    // Page and query are stored only once a reply has arrived, so load-more
                    // continues the search whose results are shown.
                    currentPage = page;
                    lastQuery = contentStr;
                    String jsonString = data.getData();
                    JSONObject jsonObjectRoot = new JSONObject(jsonString); // 将获取到的数据转换为JSON对象
                    int pageCount = jsonObjectRoot.optInt("pages");
                    // Example: page 3 of 3 turns load-more off, page 1 of 3 turns it on.
                    if (currentPage >= pageCount) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");

                    ArrayList<SearchBean> list = new ArrayList<>();
                    // All hits are parsed before items1 is touched; if the reply has no list array
                    // or a hit fails to parse, the loop throws, and the old results stay because
                    // neither clear nor addAll runs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SearchBean searchBean = new SearchBean();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        searchBean = JsonUtil.parseJsonToBean(jsonObject, SearchBean.class);
                        list.add(searchBean);
                    }
                    // Refresh replaces the results, load-more appends the new page after them.
                    if (isRefesh) {
                        items1.clear();
                    }
                    items1.addAll(list);
                    adapter1.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Request<?> request, com.android.volley.VolleyError error) {
                // A failed search also ends the pull, so later pulls can run again.
                onLoad();
                mErrorListener.onErrorResponse(request, error);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ignores the pull while an earlier request is still pending; onLoad clears the flag.
        if (!isLoading) {
            isLoading = true;
            search(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            search(false);// 加载更多
        }
    }

    /**
     * Clears the loading flag, stops both pull animations and stamps the current time on the
     * header; both the success and error handlers call it.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard as the screen closes.
        super.onBackPressed();
        ShowUtils.hideSoftInput(this);
    }
}
