/*
 * Builds a new weekly work plan and posts it to the server. The plan week runs Monday to Sunday
 * and defaults to the week containing the date seven days from now; picking any date switches to
 * that date's week. Plan items come back from AddPlanItemActivity (request 110 adds, 111 replaces
 * the tapped item) into items, which backs the list adapter, and a long press deletes an item
 * after confirmation. Submitting requires at least one item, and if any item's date falls outside
 * startTime..endTime a confirmation dialog runs before submitPlan.
 */
package com.caldanor.czzgh.activity.workplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.WorkPlanAdapter;
import com.caldanor.czzgh.bean.workplan.WorkPlanBean;
import com.caldanor.czzgh.bean.workplan.WorkPlanItemBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: NewWorkPlanActivity
 * @Description: 新增工作计划
 */
public class NewWorkPlanActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout time_selector_lay;// 时间选择器（显示数据）
    private EditText time_selector;// 时间选择器（选定数据）
    private TimePickerShow timePickerShow;

    private ImageView backImageView;
    private TextView txtTitle;
    private TextView txtRight;
    private TextView plan_title, add_txt;
    private LinearLayout barItem;
    private ListView listview;
    private WorkPlanAdapter adapter;
    /**
     * Shared by the adapter and the submit logic; every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<WorkPlanItemBean> items = new ArrayList<WorkPlanItemBean>();
    private WorkPlanItemBean mBean;
    /**
     * Positions are saved here because deletion happens later in a dialog callback and editing in
     * onActivityResult.
     */
    private int delPosition;
    private int editPosition;

    private EditText workplan_time;
    /**
     * Both hold yyyy-MM-dd strings for the Monday and Sunday of the chosen week and are sent as
     * "monday" and "sunday".
     */
    private String startTime;// 获取周 开始日期
    private String endTime;// 获取周 结束日期

    private SharedPreferencesManager sharedPreferencesManager;
    private String presentUserId, presentUserName;

    private String workplanTime;
    private String description, returnCode;
    /**
     * Serialized plan kept so the confirmation dialog can submit the same value after the range
     * check.
     */
    private String jsonString;
	
    @Override
    public int getLayoutId() {
        return R.layout.activity_new_workplan;
    }

    @Override
    public void initViews(Context context, View root) {
        initHead();
        sharedPreferencesManager = new SharedPreferencesManager(context);
        plan_title = (TextView) findViewById(R.id.plan_title);

        timePickerShow = new TimePickerShow(mContext);
        time_selector_lay = (LinearLayout) findViewById(R.id.time_selector_lay);
        time_selector_lay.setOnClickListener(this);
        workplan_time = (EditText) findViewById(R.id.workplan_time);
        workplan_time.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 7);// 下周（跨年时年份也进一）
        // sdf1 is a field initialized at construction, so it is ready here even though it is
        // declared further down.
        String nextWeekDate = sdf1.format(calendar.getTime());
        // Start and end come from the same date, so they always bracket one Monday-to-Sunday week.
        startTime = getWeekStartTime(nextWeekDate);
        endTime = getWeekEndTime(nextWeekDate);
        workplan_time.setText(startTime + " ~ " + endTime);
        time_selector = (EditText) findViewById(R.id.time_selector);

        listview = (ListView) findViewById(R.id.xListView);
        adapter = new WorkPlanAdapter(mContext, items);
        listview.setAdapter(adapter);

        add_txt = (TextView) findViewById(R.id.add_txt);
        add_txt.setOnClickListener(this);

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                delPosition = position;
                showDialog();
                // Returning true consumes the long press so the item click listener does not also
                // fire.
                return true;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                WorkPlanItemBean bean = items.get(position);
                // Stored so the result for request 111 replaces this same index.
                editPosition = position;
                // 跳转至AddPlanItemActivity界面编辑此项
                Intent intent = new Intent();
                intent.setClass(NewWorkPlanActivity.this,
                        AddPlanItemActivity.class);
                intent.putExtra("workPlanItemBean", bean);
                // Flag "1" marks an edit of an existing item; "0" in onClick marks a new one.
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 111);
            }
        });
    }

    private void initHead() {
        barItem = (LinearLayout) findViewById(R.id.new_plan_mume);
        backImageView = (ImageView) barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);

        backImageView.setVisibility(View.VISIBLE);
        txtTitle.setText("新增工作计划");
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText("提交");
        txtRight.setVisibility(View.VISIBLE);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkPlanBean workPlanBean = new WorkPlanBean();
                String planTitle = plan_title.getText().toString().trim();
                String time_interval = workplan_time.getText().toString()
                        .trim();
                // The range field is pre-filled in initViews, so this branch fires only if its
                // text becomes empty.
                if (TextUtils.isEmpty(time_interval))
                    Toast.makeText(NewWorkPlanActivity.this, "请选择计划日期!",
                            Toast.LENGTH_SHORT).show();
                else if (items.size() >= 1) {
                    workPlanBean.setPlan_name(planTitle);// 工作计划标题
                    workPlanBean.setMonday(startTime);// 开始日期
                    workPlanBean.setSunday(endTime);// 结束日期
                    workPlanBean
                            .setSubmitPeopleId(sharedPreferencesManager
                                    .readUserId());// 提交人员ID
                    workPlanBean.setPlan_children(items);
                    Gson gson = new Gson();
                    // Serialized before the range check so showConfirmDialog can reuse it.
                    jsonString = gson.toJson(workPlanBean);

                    for (int i = 0; i < items.size(); i++) {
                        String planTime = items.get(i).getPlan_datestr();
                       // Plain string comparison orders dates correctly only when plan_datestr
                       // uses the same zero-padded yyyy-MM-dd form, e.g. "…-03-09" sorts before
                       // "…-03-10".
                       if(planTime.compareTo(startTime)<0||planTime.compareTo(endTime)>0){
                    	   // One out-of-range item is enough to stop the loop and defer submission
                    	   // to the user's confirmation.
                    	   showConfirmDialog();
                    	   return;
                       }
                    }
                    submitPlan(jsonString);
                } else
                    Toast.makeText(NewWorkPlanActivity.this,"请添加工作计划内容后提交!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_txt:
            // 跳转至AddPlanItemActivity界面
            Intent intent = new Intent();
            intent.setClass(this, AddPlanItemActivity.class);
            intent.putExtra("flag", "0");
            intent.putExtra("startTime", startTime);
            // startTime is passed so the item screen can relate the new item to the chosen week.
            startActivityForResult(intent, 110);
            break;
        case R.id.workplan_time:
            // The picker writes its result into the hidden time_selector field, and the watcher
            // below turns that date into a week range.
            timePickerShow.datePickerAlertDialog(time_selector);
            // Each tap registers another watcher; all of them derive the same range from the same
            // text.
            time_selector.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    /* 创建正则表达式“[0-9]{4}.[0-9]{2}.[0-9]{2}” */
                    String date = s.toString();
                    String regex = "[0-9]{4}.[0-9]{2}.[0-9]{2}";
                    Pattern p = Pattern.compile(regex);
                    // 创建matcher对象
                    Matcher m = p.matcher(date);
                    m.matches();
                    // Any non-empty text is used; text that fails to parse makes the week helpers
                    // fall back to the current week.
                    if (!TextUtils.isEmpty(date)) {
                        startTime = getWeekStartTime(date);
                        endTime = getWeekEndTime(date);
                        workplan_time.setText(startTime + " ~ " + endTime);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * 提交
     */
    private void submitPlan(String jsonStr) {
        // Every outcome in the listener below stops the dialog again, including the exception
        // path.
        showWaitingDialog();
        // 创建Map，上传键值对
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("submitPeopleId", sharedPreferencesManager.readUserId());
        map.put("monday", startTime);
        map.put("sunday", endTime);
        map.put("plan_name", plan_title.getText().toString().trim());
        Gson gson = new Gson();
        // Items travel as one JSON array string under "plan_children", next to the flat week
        // fields.
        map.put("plan_children", gson.toJson(items));

        String url = ServerUrl.URL_addWeekPlan;
        // Network failures go to the inherited mErrorListener; this listener handles only parsed
        // responses.
        getDataFromServer(Request.Method.POST, url, map,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel model) {
                        try {
                            String data = model.getData();
                            // An empty data payload counts as failure and keeps the form open for
                            // a retry; non-empty data closes the activity.
                            if (TextUtils.isEmpty(data)) {
                                stopProgressDialog();
                                Toast.makeText(NewWorkPlanActivity.this, "提交工作计划失败，请重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                stopProgressDialog();
                                Toast.makeText(NewWorkPlanActivity.this, "提交工作计划成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception e) {
                            // Exceptions while handling the response are shown as a toast rather
                            // than propagated.
                            stopProgressDialog();
                            Toast.makeText(NewWorkPlanActivity.this.getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                // A cancelled add leaves the list untouched; only RESULT_OK appends the returned
                // bean.
                if (resultCode == Activity.RESULT_OK) {
                    mBean = (WorkPlanItemBean) data.getSerializableExtra("workPlanItemBean");
                    items.add(mBean);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    mBean = (WorkPlanItemBean) data.getSerializableExtra("workPlanItemBean");
                    // Replaces in place at the position saved by the item click, keeping list
                    // order.
                    items.set(editPosition, mBean);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    // 日期格式为yyyy-MM-dd
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * 获取某一日期所在周的第一天
     * 
     * @param dateStr
     *            格式为yyyy-MM-dd
     */
    public String getWeekStartTime(String dateStr) {
        // Moves back to the Monday of the date's week. DAY_OF_WEEK runs Sunday=1..Saturday=7, so
        // subtracting 1 and mapping Sunday's 0 to 7 numbers Monday as 1. For a Wednesday, 4-1=3
        // and the date moves by -2; for a Sunday, week=7 and it moves by -6, to the previous
        // Monday.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        Date dateBack = new Date();
        try {
            // If parsing fails, dateBack keeps its new Date() value, so the result is the current
            // week's Monday.
            dateBack = sdf1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(dateBack);
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0)
            week = 7;
        c.add(Calendar.DATE, -week + 1);
        return df.format(c.getTime());
    }

    /**
     * 获取某一日期所在周的最后一天
     * 
     * @param dateStr
     *            格式为yyyy-MM-dd
     */
    public String getWeekEndTime(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        Date dateBack = new Date();
        try {
            dateBack = sdf1.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(dateBack);
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0)
            week = 7;
        // Same numbering as getWeekStartTime, but moves forward to Sunday: a Wednesday (week=3)
        // moves by +4, and a Sunday (week=7) moves by 0.
        c.add(Calendar.DATE, -week + 7);
        return df.format(c.getTime());
    }

    /**
     * 从列表中删除计划
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("删除计划")
                .setMessage("确定此项计划吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the item saved by the long press; the adapter shares items, so a
                        // refresh is enough.
                        items.remove(delPosition);// 删除所选项
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    
    /**
     * 提交计划二次确认
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提交计划")
                .setMessage("部分工作计划内容不在当前周，确定提交此计划吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submits the plan despite out-of-range items.
                        submitPlan(jsonString);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling keeps the form and items as they are, so the user can edit
                        // dates and submit again.
                        dialog.dismiss();
                    }
                }).show();
    }

}
