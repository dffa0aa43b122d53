/*
 * Builds a form for creating a meeting, checks it, uploads any attached file that has no web URL
 * yet, and then posts the meeting to the server. The send button runs prepareSend. It either calls
 * createMeeting at once or starts one upload for each pending attachment. Each upload result comes
 * back through onFileUploadListeger on the UI thread, and the report that finds every entry marked
 * uploaded calls createMeeting. Attendees and attachments arrive through onActivityResult from the
 * contact picker and the system file chooser. They fill accept_member_ids_string and fujianList,
 * which createMeeting later reads.
 */
package com.caldanor.czzgh.activity.meeting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.UriFileUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.FileUploadManager;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.adapter.FuJianAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.widget.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// 新增会议
public class NewMeetingActivity extends BaseActivity implements View.OnClickListener, FileUploadManager.OnFileUploadResponseListeger {
    private ImageView leftImage;
    private TextView middleName, rightTxt;
    private EditText meeting_name_et, content_et, meeting_address_et;
    private TextView meeting_time_tv, join_meeting_tv;
    /**
     * Comma-joined ids of the chosen attendees. It is null until the contact picker returns, and
     * prepareSend refuses to send while it is empty.
     */
    private String accept_member_ids_string;
    private TimePickerShow timePickerShow;
    private View join_meeting_layout;
    /**
     * The last selection returned by the contact picker, sent back to the picker each time it is
     * opened.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<>();
    private UserBean userBean = null;
    /**
     * Request code for the file chooser; onActivityResult matches it to add the picked file as an
     * attachment.
     */
    public static final int add_fujian = 0x104;
    FuJianAdapter fujianAdapter;
    TextView fujian_add_tv;
    /**
     * Attachments shown in the list. Entries without a web URL are uploaded on send, and
     * createMeeting sends every entry's id in list order.
     */
    ArrayList<FujianBean> fujianList = new ArrayList<FujianBean>();;
    private MyListView list_view_fujian = null;
    /**
     * Created in initData and wired to this activity as its listener, so uploads depend on
     * initData having run.
     */
    private FileUploadManager mAddShareManager;

    @Override
    public void initViews(Context mContext, View oRootView) {
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setText("新建会议");
        rightTxt = (TextView) findViewById(R.id.right_txt);
        rightTxt.setText("发送");
        meeting_name_et = (EditText) findViewById(R.id.meeting_name_et);
        content_et = (EditText) findViewById(R.id.content_et);
        meeting_address_et = (EditText) findViewById(R.id.meeting_address_et);
        meeting_time_tv = (TextView) findViewById(R.id.meeting_time_tv);
        join_meeting_layout = findViewById(R.id.join_meeting_layout);
        join_meeting_tv = (TextView) findViewById(R.id.join_meeting_tv);
        timePickerShow = new TimePickerShow(this);
        fujian_add_tv = (TextView) findViewById(R.id.fujian_add_tv);
        list_view_fujian = (MyListView) findViewById(R.id.list_view_fujian);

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
                ShowUtils.hideSoftInput(NewMeetingActivity.this);
                prepareSend();
            }
        });
        join_meeting_layout.setOnClickListener(this);
        findViewById(R.id.select_time_layout).setOnClickListener(this);
        fujian_add_tv.setOnClickListener(this);
    }

    /**
     * Checks the five required inputs in a fixed order and stops at the first empty one with a
     * toast, so only one message shows per tap. If all pass, it starts an upload for every
     * attachment still lacking a web URL. For example, with three attachments of which one already
     * has a URL, two uploads start and the meeting is created later from the upload callback. With
     * no pending attachments, including an empty list, it creates the meeting at once.
     */
    private void prepareSend() {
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

            ShowUtils.hideSoftInput(NewMeetingActivity.this);
            // The dialog stays up while the uploads run; the failure branch of
            // onFileUploadListeger is the one place in this class that hides it.
            showWaitingDialog();
            int size = fujianList.size();
            boolean bNeedUploadPic = false;
            for (int i = 0; i < size; i++) {
                FujianBean tPicEntry = fujianList.get(i);
                if (tPicEntry != null && TextUtils.isEmpty(tPicEntry.getWebUrl())) {
                    // 未上传的附件, 提交服务器
                    mAddShareManager.asyncUploadFile(tPicEntry, null);
                    bNeedUploadPic = true;
                }
            }
            if (!bNeedUploadPic) {
                // 没有需要上传的附件, 直接提交
                createMeeting();
            }
        }
    }

    // 创建会议
    private void createMeeting(){

        // Joins the attachment ids with commas and no trailing comma. Ids 7 and 9 become "7,9",
        // and an empty list gives "".
        StringBuffer file_ids = new StringBuffer();
        for (int i = 0; i < fujianList.size(); i++){
            if(i != fujianList.size()-1){
                file_ids.append(fujianList.get(i).getId()+",");
            }else{
                file_ids.append(fujianList.get(i).getId());
            }
        }

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("title",meeting_name_et.getText().toString());
        // The time is sent exactly as the text shown in meeting_time_tv.
        paramMap.put("begin_date", meeting_time_tv.getText().toString());
        paramMap.put("content", content_et.getText().toString());
        paramMap.put("address", meeting_address_et.getText().toString());
        paramMap.put("user_ids", accept_member_ids_string);
        // The creator is the user id stored in shared preferences, not the userBean field, which
        // stays null in this class.
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("file_ids", file_ids.toString());

        String url = ServerUrl.URL_ADDMEETING;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        // On success the activity reports RESULT_OK, asks DingDingService to
                        // refresh all schedules and closes. An exception in this block is only
                        // printed, and the screen stays open.
                        try {
                            ShowUtils.showToast(response.getDescription());
                            NewMeetingActivity.this.setResult(RESULT_OK);
                            DingDingService.getAllSchedule();
                            NewMeetingActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);

    }



    @Override
    public void initData() {
        mAddShareManager = new FileUploadManager();
        mAddShareManager.setOnFileUploadResponseListeger(this);
        fujianAdapter = new FuJianAdapter(mContext, fujianList);
        list_view_fujian.setAdapter(fujianAdapter);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_new_meeting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_time_layout:
                // meeting_time_tv is passed as the target view; the second argument is a new
                // TextView that is not kept anywhere.
                timePickerShow.timePickerAlertDialogWithHM(meeting_time_tv,new TextView(mContext));
                break;

            case R.id.join_meeting_layout:

                Intent intent = new Intent();
                intent.setClass(this, ContactsSelectListActivity.class);
                intent.putExtra("memberBeanList", memberBeanList);
                // Request code 100 is matched in onActivityResult to read the selection back.
                startActivityForResult(intent, 100);
                break;
            case R.id.fujian_add_tv:

                showFileChooser();
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The returned list replaces the earlier selection. The loop builds parallel
                    // comma lists of ids and names: members with ids 3 and 5 named A and B give
                    // "3,5" and "A,B".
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

                // A result with code 104 sets the meeting time from its dateTimeString extra.
                case 104:
                    String timeStr = data.getStringExtra("dateTimeString");
                    meeting_time_tv.setText(timeStr);
                    break;
                case add_fujian:

                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    // Resolves the content Uri to a file path so the name and size can be read
                    // from the File. The new bean has no web URL, so prepareSend will upload it.
                    String path = UriFileUtils.getPath(mContext,uri);
                    File file = new File(path);
                    String fileName = file.getName();
                    String file_size = Utils.getFileSize(file.length());

                    FujianBean bean = new FujianBean();
                    bean.setFilePath(path);
                    bean.setFile_name(fileName);
                    bean.setFile_size(file_size);

                    fujianList.add(bean);
                    fujianAdapter.notifyDataSetChanged();

                    break;

            }

        }
    }

    @Override
    public void onFileUploadListeger(final FujianBean fujianBean, final boolean bUploaded) {
        // Upload reports are handled on the UI thread, where fujianList and the views are changed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the list has been emptied, the report is dropped.
                if (fujianList == null || fujianList.size() == 0) {
                    return;
                }

                // An empty web URL counts as a failed upload: a toast shows, the waiting dialog
                // closes, and this report does not create the meeting.
                if (TextUtils.isEmpty(fujianBean.getWebUrl())) {
                    ShowUtils.showToast("文件上传失败");
                    hideWaitingDialog();
                } else {
                    // Marks the reported bean, then finds it with indexOf, which compares by
                    // equals, and writes it back. A bean that is no longer in the list is ignored.
                    fujianBean.setUploaded(bUploaded);
                    int index = fujianList.indexOf(fujianBean);
                    if (index >= 0) {
                        fujianList.set(index, fujianBean);
                        // Create the meeting only when every entry has been reported uploaded
                        // here (uploads set the web URL on their own threads, so two could look
                        // done to the first report). The last report triggers it.
                        boolean bHasALLUploaded = true;
                        // Null entries are skipped, so they never hold back creation.
                        for (int i = 0; i < fujianList.size(); i++) {
                            FujianBean tPicEntry = fujianList.get(i);
                            if (tPicEntry != null && !tPicEntry.isUploaded()) {
                                bHasALLUploaded = false;
                                break;
                            }
                        }

                        if (bHasALLUploaded) {
                            createMeeting();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onFileUploadProgress(FujianBean mAddPicEntry, Boolean bCancel) {

    }

    private void showFileChooser() {

        // Asks for any openable content of any MIME type through a chooser; the result returns
        // under add_fujian.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    add_fujian);
        } catch (ActivityNotFoundException ex) {
        }
    }

}
