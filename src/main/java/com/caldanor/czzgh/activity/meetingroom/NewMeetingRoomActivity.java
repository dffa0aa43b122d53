/*
 * Builds and submits a meeting-room booking form, with a list of approvers, to the server.
 * initViews fetches the room list into the room picker, and initData seeds approverList from ids
 * that ApprovalLiuchengManager saved earlier; initData needs vacater_gridView from initViews, so
 * it has to run after it. Picker screens return a contact, a department and approvers through
 * onActivityResult, which fills selectMemberBean, selectDepart and approverList. prepareSubmit
 * joins the approver ids and validates every ItemView row, then sendVacate posts the form. A
 * server is_use reply of 3 or 2 opens a dialog; confirming a 2 sets is_compel to "1" and runs
 * prepareSubmit again.
 */
package com.caldanor.czzgh.activity.meetingroom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import com.google.gson.JsonObject;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.ApprovalLiuchengManager;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.activity.contact.select2.DepartSelectListActivity;
import com.caldanor.czzgh.adapter.VacaterAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.GZCStaticDataManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.widget.ItemView;
import com.caldanor.czzgh.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增会议室
 *
 */
public class NewMeetingRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Form rows whose getValue results go into the submitted JSON; prepareSubmit validates every
     * ItemView that shares meeting_content_iv's parent layout.
     */
    private ItemView meetingroom_iv;
    private ItemView start_time_iv;
    private ItemView end_time_iv;
    private ItemView dept_iv;
    private ItemView meeting_content_iv;
    private ItemView lianxiren_iv;
    private ItemView count_iv;

    // 标题
    private LinearLayout barItem;
    private ImageView backImageView;
    private TextView txtTitle;
    private TextView txtRight;

    /**
     * Adapter over approverList; the grid's click handler treats its last position as the
     * add-approver cell.
     */
    private VacaterAdapter vacaterAdapter;
    private MyGridView vacater_gridView;
    private Button commit_audit;
    private EditText beizhu_et;
    private TimePickerShow timePickerShow;

    /**
     * Filled only in sendVacate, from the user id stored in shared preferences.
     */
    private String member_int_id;

    /**
     * Read from the remark box on each send.
     */
    private String remark;

    /**
     * Department returned by the picker for request 101; its name and id go into the ext JSON.
     */
    private DeptOrMemberBean selectDepart;

    /**
     * Contact returned for request 100; its id and name go into the ext JSON as contact_id and
     * contact_name.
     */
    private DeptOrMemberBean selectMemberBean;

    /**
     * Approver just returned for request 99, taken as the first element of the returned list.
     */
    private DeptOrMemberBean memberBean;

    /**
     * Comma-joined approver ids; seeded from the saved meeting-room list, rebuilt by prepareSubmit
     * and written back after each server reply.
     */
    private String selected_member_ids;

    SharedPreferencesManager sharedPreferenceManager = null;

    /**
     * The same list instance is handed to vacaterAdapter, so every add or remove must be followed
     * by notifyDataSetChanged.
     */
    private ArrayList<DeptOrMemberBean> approverList = new ArrayList<DeptOrMemberBean>();
    /**
     * Cleared before launching the approver picker so the picker starts with nothing preselected;
     * replaced by the list the picker returns.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();

    /**
     * Sent as is_compel; starts at "0" and becomes "1" only when the user confirms the overlap
     * dialog for is_use 2.
     */
    private String is_compel = "0";

    /**
     * Rooms from getRoomList, each holding the display name from NAME and the id from VALUE.
     */
    private ArrayList<GZCStaticDataManager.ValueItem> meetingRoomList = new ArrayList<GZCStaticDataManager.ValueItem>();
    /**
     * Sent unchanged as the formtype parameter of every submission.
     */
    private String formtype = "1004";

    @Override
    public void initViews(Context context, View rootView) {
        initHead();
        sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
        timePickerShow = new TimePickerShow(this);
        commit_audit = (Button) findViewById(R.id.commit_audit);
        beizhu_et = (EditText) findViewById(R.id.beizhu_et);
        meetingroom_iv = (ItemView) findViewById(R.id.meetingroom_iv);

        start_time_iv = (ItemView) findViewById(R.id.start_time_iv);
        end_time_iv = (ItemView) findViewById(R.id.end_time_iv);
        dept_iv = (ItemView) findViewById(R.id.dept_iv);
        lianxiren_iv = (ItemView) findViewById(R.id.lianxiren_iv);
        meeting_content_iv = (ItemView) findViewById(R.id.meeting_content_iv);
        count_iv = (ItemView) findViewById(R.id.count_iv);
        getRoomList();


        vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
        vacater_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        vacater_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions before the last remove that approver; the last position opens the
                // single-selection contact picker with request code 99. With a count of 3, taps on
                // 0 and 1 remove, and a tap on 2 picks.
                if (position < parent.getCount() - 1) {
                    approverList.remove(position);
                    vacaterAdapter.notifyDataSetChanged();
                } else {
                    Intent peopleIntent = new Intent();

                    peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                    memberBeanList.clear();

                    peopleIntent.putExtra("memberBeanList", memberBeanList);
                    peopleIntent.putExtra("isSingleSelection", true);
                    startActivityForResult(peopleIntent, 99);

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
        txtTitle.setText(R.string.meetingroom_title_add_str);
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText(getResources().getString(R.string.button_add));
        // The right-hand title text is set but kept hidden on this screen.
        txtRight.setVisibility(View.GONE);
    }

    @Override
    public void bindListener() {
        commit_audit.setOnClickListener(this);
        dept_iv.setOnClickListener(this);
        lianxiren_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        vacaterAdapter = new VacaterAdapter(this, approverList);
        vacater_gridView.setAdapter(vacaterAdapter);
        // Runs after the adapter is attached, so the saved approvers show as soon as the adapter
        // renders.
        initApproval();

    }

    private void initApproval() {
        approvalLiuchengManager = ApprovalLiuchengManager.getApprovalLiucheng();
        // Assigns the shared manager field that sendVacate's response handler later uses to save
        // the approver ids.
        selected_member_ids = approvalLiuchengManager.getMeetingRoom();
        approverList.addAll(approvalLiuchengManager.changeToMemberBean(selected_member_ids));

    }

    @Override
    public int getLayoutId() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return R.layout.activity_new_meetingroom;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_audit:
                prepareSubmit();

                break;
            case R.id.dept_iv:
                // Department picker in single-selection mode, starting from an empty list; its
                // result arrives under request code 101.
                Intent yongcheIntent = new Intent();
                yongcheIntent.setClass(mContext, DepartSelectListActivity.class);
                ArrayList<DeptOrMemberBean> deptlist = new ArrayList<DeptOrMemberBean>();
                yongcheIntent.putExtra("memberBeanList", deptlist);
                yongcheIntent.putExtra("isSingleSelection", true);
                startActivityForResult(yongcheIntent, 101);
                break;
            case R.id.lianxiren_iv:
                // Contact picker in single-selection mode; its result arrives under request code
                // 100 and sets the contact row.
                Intent peopleIntent = new Intent();
                peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                ArrayList<DeptOrMemberBean> selectedMembers = new ArrayList<DeptOrMemberBean>();
                peopleIntent.putExtra("memberBeanList", selectedMembers);
                peopleIntent.putExtra("isSingleSelection", true);
                startActivityForResult(peopleIntent, 100);
                break;

            default:
                break;
        }
    }

    /**
     * Null until initApproval runs.
     */
    ApprovalLiuchengManager approvalLiuchengManager = null;

    private void prepareSubmit() {

        // 审批人列表为空时不沿用之前的审批人
        selected_member_ids = null;
        // Rebuilds the id string from the current approverList, so removals in the grid take
        // effect. For approvers with ids 7 and 9 the loop yields "7,9"; with no approvers it stays
        // null and the check below stops the submit.
        for (int i = 0; i < approverList.size(); i++) {
            if (i == 0) {
                selected_member_ids = approverList.get(i).getId();
            } else {
                if (i < approverList.size()) {
                    selected_member_ids += "," + approverList.get(i).getId();
                }
            }
        }


        // 检查所有输入框，选择框是否已填写
        LinearLayout parent = (LinearLayout) meeting_content_iv.getParent();
        // Stops at the first row whose checkValue fails, so the approver check below only runs
        // once every row passes.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = parent.getChildAt(i);
            if (v instanceof ItemView) {
                ItemView itemView = (ItemView) v;
                boolean result = itemView.checkValue();
                if (!result) {
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(selected_member_ids)) {
            ShowUtils.showToast("请选择审批人");
            return;
        } else {
            ShowUtils.hideSoftInput(this);
            showWaitingDialog();
            sendVacate();
        }
    }

    /**
     * 提交会议室申请
     */
    private void sendVacate() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The applicant id is read fresh from shared preferences on each send.
        member_int_id = sharedPreferenceManager.readUserId();
        remark = beizhu_et.getText().toString();
        paramMap.put("member_int_id", member_int_id);

        paramMap.put("formtype", formtype);
        paramMap.put("selected_member_ids", selected_member_ids);
        // Form fields travel as one JSON string in the ext parameter, beside the top-level
        // member_int_id, formtype, selected_member_ids and is_compel parameters.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("meeting_room", meetingroom_iv.getValue());
        // selectDepart and selectMemberBean come only from the picker results in onActivityResult.
        jsonObject.addProperty("use_deptname", selectDepart.getName());
        jsonObject.addProperty("use_dept_id", selectDepart.getId());
        jsonObject.addProperty("starttime", start_time_iv.getValue());
        jsonObject.addProperty("endtime", end_time_iv.getValue());
        jsonObject.addProperty("num", count_iv.getValue());
        jsonObject.addProperty("title", meeting_content_iv.getValue());
        jsonObject.addProperty("remark", remark);
        jsonObject.addProperty("title", meeting_content_iv.getValue());
        jsonObject.addProperty("contact_id", selectMemberBean.getId());
        jsonObject.addProperty("contact_name", selectMemberBean.getName());
        paramMap.put("is_compel",is_compel);
        paramMap.put("ext", jsonObject.toString());
        // Posts the form; on failure the shared mErrorListener handles the error.
        String url = ServerUrl.URL_APPFORMPOST_ADD1;
        getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel qbsData) {
                try {
                    //{"is_use":2}
                    hideWaitingDialog();
                    // Saves the approver ids before the conflict check, so they are stored even
                    // when the server refuses the booking, and initApproval prefills them next
                    // time.
                    approvalLiuchengManager.writeMeetingRoom(selected_member_ids);
                    if (!TextUtils.isEmpty(qbsData.getData())) {
                        JSONObject jsonObject = new JSONObject(qbsData.getData());
                        // optInt gives 0 when is_use is absent, and any value other than 2 or 3
                        // takes the success path below.
                        int is_use = jsonObject.optInt("is_use");
                        if (is_use == 3) {
                            showQuedingDialog("所选时间段该会议室已被使用，请更改时间或选择其它会议室", is_use);
                            return;
                        }
                        if (is_use == 2) {
                            showQuedingDialog("您所选的时间段已存在其他人的会议室申请，是否继续提交？", is_use);
                            return;
                        }
                    }
                    // Success: shows the server's description, returns RESULT_OK to the caller and
                    // closes the screen.
                    ShowUtils.showToast(qbsData.getDescription());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so a picker closed without returning an intent changes
        // nothing.
        if (data != null) {

            if (requestCode == 99 && resultCode == Activity.RESULT_OK) {

                // This value is immediately replaced by the first element of memberBeanList, which
                // must hold at least one entry.
                memberBean = (DeptOrMemberBean) data.getSerializableExtra("memberBean");

                memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
                memberBean = memberBeanList.get(0);
                boolean isExist = false;
                // The duplicate check compares ids, and the self check compares with the stored
                // user id; either match keeps the approver out, and both toasts can appear.
                for (int i = 0; i < approverList.size(); i++) {
                    // 查询列表中是否已有此审批人，如果有，则返回并toast;
                    if (approverList.get(i).getId().equals(memberBean.getId())) {
                        ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
                        isExist = true;
                        break;
                    }
                }
                boolean isSelf = false;
                if (memberBean.getId().equals(sharedPreferenceManager.readUserId())) {
                    ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
                    isSelf = true;
                }

                if (!isExist && !isSelf) {
                    approverList.add(memberBean);
                }


                if (approverList.size() > 0) {
                    vacaterAdapter.notifyDataSetChanged();
                }

            }

            // 联系人
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                // This local list shadows the memberBeanList field, so picking a contact leaves
                // the approver picker's list untouched.
                ArrayList<DeptOrMemberBean> memberBeanList = (ArrayList<DeptOrMemberBean>) data
                        .getSerializableExtra("memberBeanList");
                selectMemberBean = memberBeanList.get(0);
                lianxiren_iv.setValue(selectMemberBean.getName());
            } else if (requestCode == 101) {
                ArrayList<DeptOrMemberBean> deptBeanList = (ArrayList<DeptOrMemberBean>) data
                        .getSerializableExtra("memberBeanList");
                selectDepart = deptBeanList.get(0);
                dept_iv.setValue(selectDepart.getName());
            }


        }
    }


    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * is_use 2 shows confirm and cancel, and confirming resubmits with is_compel "1". is_use 3
     * shows only confirm, which just dismisses so the user can change the time or room.
     */
    private void showQuedingDialog(String contentStr, int is_use) {
        final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
        noMoneyDialog.setTitle("确认操作");
        noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
        TextView et = new TextView(mContext);
        et.setBackgroundColor(Color.TRANSPARENT);
        et.setText(contentStr);
        et.setPadding(Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10));
        noMoneyDialog.setCustomView(et);
        noMoneyDialog.setConfirmButtonText(R.string.confirm);
        if (is_use == 2) {   //2为时间重叠，且可提交;3为冲突 提示重新提交
            noMoneyDialog.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
        } else {
            noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
        }
        noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View v) {
                if (is_use == 2) {
                    is_compel = "1";
                    // prepareSubmit rebuilds the ids and revalidates the rows before sendVacate
                    // posts again, now with is_compel "1".
                    prepareSubmit();
                } else {
                    noMoneyDialog.dismissDialog();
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
     * Loads the room list with a GET and empty parameters; it is called from initViews before the
     * grid is set up.
     */
    private void getRoomList() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String url = ServerUrl.URL_getRoomList;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

            @Override
            public void onResponse(Request<?> request, QBStringDataModel qbsData) {
                try {
                    hideWaitingDialog();
                    meetingRoomList.clear();
                    // The data must be a JSON array of objects; NAME becomes the shown value and
                    // VALUE the room id.
                    JSONArray jsonArray = new JSONArray(qbsData.getData());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        GZCStaticDataManager.ValueItem item = new GZCStaticDataManager.ValueItem();
                        item.value = o.optString("NAME");
                        item.int_id = o.optString("VALUE");
                        meetingRoomList.add(item);
                    }
                    // The picker is refilled only after the whole array has parsed.
                    meetingroom_iv.setDatas(meetingRoomList,true);
                } catch (Exception e) {
                    // If parsing fails, the room list stays cleared and the picker keeps whatever
                    // it held before.
                    e.printStackTrace();

                }

            }

        }, mErrorListener);
    }

}
