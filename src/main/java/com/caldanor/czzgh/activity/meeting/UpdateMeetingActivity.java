/*
 * Shows the meeting form filled from a MeetingBean passed in the "data" extra, and posts the
 * edited values to the edit endpoint. initViews reads the bean and fills the fields through
 * initViewData, so the attendee ids start from the meeting and change only when the contact picker
 * returns. The time comes from a separate SelectOrderTime screen and the attendees from the
 * contact picker, both through onActivityResult. Two alarm views toggle "0"/"1" flags that are
 * sent with the update. On a server reply the activity returns RESULT_OK with the meeting bean and
 * closes.
 */
package com.caldanor.czzgh.activity.meeting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.activity.order.SelectOrderTime;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateMeetingActivity extends BaseActivity implements View.OnClickListener{
    private ImageView leftImage;
    private TextView middleName,rightTxt;
    private EditText meeting_name_et,content_et,meeting_address_et;
    private TextView meeting_time_tv,join_meeting_tv;
    /**
     * The meeting's attendee ids, replaced by a contact selection in this screen.
     */
    private String accept_member_ids_string;
    private View join_meeting_layout;
    private TextView system_alarm_tv,msg_alarm_tv;
    /**
     * Sent as is_system_notice: "1" while the system alarm view is selected, "0" otherwise. It
     * starts at "0" and is not read from the meeting.
     */
    private String is_system_notice = "0";
    /**
     * Sent as is_message_notice; it is toggled the same way as is_system_notice and also starts at
     * "0".
     */
    private String is_message_notice = "0";

    /**
     * The list sent to the picker starts empty rather than being built from the meeting's
     * attendees; a pick's result replaces it.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<>();
    private UserBean userBean = null;
    /**
     * The meeting being edited. Its int_id identifies it in the update request, and it is returned
     * in the result intent.
     */
    private MeetingBean meetingBean = null;

    @Override
    public void initViews(Context mContext, View oRootView) {
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName=(TextView)findViewById(R.id.middle_name);
        middleName.setText("修改会议");
        rightTxt=(TextView)findViewById(R.id.right_txt);
        rightTxt.setText("发送");
        meeting_name_et=(EditText)findViewById(R.id.meeting_name_et);
        content_et=(EditText) findViewById(R.id.content_et);
        meeting_address_et=(EditText) findViewById(R.id.meeting_address_et);
        meeting_time_tv=(TextView) findViewById(R.id.meeting_time_tv);
        join_meeting_layout = findViewById(R.id.join_meeting_layout);
        join_meeting_tv = (TextView) findViewById(R.id.join_meeting_tv);
        system_alarm_tv = (TextView) findViewById(R.id.system_alarm_tv);
        msg_alarm_tv = (TextView) findViewById(R.id.msg_alarm_tv);

        // Requires the "data" extra to hold a MeetingBean; initViewData reads it with no null
        // check.
        meetingBean = (MeetingBean) getIntent().getSerializableExtra("data");
        initViewData(meetingBean);
    }

    @Override
    public void bindListener() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送
                ShowUtils.hideSoftInput(UpdateMeetingActivity.this);
                updateMeeting();
            }
        });
        system_alarm_tv.setOnClickListener(this);
        msg_alarm_tv.setOnClickListener(this);
        join_meeting_layout.setOnClickListener(this);
        findViewById(R.id.select_time_layout).setOnClickListener(this);

    }

    /**
     * Applies the same five checks as meeting creation, in the same order, and toasts the first
     * empty input. The attendee check passes on an untouched form because initViewData copied the
     * meeting's user_ids. The request then uses the edit endpoint's own field names, such as
     * meeting_name, begin_time and attend_userids.
     */
    private void updateMeeting() {
        String meetingName = meeting_name_et.getText().toString();
        String beginTime = meeting_time_tv.getText().toString();
        String meetingContent = content_et.getText().toString();
        String meetingSpot = meeting_address_et.getText().toString();

        if(TextUtils.isEmpty(meetingName)){
            ShowUtils.showToast("会议名称不能为空");
            return;
        }else if(TextUtils.isEmpty(beginTime)){
            ShowUtils.showToast("会议时间不能为空");
            return;
        }else if(TextUtils.isEmpty(meetingContent)){
            ShowUtils.showToast("会议内容不能为空");
            return;
        }else if(TextUtils.isEmpty(meetingSpot)){
            ShowUtils.showToast("会议地点不能为空");
            return;
        }else if(TextUtils.isEmpty(accept_member_ids_string)){
            ShowUtils.showToast("请选择会议参加人员");
            return;
        }else{

            showWaitingDialog();
            HashMap<String,String> paramMap =new HashMap<String,String>();
            // int_id tells the server which meeting to change.
            paramMap.put("int_id",meetingBean.getInt_id());
            paramMap.put("meeting_name",meeting_name_et.getText().toString());
            paramMap.put("begin_time",meeting_time_tv.getText().toString());
            paramMap.put("meeting_content",content_et.getText().toString());
            paramMap.put("meeting_spot",meeting_address_et.getText().toString());
            paramMap.put("attend_userids",accept_member_ids_string);
            paramMap.put("is_system_notice", is_system_notice);
            paramMap.put("is_message_notice", is_message_notice);
            paramMap.put("meeting_userid",new SharedPreferencesManager(mContext).readUserId());
            paramMap.put("status","");

            String url = ServerUrl.URL_EDITMEETING;

            getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class,
                    new Response.Listener<QBStringDataModel>() {
                        @Override
                        public void onResponse(Request<?> request,
                                               QBStringDataModel response) {
                            try {
                                ShowUtils.showToast(response.getDescription());
                                // The second setResult replaces the first, so the caller receives
                                // RESULT_OK with the meeting bean under "data".
                                UpdateMeetingActivity.this.setResult(RESULT_OK);
                                Intent intent=new Intent();
                                intent.putExtra("data", meetingBean);
                                UpdateMeetingActivity.this.setResult(RESULT_OK,intent);
                                // Schedules are refreshed before the screen closes. An exception
                                // here is only printed, and the screen stays open.
                                DingDingService.getAllSchedule();
                                UpdateMeetingActivity.this.finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, mErrorListener);
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_new_meeting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_time_layout:
                // The current time text is passed to SelectOrderTime as "data"; its result comes
                // back under request code 104 as dateTimeString.
                String beginTime = meeting_time_tv.getText().toString();
                Intent timeIntent = new Intent();
                timeIntent.setClass(mContext, SelectOrderTime.class);
                timeIntent.putExtra("data", beginTime);
                startActivityForResult(timeIntent, 104);
                break;

            case R.id.join_meeting_layout:

                Intent intent = new Intent();
                intent.setClass(this, ContactsSelectListActivity.class);
                intent.putExtra("memberBeanList", memberBeanList);
                startActivityForResult(intent, 100);
                break;

            case R.id.system_alarm_tv:

                // Each tap flips the flag between "0" and "1" and keeps the view's selected state
                // matching it, so the next update sends the choice that is shown.
                if(is_system_notice.equals("1")){
                    is_system_notice = "0";
                    system_alarm_tv.setSelected(false);
                }else{
                    is_system_notice = "1";
                    system_alarm_tv.setSelected(true);
                }
                break;

            case R.id.msg_alarm_tv:
                if(is_message_notice.equals("1")){
                    is_message_notice = "0";
                    msg_alarm_tv.setSelected(false);
                }else{
                    is_message_notice = "1";
                    msg_alarm_tv.setSelected(true);
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 100:
                    // Replaces the selection and rebuilds both comma lists: ids 3 and 5 named A
                    // and B give "3,5" and "A,B". The ids overwrite those copied from the meeting.
                    memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
                    StringBuffer s = new StringBuffer();
                    StringBuffer s_name = new StringBuffer();
                    for (int i = 0; i < memberBeanList.size(); i++) {
                        if (i == memberBeanList.size() - 1) {
                            s.append(memberBeanList.get(i).getId());
                            s_name.append(memberBeanList.get(i).getName());
                        } else {
                            s.append(memberBeanList.get(i).getId()).append(",");
                            s_name.append(memberBeanList.get(i).getName()).append(",");
                        }
                    }//获取会议参加人员
                    accept_member_ids_string = s.toString();
                    join_meeting_tv.setText(s_name.toString());
                    break;
                case 104:
                    String timeStr = data.getStringExtra("dateTimeString");
                    meeting_time_tv.setText(timeStr);
                    break;
            }
        }
    }

    /**
     * Fills the form from the meeting; the alarm views' selected state follows the flags. With the
     * default "0" flags, both stay unselected.
     */
    private void initViewData(MeetingBean meetingBean){
        meeting_name_et.setText(meetingBean.getTitle());
        meeting_time_tv.setText(meetingBean.getBegin_date());
        content_et.setText(meetingBean.getContent());
        meeting_address_et.setText(meetingBean.getAddress());
        // Copies the meeting's user_ids so an update without a new contact pick resends the
        // original attendees. The shown names come from user_names, not from memberBeanList.
        accept_member_ids_string = meetingBean.getUser_ids();
        join_meeting_tv.setText(meetingBean.getUser_names());
        if ("1".equals(is_system_notice)) {
            system_alarm_tv.setSelected(true);
        }
        if ("1".equals(is_message_notice)) {
            msg_alarm_tv.setSelected(true);
        }

    }

}
