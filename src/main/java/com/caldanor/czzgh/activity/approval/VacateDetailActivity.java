/*
 * Shows one submitted approval form, fetched from the server by id, and lets the current user
 * approve, reject, comment on, withdraw or forward it. initViews resolves the form id from the
 * launching Intent, binds the views and calls getVacateDetail. That GET response fills the form
 * rows according to the form type, the approval-flow list, the action bar chosen by button_type,
 * the status label and the screen title. Each action writes setVacateStatus, and sometimes ext or
 * next_member_int_id, before calling formPostVerify, which posts those fields together. A
 * successful verify or withdraw ends the screen with RESULT_OK.
 */
package com.caldanor.czzgh.activity.approval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.adapter.ChuchaSelectedMemberAdapter;
import com.caldanor.czzgh.adapter.VacaterFeedbackAdapter;
import com.caldanor.czzgh.adapter.WuzhiAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.form.CarDetailBean;
import com.caldanor.czzgh.bean.form.ChuchaItem;
import com.caldanor.czzgh.bean.form.LeaveBean;
import com.caldanor.czzgh.bean.form.MeetingRoomBean;
import com.caldanor.czzgh.bean.form.OverTimeBean;
import com.caldanor.czzgh.bean.form.WuzhiBean;
import com.caldanor.czzgh.bean.form.YongcanBean;
import com.caldanor.czzgh.bean.vacate.VacateDetailInfoBean;
import com.caldanor.czzgh.bean.vacate.VacateFeedbackBean;
import com.caldanor.czzgh.bean.vacate.VacateInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.GZCStaticDataManager;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.views.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single form's detail and approval actions. The fields setVacateStatus, ext and
 * next_member_int_id carry state from the click handlers, dialogs and onActivityResult into
 * formPostVerify. vacateDetailBean stays null until the detail response has been parsed.
 */
public class VacateDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private Context mContext;
    private LinearLayout delete_tv;

    /**
     * Parsed from the "formPostDto" object of the detail response. It is null before that response
     * arrives, so the avatar click and the agree button check it first.
     */
    private VacateDetailInfoBean vacateDetailBean;
    private SharedPreferencesManager sharedPreferencesManager;

    /**
     * Set only when the screen is launched with a serialized VacateInfoBean under "data".
     * Otherwise it is null and the id comes from the "vacateId" string extra.
     */
    private VacateInfoBean vacateBean;
    /**
     * Form id sent as "formpost_int_id" by the detail, verify and withdraw requests.
     */
    private String vacateId;
    /**
     * Placeholder passed to the image fetcher while the applicant's avatar loads.
     */
    private Bitmap defaultBitmap = null;
    private String vacateTime;
    /**
     * Backing list shared with the flow adapter. The detail response appends to it, and
     * notifyDataSetChanged then shows the new entries.
     */
    private List<VacateFeedbackBean> flowList = new ArrayList<VacateFeedbackBean>();
    private VacaterFeedbackAdapter adapter;

    private View approve_bottom_et_layout;
    private TextView send_tv;
    private EditText content_et;
    /**
     * Ten numbered title/value rows. Each form type writes its own labels and values into a subset
     * of them, and rows it does not touch keep their layout defaults.
     */
    private TextView des_title1,des_title2,des_title3,des_title4,des_title5,des_title6,des_title7,des_title8,des_title9,des_title10;
    private TextView des_tv1,des_tv2,des_tv3,des_tv4,des_tv5,des_tv6,des_tv7,des_tv8,des_tv9,des_tv10,des_tv20,des_tv21;
    private View des_layout1,des_layout2,des_layout3,des_layout4,des_layout5,des_layout6,des_layout7,des_layout8,des_layout9,des_layout10;
    /**
     * Row 20 is hidden in every office_status branch. Row 21 shows the office remark only when
     * office_status is 2.
     */
    private View des_layout20,des_layout21;
    private ImageView vacate_head_img, statu_img,des_img20;

    private TextView nameTV, statuTV,vacateContentTV;
    private LinearLayout agree_tv;
    private LinearLayout disagree_tv;

    private ListView mListView;

    /**
     * Status code sent with the verify request. Agree writes "2", reject "3", comment "4" and
     * forward "5", each before formPostVerify reads it.
     */
    private String setVacateStatus;

    private TextView txtTitle;
    private TextView txtRight;
    private ImageView backImageView;
    private View barItem;
    private String currentUserId;
    private String returnCode;
    private String description;

    /**
     * Replaced by the member list returned to onActivityResult.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
    /**
     * Forward target id. It stays empty unless onActivityResult accepts a member, and
     * formPostVerify sends it only when it is non-empty.
     */
    private String next_member_int_id = "";
    /**
     * JSON text sent as "ext" by every verify request. It starts empty and is only filled by the
     * car dialog. The local ext inside getVacateDetail is a separate variable and never changes
     * this field.
     */
    private String ext = "";
    private View approve_bottom_layout;
    /**
     * Member chosen as the forward target. Its name is shown in the forward confirmation dialog.
     */
    private DeptOrMemberBean transferMemberBean = null;

    View menuWindow;

    /**
     * Reads the current user id, resolves the form id from the extras, then binds every view and
     * listener. It calls getVacateDetail last, because the response callback writes into these
     * views and into the adapter.
     */
    @Override
    public void initViews(Context context, View root) {
        this.mContext = context;
        sharedPreferencesManager = new SharedPreferencesManager(context);
        currentUserId = sharedPreferencesManager.readUserId();
        Bundle myBundle = getIntent().getExtras();

        // Both static launch helpers below put only "vacateId", so screens started through them
        // take the null branch and read the id string instead.
        vacateBean = (VacateInfoBean) myBundle.getSerializable("data");
        if(vacateBean == null){
            vacateId = myBundle.getString("vacateId");
        }else{
            vacateId = vacateBean.getInt_id();
        }

        // Placed after the id is resolved, since that id is the key handed to PushManager.
        PushManager.cancelNotificaton(vacateId);
        initHead();
        // The fetcher must exist before the detail response calls loadImage on it.
        mImageFetcher = new com.android.bitmapfun.ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        vacate_head_img = (ImageView) findViewById(R.id.vacate_head_img);
        // Decoded once here and reused as the placeholder for the avatar load.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_avatar);

        nameTV = (TextView) findViewById(R.id.name_tv);
        statuTV = (TextView) findViewById(R.id.statu_tv);

        des_title1=(TextView)findViewById(R.id.des_title1);
        des_title2=(TextView)findViewById(R.id.des_title2);
        des_title3=(TextView)findViewById(R.id.des_title3);
        des_title4=(TextView)findViewById(R.id.des_title4);
        des_title5=(TextView)findViewById(R.id.des_title5);
        des_title6=(TextView)findViewById(R.id.des_title6);
        des_title7=(TextView)findViewById(R.id.des_title7);
        des_title8=(TextView)findViewById(R.id.des_title8);
        des_title9=(TextView)findViewById(R.id.des_title9);
        des_title10=(TextView)findViewById(R.id.des_title10);

        des_tv1=(TextView)findViewById(R.id.des_tv1);
        des_tv2=(TextView)findViewById(R.id.des_tv2);
        des_tv3=(TextView)findViewById(R.id.des_tv3);
        des_tv4=(TextView)findViewById(R.id.des_tv4);
        des_tv5=(TextView)findViewById(R.id.des_tv5);
        des_tv6=(TextView)findViewById(R.id.des_tv6);
        des_tv7=(TextView)findViewById(R.id.des_tv7);
        des_tv8=(TextView)findViewById(R.id.des_tv8);
        des_tv9=(TextView)findViewById(R.id.des_tv9);
        des_tv10=(TextView)findViewById(R.id.des_tv10);

        des_tv20=(TextView)findViewById(R.id.des_tv20);
        des_tv21=(TextView)findViewById(R.id.des_tv21);

        des_layout1=findViewById(R.id.des_layout1);
        des_layout2=findViewById(R.id.des_layout2);
        des_layout3=findViewById(R.id.des_layout3);
        des_layout4=findViewById(R.id.des_layout4);
        des_layout5=findViewById(R.id.des_layout5);
        des_layout6=findViewById(R.id.des_layout6);
        des_layout7=findViewById(R.id.des_layout7);
        des_layout8=findViewById(R.id.des_layout8);
        des_layout9=findViewById(R.id.des_layout9);
        des_layout10=findViewById(R.id.des_layout10);

        des_layout20=findViewById(R.id.des_layout20);
        des_layout21=findViewById(R.id.des_layout21);

        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        content_et = (EditText) findViewById(R.id.content_et);
        statu_img = (ImageView) findViewById(R.id.statu_img);
        des_img20 = (ImageView) findViewById(R.id.des_img20);
        delete_tv = (LinearLayout) findViewById(R.id.delete_tv);
        delete_tv.setOnClickListener(this);
        approve_bottom_layout = findViewById(R.id.approve_bottom_layout);
        approve_bottom_et_layout = findViewById(R.id.approve_bottom_et_layout);

        agree_tv = (LinearLayout) findViewById(R.id.agree_tv);
        agree_tv.setOnClickListener(this);
        disagree_tv = (LinearLayout) findViewById(R.id.disagree_tv);
        disagree_tv.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.flow_list);
        adapter = new VacaterFeedbackAdapter(this, flowList);
        // The adapter holds flowList itself, so appending to the list and calling
        // notifyDataSetChanged refreshes the flow view.
        mListView.setAdapter(adapter);

        // Opens the applicant's profile, but only when the applicant is someone other than the
        // current user. Taps before the detail has loaded do nothing.
        vacate_head_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(vacateDetailBean != null){
                    if (!vacateDetailBean.getMember_int_id().equals(
                            currentUserId)) {
                        PersonInfoActivity.skipToPersonInfo(mContext,vacateDetailBean.getMember_int_id());
                    }
                }

            }
        });

        // Starts the network load only after all views exist.
        getVacateDetail();
    }

    /**
     * Sets up the title bar. The right text is hidden, and the title text is filled later from the
     * detail response.
     */
    private void initHead() {

        barItem = findViewById(R.id.detail_vacate_mume);
        backImageView = (ImageView) barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);
        txtRight.setVisibility(View.INVISIBLE);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);
        txtTitle.setVisibility(View.VISIBLE);
        // A View keeps only one OnClickListener, so this one replaces the activity listener set
        // just above. Back therefore finishes the screen directly, and it never reaches onClick,
        // which has no case for it.
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void bindListener() {
    }

    /**
     * Resets the ScrollView to the top 500 ms later. The Handler is created on the calling thread,
     * so the runnable runs on that thread's looper.
     */
    @Override
    public void initData() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
                scrollView.scrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * requestWindowFeature only works before the content view is set. This method must therefore
     * be called before the layout it returns is inflated into the window.
     */
    @Override
    public int getLayoutId() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_vacate_detail;
    }

    /**
     * Maps the bottom-bar buttons to actions. Agree, reject and comment differ only in the status
     * code and remark they send. Withdraw uses a separate request.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.agree_tv:
                // Agree sends status "2" with an empty remark. It does nothing until
                // vacateDetailBean has been parsed.
                setVacateStatus = "2";
                if(vacateDetailBean != null){

                    formPostVerify("");
                }
                break;
            case R.id.disagree_tv:
                // The status is written before the dialog opens, because the dialog's confirm
                // handler calls formPostVerify, which reads this field.
                setVacateStatus = "3";
                showDialog();

                break;
            case R.id.delete_tv:
                cancelFormPost();
                break;
            case R.id.send_tv:
                // Comment sends status "4" with the text of content_et. Unlike rejection, nothing
                // here rejects an empty text.
                setVacateStatus = "4";
                String contentStr = content_et.getText().toString();
                formPostVerify(contentStr);
                break;
            default:
                break;

        }
    }


    /**
     * GETs the form detail and its approval flow for vacateId and the current user. The success
     * callback parses the JSON on the main thread and fills the whole screen in this order: office
     * rows, avatar and name, type-specific rows, flow list, action bar, status, then title. Any
     * exception on the way is caught below, and the steps after the failing one are skipped.
     */
    private void getVacateDetail() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("formpost_int_id",vacateId);
        // Reads the user id again through a fresh SharedPreferencesManager rather than using
        // currentUserId.
        paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_GETFORMPOSTDETAILANDFLOW1;
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        try {
                            stopProgressDialog();
                            String jsonString =  response.getData();
                            // An empty data string only closes the progress dialog, and the screen
                            // keeps its layout defaults.
                            if (!TextUtils.isEmpty(jsonString)) {
                                JSONObject jsonObjectRoot1 = new JSONObject(
                                        jsonString);
                                // The form itself is nested under "formPostDto". AwayMemberList
                                // and button_type are read from the top-level object instead.
                                JSONObject jsonObjectRoot = jsonObjectRoot1.optJSONObject("formPostDto");
                                //获取未读消息个数
                                DingDingService.getUnReadNum();
                                stopProgressDialog();
                                // The empty instance is replaced by the parsed result on the next
                                // statement.
                                vacateDetailBean = new VacateDetailInfoBean();
                                vacateDetailBean = (VacateDetailInfoBean) JsonUtil
                                        .parseJsonToBean(jsonObjectRoot,
                                                VacateDetailInfoBean.class);

                                // Example: office_status 2 shows row 21 with the office remark.
                                // Status 0 or any other value hides both rows 20 and 21.
                                int office_status=vacateDetailBean.getOffice_status();
                                if(office_status==0){
                                    des_layout20.setVisibility(View.GONE);
                                    des_layout21.setVisibility(View.GONE);

                                }else if(2==office_status){
                                    des_layout20.setVisibility(View.GONE);
                                    des_layout21.setVisibility(View.VISIBLE);
                                    des_tv21.setText(vacateDetailBean.getOffice_remark());
                                }else{
                                    des_layout20.setVisibility(View.GONE);
                                    des_layout21.setVisibility(View.GONE);
                                }
                                //获取申请人头像
                                String head_url_apply = DingDingApplication.getHeadUrl(vacateDetailBean.getMember_int_id());
                                DingDingApplication.getHeadUrl(vacateDetailBean.getNext_verify_member_int_id());

                                // The avatar URL is the server image prefix joined with the head
                                // path looked up for the applicant.
                                mImageFetcher.loadImage(ServerUrl.IMAG_URL+head_url_apply,
                                        vacate_head_img, defaultBitmap);


                                nameTV.setText("发起人："+ vacateDetailBean.getMember_name());


                                // The numeric form type picks the switch case below, and so
                                // decides which rows carry which labels.
                                String vacateType = vacateDetailBean.getFormtype();
                                int vacateTypeInt = Utils.parseStringToInt(vacateType);
                                String ext = vacateDetailBean.getExt();
                                // ext is the form's own JSON. If it is not a valid JSON object,
                                // the constructor throws, the catch shows the error in a toast,
                                // and the flow list, buttons and status are left unfilled.
                                JSONObject contentObject = new JSONObject(ext);

                                // Each case parses the same ext object into its own bean type.
                                // Cases that do not set des_title1 or des_title2 keep the layout's
                                // labels for rows 1 and 2. Only 1004 and 1031 relabel them.
                                switch (vacateTypeInt){
                                    // Fills rows 1–8. Rows 9 and 10 (driver and plate) are shown
                                    // only when the ext has a non-empty driver_id. The companion
                                    // table is shown only for this type.
                                    case 1030:
                                        des_tv1.setText(vacateDetailBean.getDept_name());
                                        des_tv2.setText("出差申请");
                                        des_title3.setText("申请时间: ");
                                        des_tv3.setText(Utils.formatTime(vacateDetailBean.getCreate_time()));
                                        ChuchaItem chuchaItem = JsonUtil.parseJsonToBean(contentObject, ChuchaItem.class);

                                        des_title4.setText("出差事由: ");
                                        des_tv4.setText(chuchaItem.getAway_reason());
                                        des_title5.setText("出差路线: ");
                                        des_tv5.setText(chuchaItem.getRoute());
                                        des_title6.setText("出差时间: ");
                                        des_tv6.setText(chuchaItem.getStarttime()+"~"+chuchaItem.getEndtime());

                                        des_title7.setText("食宿按排: ");
                                        des_tv7.setText(chuchaItem.getEat_type());
                                        des_title8.setText("交通情况: ");
                                        des_tv8.setText(chuchaItem.getTravel_type());
                                        des_layout7.setVisibility(View.VISIBLE);
                                        des_layout8.setVisibility(View.VISIBLE);
                                        if(!TextUtils.isEmpty(chuchaItem.getDriver_id())){
                                            des_layout9.setVisibility(View.VISIBLE);
                                            des_layout10.setVisibility(View.VISIBLE);
                                            des_title9.setText("驾 驶 员: ");
                                            des_title10.setText("车 牌 号: ");
                                            // Shows the driver name, falling back to the raw
                                            // driver id when the name is empty.
                                            des_tv9.setText(TextUtils.isEmpty(chuchaItem.getDriver_name()) ? chuchaItem.getDriver_id() : chuchaItem.getDriver_name());
                                            des_tv10.setText(chuchaItem.getCar_number());
                                        }

                                        //出差同行人
                                        ArrayList<DeptOrMemberBean> chuchamemberList = new ArrayList<DeptOrMemberBean>();
                                        // The first entry is a header row holding the column
                                        // titles, so the adapter renders it like any member. A
                                        // list with no companions still shows this row.
                                        DeptOrMemberBean deptOrMemberBean = new DeptOrMemberBean();
                                        deptOrMemberBean.setName("姓名");
                                        deptOrMemberBean.setDept_name("科室");
                                        deptOrMemberBean.setJob("职务");
                                        chuchamemberList.add(deptOrMemberBean);
                                        // AwayMemberList is read from the top level of the
                                        // response, not from formPostDto. If the key is absent,
                                        // optJSONArray returns null, and the list keeps only the
                                        // header row.
                                        JSONArray awayJsonObjectArray = new JSONObject(jsonString).optJSONArray("AwayMemberList");
                                        for(int i = 0; awayJsonObjectArray != null && i < awayJsonObjectArray.length(); i ++){
                                            JSONObject jsonObjects =  awayJsonObjectArray.getJSONObject(i);
                                            DeptOrMemberBean deptOrMemberBean2 = JsonUtil.parseJsonToBean(jsonObjects, DeptOrMemberBean.class);
                                            // These three fields are set from the raw JSON keys
                                            // ("username", "dept_name", "job") after bean parsing,
                                            // overriding whatever the parser filled.
                                            deptOrMemberBean2.setName(jsonObjects.optString("username"));
                                            deptOrMemberBean2.setDept_name(jsonObjects.optString("dept_name"));
                                            deptOrMemberBean2.setJob(jsonObjects.optString("job"));
                                            chuchamemberList.add(deptOrMemberBean2);
                                        }
                                        ListView listview = (ListView)findViewById(R.id.mylistview);
                                        // The companion section is made visible here, and only in
                                        // this case.
                                        findViewById(R.id.members_lay).setVisibility(View.VISIBLE);
                                        ChuchaSelectedMemberAdapter chuchaSelectedMemberAdapter = new ChuchaSelectedMemberAdapter(VacateDetailActivity.this,chuchamemberList);
                                        listview.setAdapter(chuchaSelectedMemberAdapter);

                                        break;
                                    // Fills rows 1–8 from LeaveBean. The leave type code is turned
                                    // into display text by Utils.getLeaveType.
                                    case 1012:

                                        des_tv1.setText(vacateDetailBean.getDept_name());
                                        des_tv2.setText("请假申请");
                                        des_title3.setText("申请时间: ");
                                        des_tv3.setText(Utils.formatTime(vacateDetailBean.getCreate_time()));

                                        LeaveBean leaveBean = JsonUtil.parseJsonToBean(contentObject, LeaveBean.class);
                                        des_title4.setText("请假类型: ");
                                        des_tv4.setText(Utils.getLeaveType(leaveBean.getLeave_type()));
                                        des_title5.setText("请假时长: ");
                                        des_tv5.setText(leaveBean.getDays_suf());
                                        des_title6.setText("请假时间: ");
                                        des_tv6.setText(leaveBean.getStart_time()+"~"+leaveBean.getEnd_time());
                                        des_title7.setText("请假事由: ");
                                        des_tv7.setText(leaveBean.getLeave_reason());
                                        des_title8.setText("申请备注: ");
                                        des_tv8.setText(leaveBean.getRemark());
                                        des_layout7.setVisibility(View.VISIBLE);
                                        des_layout8.setVisibility(View.VISIBLE);
                                        break;
                                    // Fills rows 1–7. Row 5 shows the time-period text when the
                                    // overtime type equals overtime_type_gongzuori, and the length
                                    // text otherwise. Row 6 shows "调休" only for the tiaoxiu
                                    // constant and "工资" for any other value.
                                    case 1016:
                                        OverTimeBean overTimeBean = JsonUtil.parseJsonToBean(contentObject, OverTimeBean.class);
                                        des_tv1.setText(vacateDetailBean.getDept_name());
                                        des_tv2.setText("加班申请");
                                        des_title3.setText("加班类型: ");
                                        des_tv3.setText(Utils.getOverTimeType(overTimeBean.getOvertime_type()));
                                        des_title4.setText("加班日期: ");
                                        des_tv4.setText(overTimeBean.getOvertime_time());
                                        des_title5.setText("加班时长: ");
                                        des_tv5.setText(OverTimeBean.overtime_type_gongzuori.equals(overTimeBean.getOvertime_type())
                                                ? overTimeBean.getShijianduanStr() : overTimeBean.getOvertime_length_suf());
                                        des_title6.setText("兑换方式: ");
                                        des_tv6.setText(OverTimeBean.duihuanfangshi_tiaoxiu.equals(overTimeBean.getDuihuanfangshi()) ? "调休" : "工资");
                                        des_title7.setText("加班事由: ");
                                        des_tv7.setText(overTimeBean.getRemark());
                                        des_layout7.setVisibility(View.VISIBLE);
                                        break;
                                    // The row-2 value comes from the bean's form-type string
                                    // rather than a fixed label. Only rows 3–6 get material data,
                                    // and rows 7 and 8 keep their layout visibility.
                                    case 1010:
                                        WuzhiBean wuzhiBean = JsonUtil.parseJsonToBean(contentObject, WuzhiBean.class);
                                        des_tv1.setText(vacateDetailBean.getDept_name());
                                        des_tv2.setText(wuzhiBean.getMaterialformtypeStr());
                                        des_title3.setText("物资类型: ");
                                        des_tv3.setText(WuzhiAdapter.getTypeNames(wuzhiBean));
                                        des_title4.setText("数        量: ");
                                        des_tv4.setText(wuzhiBean.getNum());
                                        des_title5.setText("申请部门: ");
                                        des_tv5.setText(wuzhiBean.getDept_name());
                                        des_title6.setText("申请事由: ");
                                        des_tv6.setText(wuzhiBean.getRemark());
                                        break;
                                    case 1008:
                                        // Parsed with Gson from the object's text instead of
                                        // JsonUtil. Row 1 shows the using department from the ext,
                                        // not the applicant's department.
                                        CarDetailBean carBean = new Gson().fromJson(contentObject.toString(), CarDetailBean.class);
                                        des_tv1.setText(carBean.getUse_car_dept_name());
                                        des_tv2.setText("用车申请");
                                        des_title3.setText("申请时间: ");
                                        des_tv3.setText(Utils.formatTime(vacateDetailBean.getCreate_time()));

                                        des_title4.setText("用车时间: ");
                                        des_tv4.setText(carBean.getUse_start_time()+"~"+carBean.getUse_end_time());
                                        des_title5.setText("用  车  人: ");
                                        des_tv5.setText(carBean.getUse_car_member_name());
                                        des_title6.setText("起止地址: ");
                                        des_tv6.setText(carBean.getRoute());
                                        des_title7.setText("用车原由: ");
                                        des_tv7.setText(carBean.getUse_car_reason());
                                        des_title8.setText("申请备注: ");
                                        des_tv8.setText(carBean.getRemark());
                                        des_layout7.setVisibility(View.VISIBLE);
                                        des_layout8.setVisibility(View.VISIBLE);
                                        break;
                                    // Relabels all nine rows, including rows 1 and 2, and makes
                                    // rows 7–9 visible. The usage time is joined with "-" rather
                                    // than "~".
                                    case 1004:
                                        MeetingRoomBean meetingRoomBean = JsonUtil.parseJsonToBean(contentObject, MeetingRoomBean.class);
                                        des_title1.setText("会  议  室: ");
                                        des_tv1.setText(meetingRoomBean.getMeeting_room());
                                        des_title2.setText("使用部门: ");
                                        des_tv2.setText(meetingRoomBean.getUse_deptname());
                                        des_title3.setText("联  系  人: ");
                                        des_tv3.setText(meetingRoomBean.getContact_name());
                                        des_title4.setText("所属部门: ");
                                        des_tv4.setText(vacateDetailBean.getDept_name());
                                        des_title5.setText("申请时间: ");
                                        des_tv5.setText(Utils.formatTime(vacateDetailBean.getCreate_time()));
                                        des_title6.setText("使用时间: ");
                                        des_tv6.setText(meetingRoomBean.getStarttime()+"-"+meetingRoomBean.getEndtime());
                                        des_title7.setText("会议内容: ");
                                        des_tv7.setText(meetingRoomBean.getTitle());
                                        des_title8.setText("会议人数: ");
                                        // The attendee count is shown with the "人" suffix
                                        // appended, for example 12 becomes "12人".
                                        des_tv8.setText(meetingRoomBean.getNum()+"人");
                                        des_title9.setText("备        注 : ");
                                        des_tv9.setText(meetingRoomBean.getRemark());
                                        des_layout7.setVisibility(View.VISIBLE);
                                        des_layout8.setVisibility(View.VISIBLE);
                                        des_layout9.setVisibility(View.VISIBLE);
                                        break;
                                    // Fills rows 1–6 and explicitly hides rows 7 and 8.
                                    case 1031:
                                        YongcanBean yongcanBean = JsonUtil.parseJsonToBean(contentObject, YongcanBean.class);
                                        des_title1.setText("来访单位: ");
                                        des_tv1.setText(yongcanBean.getCome_company());
                                        des_title2.setText("负责部门: ");
                                        des_tv2.setText(yongcanBean.getHold_dept_name());
                                        des_title3.setText("接待时间: ");
                                        des_tv3.setText(yongcanBean.getCome_time());
                                        des_title4.setText("接待地点: ");
                                        des_tv4.setText(yongcanBean.getCome_address());
                                        des_title5.setText("来访事由: ");
                                        des_tv5.setText(yongcanBean.getCome_reason());
                                        des_title6.setText("备       注: ");
                                        des_tv6.setText(yongcanBean.getRemark());
                                        des_layout7.setVisibility(View.GONE);
                                        des_layout8.setVisibility(View.GONE);
                                        // Passes the whole raw response string, not the
                                        // formPostDto object.
                                        handGongwujiedai(jsonString);
                                        break;
                                    // Other form types leave all rows as laid out and continue to
                                    // the flow list.
                                    default:
                                        break;
                                }

                                // The flow array is read from formPostDto. Entries are appended to
                                // flowList in the array's order.
                                JSONArray flowJsonArray = jsonObjectRoot.optJSONArray("verifyflowList");
                                for (int i = 0; i < flowJsonArray.length(); i++) {
                                    VacateFeedbackBean feedBean = new VacateFeedbackBean();
                                    JSONObject detailJsonObject = flowJsonArray
                                            .getJSONObject(i);
                                    feedBean = (VacateFeedbackBean) JsonUtil
                                            .parseJsonToBean(detailJsonObject,
                                                    VacateFeedbackBean.class);
                                    flowList.add(feedBean);
                                }
                                adapter.notifyDataSetChanged();
                                // optInt returns 0 when the key is missing, so a response without
                                // button_type falls into case 0 and hides the action bar.
                                int button_type = jsonObjectRoot1.optInt("button_type");
                                // Action bar by button_type: 0 shows no bar, 1 shows withdraw
                                // only, 2 shows reject only, 3 shows agree and reject, 4 shows
                                // withdraw and reject. Other values keep the layout's visibility.
                                switch (button_type) {
                                    case 0:
                                        approve_bottom_layout
                                                .setVisibility(View.GONE);
                                        // With the bar gone, the scroll view's margins are zeroed
                                        // so it can use the freed space. The cast assumes the
                                        // scroll view sits in a RelativeLayout.
                                        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
                                        lp.setMargins(0, 0, 0, 0);
                                        break;
                                    case 1:
                                        approve_bottom_layout
                                                .setVisibility(View.VISIBLE);
                                        agree_tv.setVisibility(View.GONE);
                                        delete_tv.setVisibility(View.VISIBLE);
                                        disagree_tv.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        approve_bottom_layout
                                                .setVisibility(View.VISIBLE);
                                        agree_tv.setVisibility(View.GONE);
                                        delete_tv.setVisibility(View.GONE);
                                        disagree_tv.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        approve_bottom_layout
                                                .setVisibility(View.VISIBLE);
                                        agree_tv.setVisibility(View.VISIBLE);
                                        delete_tv.setVisibility(View.GONE);
                                        disagree_tv.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        approve_bottom_layout
                                                .setVisibility(View.VISIBLE);
                                        agree_tv.setVisibility(View.GONE);
                                        delete_tv.setVisibility(View.VISIBLE);
                                        disagree_tv.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                                // Sets the status text and icon. The approving status sets text
                                // only and leaves the icon as it was.
                                if (vacateDetailBean.getStatus().equals(
                                        VacateDataManager.VACATE_STATUE_APPROVING)) {
                                    statuTV.setText("审核中");
                                }else if(vacateDetailBean.getStatus().equals(VacateDataManager.VACATE_STATUE_PASSED)){

                                    statuTV.setText("审核通过");
                                    statu_img
                                            .setImageResource(R.drawable.approve_sucess);
                                    statu_img.setVisibility(View.VISIBLE);
                                }
                                else if (vacateDetailBean.getStatus().equals(
                                        VacateDataManager.VACATE_STATUE_NOTPASSED)) {
                                    statuTV.setText("审核未通过");
                                    statu_img
                                            .setImageResource(R.drawable.approve_refuse);
                                    statu_img.setVisibility(View.VISIBLE);
                                }else if (vacateDetailBean.getStatus().equals(
                                        VacateDataManager.VACATE_STATUE_CANCLED)) {
                                    statuTV.setText("已撤销");
                                    approve_bottom_layout
                                            .setVisibility(View.GONE);
                                    approve_bottom_et_layout
                                            .setVisibility(View.GONE);
                                    statu_img
                                            .setImageResource(R.drawable.approve_cacel);
                                    statu_img.setVisibility(View.VISIBLE);
                                }
                                // Colours the status text from the same status value.
                                VacateDataManager.changeTextColorbyStatus(
                                        vacateDetailBean.getStatus(), statuTV);
                                // The title depends on whether the current user is the applicant.
                                String memberId = vacateDetailBean
                                        .getMember_int_id();
                                if (memberId.equals(sharedPreferencesManager
                                        .readUserId())) {
                                    txtTitle.setText("我发起的");
                                } else {
                                    // Here the title compares raw status strings rather than the
                                    // VacateDataManager constants. 0 gives 待处理的; 1, 2 and 3 (all
                                    // final) give 已处理的, and any other status keeps the default title.
                                    if (vacateDetailBean.getStatus().equals(
                                            "0")) {
                                        txtTitle.setText("待处理的");
                                    } else if (vacateDetailBean.getStatus().equals("1")
                                            || vacateDetailBean.getStatus().equals("2")
                                            || vacateDetailBean.getStatus().equals("3")) {
                                        txtTitle.setText("已处理的");
                                    }

                                }

                            } else {
                                // Second close of the progress dialog, for the empty-data path.
                                stopProgressDialog();
                            }
                        } catch (JSONException e) {
                            stopProgressDialog();
                            Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            stopProgressDialog();
                            Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * Called only from the 1031 branch, with the full detail response text.
     */
    public void handGongwujiedai(String jsonString){
    }

    /**
     * POSTs the current action for this form: status from setVacateStatus, the given remark, the
     * ext field, and the user id. next_member_int_id is added only when a forward target has been
     * accepted. Any response reaching the success listener shows its description and closes the
     * screen. Failures go to the inherited mErrorListener.
     */
    private void formPostVerify(String content) {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("formpost_int_id",vacateId);
        paramMap.put("status", setVacateStatus);
        paramMap.put("remark", content);
        paramMap.put("ext", ext);
        paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
        if(!TextUtils.isEmpty(next_member_int_id)){
            paramMap.put("next_member_int_id", next_member_int_id );
        }
        String url = ServerUrl.URL_VERIFYFORMPOST1;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        try {
                            hideWaitingDialog();
                            String jsonString =  response.getData();
                            // Shows the server's description message whatever the outcome it
                            // reports.
                            ShowUtils.showToast(response.getDescription());
                            // A caller that started this screen for a result receives RESULT_OK
                            // before the screen closes.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }  catch (Exception e) {
                            stopProgressDialog();
                            Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * POSTs a withdraw of this form for the current user. Success handling matches formPostVerify:
     * a toast with the description, RESULT_OK, then finish.
     */
    private void cancelFormPost() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("formpost_int_id",vacateId);
        paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_CANCELFORMPOST1;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        try {
                            hideWaitingDialog();
                            ShowUtils.showToast(response.getDescription());
                            setResult(Activity.RESULT_OK);
                            finish();
                        }  catch (Exception e) {
                            stopProgressDialog();
                            Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * Starts the screen with only the form id, so initViews takes the branch without a
     * VacateInfoBean.
     */
    public static void skipVacateDetailActivity(Context mContext, String vacateId) {
        Intent intent = new Intent(mContext, VacateDetailActivity.class);
        intent.putExtra("vacateId", vacateId);
        mContext.startActivity(intent);
    }

    /**
     * This static two-argument method does not hide Activity.getIntent(). The no-argument call in
     * initViews still returns the launching Intent.
     */
    public static Intent getIntent(Context mContext, String vacateId) {
        Intent intent = new Intent(mContext, VacateDetailActivity.class);
        intent.putExtra("vacateId", vacateId);
        return intent;
    }

    /**
     * Asks for the rejection reason. An empty reason only shows a toast, and the dialog stays
     * open. A non-empty reason is sent with the status "3" already written by onClick.
     */
    private void showDialog() {
        final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
        noMoneyDialog.setTitle("确认操作");
        noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
        final EditText et = new EditText(mContext);
        // Colour 0 is fully transparent, so the input shows the dialog background.
        et.setBackgroundColor(0);
        et.setHint("请输入拒绝理由");
        noMoneyDialog.setCustomView(et);
        noMoneyDialog.setConfirmButtonText(R.string.confirm);
        noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
        noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {

            @Override
            public void confirmButtonClick(View v) {
                String contentStr = et.getText().toString();
                if (TextUtils.isEmpty(contentStr)) {
                    ShowUtils.showToast("拒绝原因不能为空");
                } else {
                    formPostVerify(contentStr);
                }
            }

            @Override
            public void cancelButtonClick(View v) {
                noMoneyDialog.dismissDialog();
            }

            @Override
            public void backKeyClick(DialogInterface dialog) {
            }
        });
        noMoneyDialog.showDialog();
    }

    /**
     * Lets the user pick drivers and type a plate, then stores them in the ext field and sends the
     * verify request with an empty remark. The ids of the picked drivers are kept in the shared
     * buffer s, and their names are kept in driver_tv.
     */
    private void showCarDialog() {
        final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
        noMoneyDialog.setTitle("确认操作");
        noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_vacate_dialog, null);
        final EditText car_id_tv = (EditText) view.findViewById(R.id.car_id_tv);
        final TextView driver_tv = (TextView) view.findViewById(R.id.driver_tv);
        // Final so both the selection callback and the confirm handler can use the same buffer.
        // The selection callback rewrites it, and confirm reads it.
        final  StringBuffer s = new StringBuffer();
        driver_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog dialog = new SelectDialog();
                dialog.setBackInterface(new SelectDialog.BackInterface() {
                    @Override
                    public void getValue(ArrayList<GZCStaticDataManager.ValueItem> list) {
                        StringBuffer s_name = new StringBuffer();
                        // ids follow the latest selection only, like the names
                        s.setLength(0);
                        // Builds comma-separated ids and names with no trailing comma. For
                        // example, picks with ids 7 and 9 and names A and B give "7,9" and "A,B".
                        for(int i = 0; i < list.size(); i ++){
                            if(i == list.size()-1){
                                s.append(list.get(i).int_id);
                                s_name.append(list.get(i).value);
                            }else{
                                s.append(list.get(i).int_id).append(",");
                                s_name.append(list.get(i).value).append(",");
                            }

                        }
                        driver_tv.setText(s_name);
                    }
                });
                dialog.showSelectDialog(mContext, GZCStaticDataManager.getDriverList(), false);

            }
        });
        noMoneyDialog.setCustomView(view);
        noMoneyDialog.setConfirmButtonText(R.string.confirm);
        noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
        noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {

            @Override
            public void confirmButtonClick(View v) {
                // The driver names are taken back from the TextView, so they match the ids in s
                // only after a selection has been made.
                String driverStr = driver_tv.getText().toString();
                String car_idStr = car_id_tv.getText().toString();
                JsonObject extObject = new JsonObject();
                extObject.addProperty("driver", driverStr);
                extObject.addProperty("driver_id", s.toString());
                extObject.addProperty("car_name", car_idStr);
                // Written before formPostVerify, which reads this field when building its
                // parameters.
                ext = extObject.toString();
                formPostVerify("");
            }

            @Override
            public void cancelButtonClick(View v) {
                noMoneyDialog.dismissDialog();
            }

            @Override
            public void backKeyClick(DialogInterface dialog) {
            }
        });
        noMoneyDialog.showDialog();
    }

    private void selectDriver(){
        AlertDialog dialog=new AlertDialog.Builder(mContext).setTitle("请选择司机")
                .setMultiChoiceItems(GZCStaticDataManager.getValueNames(GZCStaticDataManager.getDriverList()), null, null)
                .setNegativeButton("确定", null).show();
    }

    /**
     * Handles the member picker result for request code 100. The first entry of the returned list
     * becomes the forward target, replacing the "memberBean" extra read just before. The current
     * approver and the applicant are refused with a toast. Any other member sets the target id and
     * status "5" and opens the confirmation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            transferMemberBean = (DeptOrMemberBean) data.getSerializableExtra("memberBean");
            memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
            transferMemberBean = memberBeanList.get(0);
            // The current-user check runs before the applicant check, so a user who is both gets
            // the first message.
            if(transferMemberBean.getId().equals(new SharedPreferencesManager(mContext).readUserId())){
                ShowUtils.showToast("当前审批人不能作为转发人，请重新选择");
            }else if(transferMemberBean.getId().equals(vacateDetailBean.getMember_int_id())){
                ShowUtils.showToast("申请人不能作为转发人，请重新选择");
            }else{
                next_member_int_id = transferMemberBean.getId();
                setVacateStatus = "5";
                showConfirmDialog();
            }
        }
    }

    /**
     * Asks the user to confirm forwarding to transferMemberBean by name. Confirm sends the verify
     * request with an empty remark, using the status "5" and target id set in onActivityResult,
     * then dismisses the dialog.
     */
    private void showConfirmDialog() {
        final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
        noMoneyDialog.setTitle("确认操作");
        noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
        TextView tv = new TextView(mContext);
        // Padding is converted from dp: 20 on the left and 10 on the other sides.
        tv.setPadding(Utils.dpToPixel(mContext, 20), Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10));
        tv.setText("是否确认转交给"+transferMemberBean.getName()+"?");
        noMoneyDialog.setCustomView(tv);
        noMoneyDialog.setConfirmButtonText(R.string.confirm);
        noMoneyDialog.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
        noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {

            @Override
            public void confirmButtonClick(View v) {
                // The request starts before the dismiss. Its success callback finishes the whole
                // screen later.
                formPostVerify("");
                noMoneyDialog.dismissDialog();
            }

            @Override
            public void cancelButtonClick(View v) {
                noMoneyDialog.dismissDialog();
            }

            @Override
            public void backKeyClick(DialogInterface dialog) {
            }
        });
        noMoneyDialog.showDialog();
    }
}
