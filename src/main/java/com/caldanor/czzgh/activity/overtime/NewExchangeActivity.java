/*
 * Form for submitting a 调休 application with a day count, a reason and a list of approvers. The
 * approver grid starts from the preset flow in ApprovalLiuchengManager.getOVERTIME(); the user can
 * remove approvers or add one through ContactsSelectListActivity. getDays loads the available days
 * shown in valid_day_tv and used by the input warning. Submitting POSTs the fields to
 * URL_EXCHANGE, then returns RESULT_OK and closes, which lets ExchangeManagerActivity reload.
 */
package com.caldanor.czzgh.activity.overtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.ApprovalLiuchengManager;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.adapter.VacaterAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 调休申请
 *
 */
public class NewExchangeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Button commit_audit;//保存

    /**
     * Day count to request; the watcher in bindListener compares it with days_get as the user
     * types.
     */
    private EditText day_tv;//申请天数
    private EditText vacate_reason;
    private MyGridView vacater_gridView;//审批人
    private VacaterAdapter vacaterAdapter;

    private String overtime_type;//加班类型
    private String startTime;//加班时间
    private String days;//加班时长
    private String remark;//加班事由
    private TextView valid_day_tv;



    /**
     * Comma-joined approver ids sent with the application. initApproval seeds it from the preset
     * flow, and onActivityResult rebuilds it after each return from the picker.
     */
    private String selected_member_ids;
    private String formtype = "1016";

    private DeptOrMemberBean memberBean;

    /**
     * Backs vacaterAdapter, so the grid shows this list directly.
     */
    private ArrayList<DeptOrMemberBean> approverList = new ArrayList<DeptOrMemberBean>();
    /**
     * Handed to the contact picker empty and replaced by the list the picker returns.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new
            ArrayList<DeptOrMemberBean>();
    private String member_int_id;
    SharedPreferencesManager sharedPreferenceManager = null;
    /**
     * 头部view
     */
    private LinearLayout barItem;

    private ImageView backImageView;
    private TextView txtTitle;
    private TextView txtRight;

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    ApprovalLiuchengManager approvalLiuchengManager = null;
    /**
     * Available days from getDays. It stays 0 until that response arrives.
     */
    private int days_get=0;

    @Override
    public int getLayoutId() {

        // Keeps the soft keyboard hidden when the form opens, even though the first field is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return R.layout.activity_new_exchang;


    }

    @Override
    public void initViews(Context context, View root) {
        initHead();
        // Read through the application context. It supplies the user id for getDays and for the
        // self-approval check.
        sharedPreferenceManager =
                new SharedPreferencesManager(DingDingApplication.applicationContext);

        valid_day_tv = (TextView) findViewById(R.id.valid_day_tv);
        day_tv = (EditText) findViewById(R.id.day_tv);
        vacate_reason = (EditText) findViewById(R.id.vacate_reason);

        commit_audit = (Button) findViewById(R.id.commit_audit);
        commit_audit.setOnClickListener(this);

        vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
        vacater_gridView.setSelector(new ColorDrawable(0));
        vacater_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every position except the last removes that approver; the last cell opens the
                // picker. Example: with parent.getCount() of 3, positions 0 and 1 remove and
                // position 2 adds.
                if (position < parent.getCount() - 1) {
                    approverList.remove(position);
                    vacaterAdapter.notifyDataSetChanged();
                } else {
                    //增加成员
                    Intent peopleIntent = new Intent();
                    peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                    memberBeanList.clear();
                    peopleIntent.putExtra("memberBeanList", memberBeanList);
                    // Single selection, so onActivityResult reads only the first returned member.
                    peopleIntent.putExtra("isSingleSelection",true);//true:单选false：多选
                    // Request 100 is the code onActivityResult handles.
                    startActivityForResult(peopleIntent, 100);
                }
            }
        });
    }

    private void initHead() {
        barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
        backImageView = (ImageView) barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);

        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(onBackClickListener);
        txtTitle.setText("调休申请");
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText(this.getResources().getString(R.string.button_add));
        // The header's right-hand button is hidden on this screen.
        txtRight.setVisibility(View.GONE);
    }

    @Override
    public void bindListener() {
        day_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with days_get at 3, typing "5" gives 5 > 3 and shows the toast. Before
                // getDays answers, days_get is 0, so any positive number warns.
                int curDays=Utils.parseStringToInt(s.toString());
                if(curDays>days_get){
                    ShowUtils.showToast("天数不可大于可调休天数");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        vacaterAdapter = new VacaterAdapter(this, approverList);
        vacater_gridView.setAdapter(vacaterAdapter);
        // initApproval runs first so the grid has the preset approvers before getDays starts its
        // request.
        initApproval();
        getDays();

    }

    private void initApproval() {
        // Copies the preset approver ids from the shared flow manager into both
        // selected_member_ids and the grid. Submitting without touching the grid sends these ids
        // unchanged.
        approvalLiuchengManager = ApprovalLiuchengManager.getApprovalLiucheng();
        selected_member_ids = approvalLiuchengManager.getOVERTIME();
        approverList.addAll(approvalLiuchengManager.changeToMemberBean(selected_member_ids));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            memberBean = (DeptOrMemberBean) data.getSerializableExtra("memberBean");
            memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
            // 0 means add the member; 2 means already listed; 3 means the applicant picked
            // themself.
            int clone = 0;
            // The member comes from the first entry of the returned list, replacing the value read
            // from the memberBean extra.
            memberBean = memberBeanList.get(0);
            //判断是否已存在列表中
            for (int i = 0; i < approverList.size(); i++) {
                if (approverList.get(i).getId().equals(memberBean.getId())) {
                    ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
                    clone = 2;
                    break;
                }
            }
            //判断是否为本人
            if (memberBean.getId().equals(sharedPreferenceManager.readUserId())) {
                ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
                clone = 3;
            }
            if (clone == 0) {
                approverList.add(memberBean);
            }
            if (approverList.size() > 0) {
                vacaterAdapter.notifyDataSetChanged();
            }
            // Joins the ids in list order. Example: ids A, B and C give "A,B,C". When the list is
            // empty, the loop does not run and the previous string is kept.
            for (int a = 0; a < approverList.size(); a++) {
                if (a == 0) {
                    selected_member_ids = approverList.get(a).getId();
                } else if (a < approverList.size()) {
                    selected_member_ids = selected_member_ids + "," + approverList.get(a).getId();
                }
            }


        }
        // The superclass is called after the approver handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_audit:
                prepareSubmit();
                break;

        }

    }

    private void prepareSubmit() {
        // Only emptiness blocks submission. A count above days_get is warned about while typing
        // but still submitted.
        if (TextUtils.isEmpty(day_tv.getText().toString())) {
            ShowUtils.showToast("请输入调休天数");
        } else {
            ShowUtils.hideSoftInput(this);
            showWaitingDialog();
            exchang();
        }

    }

    protected void exchang() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The request carries the trimmed day count, the user id, the approvers and the reason.
        paramMap.put("days", day_tv.getText().toString().trim());
        paramMap.put("user_id",new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("selected_member_ids", selected_member_ids);
        paramMap.put("remark", vacate_reason.getText().toString().trim());
        String url=ServerUrl.URL_EXCHANGE;
        getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        try {
                            hideWaitingDialog();
                            // Any response that reaches this listener shows the server's
                            // description, returns RESULT_OK and closes the form.
                            ShowUtils.showToast(response.getDescription());
                            setResult(Activity.RESULT_OK);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * 获取可调休天数
     * */
    private void getDays() {
        // Loads the available day count for the stored user id into days_get and shows it.
        showWaitingDialog();
        member_int_id = sharedPreferenceManager.readUserId();
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("user_id",member_int_id);
        String url=ServerUrl.URL_GETCANSUMEXCHANGEDAYS;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel response) {
                hideWaitingDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response.getData());
                    // optInt gives 0 when "days" is absent, which makes the watcher warn for any
                    // positive entry.
                    days_get=jsonObject.optInt("days");
                    // Only the number and 天 are shown here; the surrounding label text comes from
                    // the layout.
                    valid_day_tv.setText(days_get+"天");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mErrorListener);
    }

}
