/*
 * Shows the people attending one meeting, which arrives as a MeetingBean in the "data" extra set
 * by skipToMeetingJoinDetail. initData creates the adapter over the items list and then requests
 * the attendee list by the meeting's int id. The response is parsed into MeetingJoinUserBean
 * objects, which are appended to items. The right title action hands the same MeetingBean to
 * MeetingCountActivity, and the left image closes the screen.
 */
package com.caldanor.czzgh.activity.meeting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.MeetingJoinerAdapter;
import com.caldanor.czzgh.bean.MeetingJoinUserBean;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingJoinDeatilActivity extends BaseActivity {

    private ListView mListView;
    /**
     * The same list instance is handed to MeetingJoinerAdapter; the response handler appends to it
     * and notifies the adapter, so replacing this reference would disconnect the two.
     */
    private List<MeetingJoinUserBean> items = new ArrayList<>();
    private MeetingJoinerAdapter adapter;

    private ImageView leftImage;
    private TextView middleName;
    private TextView rightTxt;

    private MeetingBean meetingBean;

    @Override
    public void initViews(Context context, View root) {
        // Read first because both getJoinUsers and the count action use it.
        meetingBean = (MeetingBean) getIntent().getSerializableExtra("data");
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setText("详情");
        rightTxt = (TextView) findViewById(R.id.right_txt);
        rightTxt.setText("统计");
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void bindListener() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeetingCountActivity.skipMeetingCount(mContext,meetingBean);
            }
        });
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // The adapter has to be attached before getJoinUsers runs, since its response notifies
        // this adapter.
        adapter = new MeetingJoinerAdapter(this, items);
        mListView.setAdapter(adapter);
        getJoinUsers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meeting_join_detail;
    }

    private void getJoinUsers() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("meeting_id", meetingBean.getInt_id());

        String url = ServerUrl.URL_GETATTENDUSERLIST;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        // Both dialogs are dismissed before parsing, so they close even when the
                        // data is not a valid JSON array.
                        hideWaitingDialog();
                        stopProgressDialog();
                        try {
                            String jsonString = response.getData();
                            JSONArray jsonArray = new JSONArray(jsonString);
                            MeetingJoinUserBean bean;
                            JSONObject jsonObject;
                            // Rows are collected in a local list and added in one step. If parsing
                            // fails part-way, items stays unchanged and the rows parsed so far are
                            // dropped.
                            List<MeetingJoinUserBean> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                bean = new MeetingJoinUserBean();
                                jsonObject = jsonArray.getJSONObject(i);
                                bean = JsonUtil.parseJsonToBean(jsonObject, MeetingJoinUserBean.class);
                                list.add(bean);
                            }
                            // An empty array adds nothing and skips the redraw, which leaves the
                            // empty list showing.
                            if (list.size() > 0) {
                                items.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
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
     * Static launcher; the bean travels under "data" and is read back with getSerializableExtra in
     * initViews.
     */
    public static void skipToMeetingJoinDetail(Context mContext, MeetingBean bean){
        Intent intent = new Intent(mContext, MeetingJoinDeatilActivity.class);
        intent.putExtra("data",bean);
        mContext.startActivity(intent);
    }
}
