/*
 * Shows the signed-in user's sign-in records in a list. initViews binds the title bar and the
 * ListView, bindListener makes the left image close the screen, and initData creates the image
 * fetcher and the adapter before calling getSigninList. That request sends the stored user id with
 * the paging values, parses the "list" array in the response data into SigninDetailBean objects,
 * appends them to items1, which the adapter also holds, and refreshes the list. currentPage and
 * pageSize are not changed anywhere in this class, so every request asks for page 1 with up to 100
 * rows.
 */
package com.caldanor.czzgh.activity.signin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.SigninAdapter;
import com.caldanor.czzgh.bean.signIn.SigninDetailBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninListActivity extends BaseActivity implements
        View.OnClickListener {
    private ListView listview1;
    /**
     * The adapter displays this same list object, so rows appended here show up once
     * notifyDataSetChanged is called.
     */
    private ArrayList<SigninDetailBean> items1 = new ArrayList<SigninDetailBean>();
    private SigninAdapter adapter1;
    private ImageView leftImage;
    private TextView rightImage;
    private TextView middleName;

    @Override
    public void initViews(Context context, View rootContentView) {
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setTextSize(20);
        middleName.setText("签到考勤记录");
        rightImage = (TextView) findViewById(R.id.right_image);
        // INVISIBLE rather than GONE, so the hidden control still takes up its space in the title
        // bar.
        rightImage.setVisibility(View.INVISIBLE);
        listview1 = (ListView) findViewById(R.id.list);
    }

    @Override
    public void bindListener() {
        // 顶部按钮
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Item clicks are accepted but have no effect.
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long currentItemId) {
            }
        });
    }

    /**
     * Sent as strings with each request; with these values the server is asked for page 1 with at
     * most 100 records.
     */
    private long pageSize = 100, currentPage = 1;

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // The adapter must exist before getSigninList runs, because the response callback calls
        // adapter1.notifyDataSetChanged.
        adapter1 = new SigninAdapter(this, items1);
        listview1.setAdapter(adapter1);
        getSigninList();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * 签到明细
     */
    private void getSigninList() {
        // The dialog is hidden at the start of onResponse; failed requests go to mErrorListener
        // instead.
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", new SharedPreferencesManager(mContext)
                .readUserId());
        // String concatenation turns the long into text, so currentPage 1 is sent as "1".
        paramMap.put("currentPage", currentPage + "");
        paramMap.put("pageSize", pageSize + "");
        String url = ServerUrl.URL_USER_SIGN_DETAIL;
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        hideWaitingDialog();
                        try {
                            // The response payload is itself a JSON string holding an object with
                            // a "list" array; if the key is missing, getJSONArray throws a
                            // JSONException, which is logged and leaves the list unchanged.
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(
                                    jsonString);
                            JSONArray jsonArray = jsonObjectRoot
                                    .getJSONArray("list");
                            // Rows are collected locally and added with a single addAll, so if any
                            // element fails to parse, nothing from this response is shown.
                            ArrayList<SigninDetailBean> list = new ArrayList<SigninDetailBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SigninDetailBean item = new SigninDetailBean();
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                item = (SigninDetailBean) JsonUtil
                                        .parseJsonToBean(jsonObject,
                                                SigninDetailBean.class);
                                list.add(item);
                            }
                            // Appends instead of replacing, so a second call to getSigninList
                            // would add the same records again.
                            items1.addAll(list);
                            adapter1.notifyDataSetChanged();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * Opens this screen from any Context without extras.
     */
    public static void skipSigninListActivity(Context context) {
        Intent intent = new Intent(context, SigninListActivity.class);
        context.startActivity(intent);
    }
}
