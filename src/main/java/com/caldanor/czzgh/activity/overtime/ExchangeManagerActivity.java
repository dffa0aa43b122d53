/*
 * Shows the current user's 调休 records as a paged list with pull-to-refresh and load-more, plus one
 * label that holds either the available days or the summed days of the loaded records.
 * queryNewsList fetches a page and takes the next page number from the server's pageNum. It then
 * rebuilds items1, which adapter1 renders. getDays fetches the available-day count into the same
 * label. onRefresh and onLoadMore are gated by isLoading, which onLoad clears on both success and
 * error. The add button opens NewExchangeActivity with request 103; a RESULT_OK return refetches
 * the days and restarts from page 1.
 */
package com.caldanor.czzgh.activity.overtime;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.ExchangeAdapter;
import com.caldanor.czzgh.bean.ExchangeBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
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
 * @describe 我的调休
 */
public class ExchangeManagerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Backing list that adapter1 reads directly. After a refresh, index 0 holds an empty
     * placeholder bean and the server records follow it.
     */
    private ArrayList<ExchangeBean> items1 = new ArrayList<ExchangeBean>();
    private ExchangeAdapter adapter1;
    private XListView mListView = null;
    /**
     * Formats the last-refresh time that onLoad puts on the list header.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    /**当前请求的页数*/
    private long currentPage = 1;
    /**
     * Stops a second pull or load-more from starting while one is in flight. Only onLoad clears
     * it. The first load from initViews never sets it.
     */
    private boolean isLoading = false;

    private ImageView leftImage;
    private TextView middleName;
    private TextView rightImage;
    private TextView valid_day_tv;
    private int days_get = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_overtime_manager;
    }

    @Override
    public void initViews(Context context, View root) {
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setText("我的调休");
        rightImage = (TextView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.VISIBLE);
        valid_day_tv = (TextView) findViewById(R.id.valid_day_tv);
        // Stays hidden until a getDays or queryNewsList response writes text into it and shows it.
        valid_day_tv.setVisibility(View.GONE);
        mListView=(XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        // Load-more starts enabled. Each list response then turns it off or on by comparing
        // pageNum with pages.
        mListView.setPullLoadEnable(true);
        LinearLayout emptyview_layout=(LinearLayout) findViewById(R.id.emptyview_layout);
        mListView.setEmptyView(emptyview_layout);
        // Requests the first page with currentPage still at 1, without going through onRefresh.
        queryNewsList(true);

    }

    @Override
    public void bindListener() {
        /**返回*/
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });

        /**新增调休*/
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSaveCheck = new Intent(mContext, NewExchangeActivity.class);
                // Request code 103 is the one onActivityResult matches to reload after a new
                // application is submitted.
                startActivityForResult(intentSaveCheck, 103);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // The adapter wraps items1 itself, so changes to the list appear only after
        // notifyDataSetChanged.
        adapter1 = new ExchangeAdapter(this, items1);
        mListView.setAdapter(adapter1);
        // This response and the first list response both write valid_day_tv, so the label shows
        // whichever arrives later.
        getDays();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    /**
     * isrefresh true replaces the list with the page sent; false appends the page to what is
     * already loaded. The page number sent is whatever currentPage holds, so callers reset it to 1
     * before a refresh.
     */
    protected void queryNewsList(final boolean isrefresh) {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Holds 1 after a refresh, or the number one past the pageNum of the previous response.
        paramMap.put("currentPage",currentPage+"");
        paramMap.put("pageSize","20");
        paramMap.put("exchange_month", "");
        paramMap.put("user_id",new SharedPreferencesManager(mContext).readUserId());
        String url=ServerUrl.URL_GETEXCHANGELIST;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {
                            // The dialog and the list spinners are reset before parsing. A body
                            // that fails to parse still ends the loading state and allows another
                            // pull.
                            hideWaitingDialog();
                            onLoad();
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                            int pageCount = jsonObjectRoot.optInt("pages");
                            // The server's pageNum overrides the local counter. optInt yields 0
                            // when a key is missing, so a body without pages and pageNum gives 0
                            // >= 0 and disables load-more.
                            currentPage = jsonObjectRoot.optInt("pageNum");
                            // Example: pages=3 and pageNum=3 disables load-more; pageNum=1 keeps
                            // it on.
                            if(currentPage>=pageCount){
                                mListView.setPullLoadEnable(false);
                            }else{
                                mListView.setPullLoadEnable(true);
                            }
                            // Advances to the page that the next load-more asks for, e.g. pageNum
                            // 1 becomes 2.
                            currentPage++;
                            if (isrefresh) {
                                // The old rows stay on screen until a response arrives, and are
                                // cleared only then.
                                items1.clear();
                            }
                            // Sums every entry now in the list, so a load-more adds to the earlier
                            // pages. Its text replaces whatever
                            // getDays last wrote into valid_day_tv, so the label shows whichever
                            // response arrived last.
                            long days=0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExchangeBean bean = new ExchangeBean();
                                bean= JsonUtil.parseJsonToBean(jsonArray.optJSONObject(i), ExchangeBean.class);
                                items1.add(bean);
                            }
                            // On load-more, index 0 is the placeholder left by the last refresh,
                            // so the sum starts at 1. On refresh, the list was just cleared and
                            // has no placeholder yet, so it starts at 0.
                            for (int i = isrefresh ? 0 : 1; i < items1.size(); i++) {
                                days+=items1.get(i).getDays();
                            }
                            valid_day_tv.setText("您当月总调休天数为"+days+"天");
                            valid_day_tv.setVisibility(View.VISIBLE);
                            // The empty bean is the header row. It is added after the loop, so it
                            // never counts toward days, and only on refresh, when the list was
                            // cleared; load-more keeps the header already at index 0.
                            if (isrefresh) {
                                items1.add(0, new ExchangeBean());
                            }
                            adapter1.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(Request<?> request, VolleyError error) {
                        // Errors go to the shared error handler. onLoad still runs, so the
                        // spinners stop and isLoading is cleared.
                        mErrorListener.onErrorResponse(request, error);
                        onLoad();
                    }
                });
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK returns act. Backing out of the new-application screen leaves the list
        // and label unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                getDays();
                // Must reset before the call, because queryNewsList sends the current value and it
                // may point past page 1.
                currentPage = 1;
                queryNewsList(true);
            } else if (requestCode == 106) {
                adapter1.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            // Refresh always restarts from page 1.
            currentPage = 1;
            queryNewsList(true);
        }
    }


    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            // Keeps currentPage, which the previous response already advanced to the next page.
            queryNewsList(false);
        }
    }

    /**
     * Shared end of every list request. Clearing isLoading here is what re-enables onRefresh and
     * onLoadMore.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    /**
     * 获取可调休天数
     * */
    private void getDays() {
        // Fetches the available day count for the stored user id and shows it in the label.
        // Failures go to mErrorListener.
        showWaitingDialog();
        String member_int_id= new SharedPreferencesManager(mContext).readUserId();
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("user_id",member_int_id);
        String url= ServerUrl.URL_GETCANSUMEXCHANGEDAYS;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel response) {
                hideWaitingDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response.getData());
                    // optInt gives 0 if the response has no "days" key.
                    days_get=jsonObject.optInt("days");
                    valid_day_tv.setText("您当月可调休天数为" + days_get + "天");
                    valid_day_tv.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mErrorListener);
    }

}
