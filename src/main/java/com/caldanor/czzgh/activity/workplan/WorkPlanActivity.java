/*
 * Shows the signed-in user's work plan entries for a chosen date as a list. On start the date is
 * set to today, and getList posts the type, date and user id to the work-plan endpoint. Its
 * response callback rewrites the title with the plan's begin and end dates and refills the shared
 * items list that WorkPlanAdapter displays. Picking a date writes into a hidden EditText, whose
 * watcher calls setDateChange, and that reloads the list. The right-hand text opens
 * NewWorkPlanActivity, and image fetching pauses while the list flings.
 */
package com.caldanor.czzgh.activity.workplan;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.WorkPlanAdapter;
import com.caldanor.czzgh.bean.workplan.WorkPlanItemBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkPlanActivity extends BaseActivity {

    /**
     * This is the same instance handed to WorkPlanAdapter, so it is only cleared and refilled in
     * place, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<WorkPlanItemBean> items=new ArrayList<WorkPlanItemBean>();
    private  WorkPlanAdapter adapter;
    private ListView listview;	//xListView
    private View headView=null;
    private TimePickerShow timePickerShow;
    /**
     * Only an initial value: initData replaces it with today before the first request, and
     * setDateChange replaces it on every pick.
     */
    private String time="2016-08-24";
    private TextView work_plan_right_text;
    private TextView middle_name;
    @Override
    public void initViews(Context context, View root) {
        listview= (ListView) findViewById(R.id.xListView);
        adapter = new WorkPlanAdapter(mContext, items);
        listview.setAdapter(adapter);
        timePickerShow = new TimePickerShow(mContext);
        // The view under the right_image id is cast to TextView because it shows the selected date
        // as text and also opens the new-plan screen.
        work_plan_right_text= (TextView) findViewById(R.id.right_image);
        middle_name= (TextView) findViewById(R.id.middle_name);
    }

    @Override
    public void initData() {
        // The scroll listener set in bindListener pauses and resumes this fetcher.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        time=DateUtil.getCurrentDateString("yyyy-MM-dd");
        work_plan_right_text.setText(time);
        // Passing true makes the response replace any existing entries rather than append to them.
        getList(true);
    }

    @Override
    public void bindListener() {
        // This EditText is not added to any layout here; it is only the target the date picker
        // writes into, and its watcher turns each write into a reload.
        final EditText editText=  new EditText(mContext);
        editText.setText(DateUtil.getCurrentDateString("yyyy-MM-dd"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any text change reloads, even when the picked date equals the current one.
                setDateChange(s.toString());
            }
        });
        middle_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerShow.datePickerAlertDialog(editText);
            }
        });
        work_plan_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WorkPlanActivity.this,NewWorkPlanActivity.class);
                startActivity(intent);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling pauses image work, so loads wait until the list settles; touch
                // scrolling and idle both resume it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    WorkPlanActivity.this.mImageFetcher.setPauseWork(true);
                } else {
                    WorkPlanActivity.this.mImageFetcher.setPauseWork(false);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_plan;
    }
    /**
     * isRefresh decides whether old entries are dropped before the new ones are added. Both
     * callers pass true, so each response replaces the list.
     */
    private void getList(final boolean isRefresh ){
        HashMap<String, String> paramMap = null;
        paramMap = new HashMap<String, String>();
        paramMap.put("type", "1");
        paramMap.put("time", time);
        String usrId = new SharedPreferencesManager(mContext).readUserId();
        paramMap.put("member_intid",usrId);
        String url = ServerUrl.URL_getWorkPlanList;
        getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel response) {
                hideWaitingDialog();
                try {
                    String jsonString = response.getData();
                    JSONObject jsonObjectRoot = new JSONObject(jsonString);
                    String beg_date=jsonObjectRoot.optString("beg_date");
                    String end_date=jsonObjectRoot.optString("end_date");
                    // Both dates are reparsed from year-month-day into month.day so the title
                    // stays short.
                    beg_date=DateUtil.getDateString(DateUtil.getDate(beg_date,"yyyy-MM-dd"),"MM.dd");
                    end_date=DateUtil.getDateString(DateUtil.getDate(end_date,"yyyy-MM-dd"),"MM.dd");
                    middle_name.setText("工作计划（"+beg_date+"-"+end_date+"）");
                    // If "list" is absent, optJSONArray returns null. The loop then throws, and the
                    // catch shows the error toast.
                    JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                    ArrayList<WorkPlanItemBean> list = new ArrayList<WorkPlanItemBean>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WorkPlanItemBean workPlanItemBean=new WorkPlanItemBean();
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        workPlanItemBean= JsonUtil.parseJsonToBean(jsonObject,WorkPlanItemBean.class);
                        list.add(workPlanItemBean);
                    }
                    // Clearing happens only after the whole array has parsed, so a bad row leaves
                    // the earlier entries until the catch below.
                    if (isRefresh) {
                        items.clear();
                    }
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowUtils.showToast("返回数据有错！");
                    // On a failed refresh the list is emptied so entries from the previously
                    // loaded date are not left on screen.
                    if (isRefresh) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        },mErrorListener);
    }


    /**
     * The waiting dialog shown here is hidden by getList's response callback; the date label is
     * updated before the request goes out.
     */
    public void setDateChange(final String date){
        showWaitingDialog();
        time=date;
        work_plan_right_text.setText(time);
        getList(true);
    }
}
