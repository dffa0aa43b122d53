/*
 * Collects a vehicle-use request (time range, using department, person who picks up the car,
 * route, reason, remark and approvers) and posts it to the server as form type 1008. The setup
 * methods wire the views, and initApproval pre-fills approvers from the ids saved in
 * ApprovalLiuchengManager. Picker screens return through onActivityResult under request codes 99
 * (approver), 100 (person) and 101 (department). prepareSubmit validates the form and then calls
 * sendVacate. When the server reports that the car is already taken (is_use 3) or that another
 * request overlaps (is_use 2), a dialog appears; confirming case 2 sets is_compel to "1" and runs
 * the whole submit again.
 */
package com.caldanor.czzgh.activity.car;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.widget.MyGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用车申请
 */
public class NewCarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Sent unchanged as the "formtype" parameter of every post from this screen.
     */
    private String formtype = "1008";// 用车申请
    SharedPreferencesManager sharedPreferenceManager = null;
    private TimePickerShow timePickerShow;
    private LinearLayout barItem;
    private ImageView backImageView;
    private TextView txtTitle, txtRight;
    private EditText start_time, end_time;// 开始时间， 结束时间
    private EditText yongchebumen_et, lingcheren_et, route_et, beizhu_et;// 用车部门、领车人、路线、备注
    private EditText vacate_reason;// 用车事由
    private Button commit_audit; // 提交审核
    /**
     * These are filled from the form fields inside sendVacate, just before the request is built.
     */
    private String member_int_id, startTime, endTime, yongchebumen, lingcheren, remark;
    private MyGridView vacater_gridView;
    private VacaterAdapter vacaterAdapter;
    /**
     * The same list instance is handed to VacaterAdapter, so removals and additions show in the
     * grid after notifyDataSetChanged. The grid click handler treats the final cell as the "add"
     * entry, so positions below count-1 map directly to indexes in this list.
     */
    private ArrayList<DeptOrMemberBean> approverList = new ArrayList<DeptOrMemberBean>();
    /**
     * selectMemberBean is set only when request 100 returns, and selectDepart only when 101
     * returns. sendVacate reads the id and name of each from these objects, not from the text
     * fields.
     */
    private DeptOrMemberBean memberBean , selectMemberBean;
    private DeptOrMemberBean selectDepart;
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
    /**
     * Starts as "0" and becomes "1" only after the user confirms the is_use == 2 dialog. It is not
     * set back in this class, so later submits from the same screen also send "1".
     */
    private String is_compel = "0";
    /**
     * Comma-joined approver ids. It is loaded from ApprovalLiuchengManager, rebuilt from
     * approverList in prepareSubmit, and written back with writeCAR once the server answers.
     */
    private String selected_member_ids;//审批人

    private View.OnClickListener onBackClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
        }
	};


    @Override
    public void initViews(Context context, View view)
    {
    	initHead();
        // Supplies the logged-in user id, which sendVacate sends and onActivityResult uses to stop
        // the applicant being added as an approver.
        sharedPreferenceManager = new SharedPreferencesManager(
                DingDingApplication.applicationContext);
        timePickerShow = new TimePickerShow(this);
        start_time = (EditText) findViewById(R.id.start_time);
        end_time = (EditText) findViewById(R.id.end_time);
        yongchebumen_et = (EditText) findViewById(R.id.yongchebumen_et);
        lingcheren_et = (EditText) findViewById(R.id.lingcheren_et);
        route_et =(EditText) findViewById(R.id.route_et);
        vacate_reason = (EditText) findViewById(R.id.vacate_reason);
        commit_audit = (Button) findViewById(R.id.commit_audit);
        beizhu_et = (EditText) findViewById(R.id.beizhu_et);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        commit_audit.setOnClickListener(this);
        // Both time fields start with the same current-date string, so the two times are initially
        // equal.
        Date date = new Date();
        String str = Utils.getDateString(date);
        start_time.setText(str);
        end_time.setText(str);

        vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
        vacater_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        vacater_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // 点击审批人则移除；点击最后一项则选择新的审批人
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // Example: with count 3, taps on positions 0 and 1 remove that approver, and a tap
                // on position 2 opens the contact picker.
                if (position < arg0.getCount() - 1)
                {
                	approverList.remove(position);
                	vacaterAdapter.notifyDataSetChanged();
                }
                else
                {
                    Intent peopleIntent = new Intent();
                    peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                    // The shared list is emptied before it is passed, so the picker opens with
                    // nothing preselected. Its result arrives as request 99.
                    memberBeanList.clear();
                    peopleIntent.putExtra("memberBeanList", memberBeanList);
                    peopleIntent.putExtra("isSingleSelection", true);
                    startActivityForResult(peopleIntent, 99);
                }
            }
        });
    }

    /**
     * 初始化头部栏
     */
    private void initHead()
    {
    	// The back, title and right-text views are looked up inside the header bar layout, not the
    	// whole window.
    	barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
        backImageView = (ImageView) barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);

        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(onBackClickListener);
        txtTitle.setText(R.string.car_title_add_str);
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText(getResources().getString(R.string.button_add));
        txtRight.setVisibility(View.GONE);
    }

    @Override
    public void bindListener()
    {
        // Each field gets its own watcher instance, and both run the same start/end comparison
        // after any change.
        start_time.addTextChangedListener(new TimeChangListener());
        end_time.addTextChangedListener(new TimeChangListener());
        yongchebumen_et.setOnClickListener(this);
        lingcheren_et.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        vacaterAdapter = new VacaterAdapter(this, approverList);
        vacater_gridView.setAdapter(vacaterAdapter);
        // Runs after the adapter is attached, and fills the same approverList the adapter holds.
        initApproval();
    }
    //审批流程信息
    private void initApproval()
    {
    		// Pre-fills approvers from the ids saved by the last car request, turned into member
    		// beans.
    		approvalLiuchengManager = ApprovalLiuchengManager.getApprovalLiucheng();
    		selected_member_ids = approvalLiuchengManager.getCAR();
    		approverList.addAll(approvalLiuchengManager.changeToMemberBean(selected_member_ids));
    }

    /**
     * Assigned in initApproval and used again in the response handler of sendVacate to store the
     * approver ids.
     */
    ApprovalLiuchengManager approvalLiuchengManager = null;
    @Override
    public int getLayoutId()
    {
        // Keeps the soft keyboard hidden when the window is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_new_car;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.start_time:
            	// The picker writes the chosen date and time into the tapped field. The second
            	// argument is a new, unattached TextView.
            	timePickerShow.timePickerAlertDialogWithHM(start_time,new TextView(mContext));
                break;
            case R.id.end_time:
            	timePickerShow.timePickerAlertDialogWithHM(end_time,new TextView(mContext));
                break;
            case R.id.yongchebumen_et: // 用车部门
                Intent yongcheIntent = new Intent();
                // An empty default list with single selection opens the department picker with
                // nothing chosen. The result comes back as request 101.
                yongcheIntent.setClass(mContext, DepartSelectListActivity.class);
                ArrayList<DeptOrMemberBean> defaultList1 = new ArrayList<DeptOrMemberBean>();
                yongcheIntent.putExtra("memberBeanList", defaultList1);
                yongcheIntent.putExtra("isSingleSelection", true);
                startActivityForResult(yongcheIntent, 101);
                break;
            case R.id.lingcheren_et: // 领车人
                Intent peopleIntent = new Intent();
                peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                // Same pattern as the department picker, but for one contact, returned as request
                // 100.
                ArrayList<DeptOrMemberBean> defaultList = new ArrayList<DeptOrMemberBean>();
                peopleIntent.putExtra("memberBeanList", defaultList);
                peopleIntent.putExtra("isSingleSelection", true);
                startActivityForResult(peopleIntent, 100);
                break;
            case R.id.commit_audit:// 提交
                prepareSubmit();
                break;
            default:
                break;
        }
    }
    
    /**
     * 提交
     */
    private void prepareSubmit()
    {
    	// Joins approver ids with commas, e.g. ids "12" and "34" give "12,34". An empty
    	// approverList gives "", so the approver check below fires.
    	selected_member_ids = "";
    	for (int i = 0; i < approverList.size(); i++)
        {
            if(i==0)
            {
            	selected_member_ids = approverList.get(i).getId() ;
            }
            else if(i < approverList.size())
            {
            	selected_member_ids += ","+approverList.get(i).getId() ;
            }
        }
        // The checks run in order and only the first empty field produces a toast. Route and
        // remark are optional, and the time fields are not checked here.
        if (TextUtils.isEmpty(yongchebumen_et.getText().toString()))
        {
        	ShowUtils.showToast("请输入用车部门");
        }
        else if (TextUtils.isEmpty(lingcheren_et.getText().toString()))
        {
        	ShowUtils.showToast("请输入领车人");
        }
        else if (TextUtils.isEmpty(vacate_reason.getText().toString()))
        {
        	ShowUtils.showToast("请输入用车描述");
        }
        else if(TextUtils.isEmpty(selected_member_ids))
        {
        	ShowUtils.showToast("请选择审批人");
        }
        else
        {
        	// The keyboard is hidden and the waiting dialog shown only after every check has
        	// passed.
        	ShowUtils.hideSoftInput(this);
        	showWaitingDialog();
			sendVacate();
        }
    }

    /**
     * 发送用车申请数据
     */
    private void sendVacate()
    {
        LogX.getInstance().e("test", "图片上传结束");
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The user id is read once and sent both as a top-level parameter and inside ext.
        member_int_id = sharedPreferenceManager.readUserId();
        startTime = start_time.getText().toString();
        endTime = end_time.getText().toString();
        yongchebumen = yongchebumen_et.getText().toString();
        remark=beizhu_et.getText().toString();
        lingcheren = lingcheren_et.getText().toString();
        showWaitingDialog();
        paramMap.put("member_int_id", member_int_id);// 当前用户ID
        paramMap.put("formtype", formtype);// app类型：1008
        paramMap.put("selected_member_ids", selected_member_ids);// 选择的下一个审批人ID(多个审批人 用,隔开)
        // The request details travel as one Gson JSON object serialised into the "ext" parameter,
        // while member, form type, approvers and is_compel are plain parameters.
        JsonObject object = new JsonObject();
        object.addProperty("remark", remark);// 备注
        object.addProperty("use_start_time", startTime);// 用车开始时间
        object.addProperty("use_end_time", endTime);// 用车结束时间
        object.addProperty("use_car_reason", vacate_reason.getText().toString());// 用车事由
        object.addProperty("user_id", member_int_id); //当前登录人ID
        // The pickup person and department ids come from the beans returned by the pickers; the
        // text fields only show their names.
        object.addProperty("use_car_member_id",selectMemberBean.getId());//领车人member_id
        object.addProperty("use_car_dept_id", selectDepart.getId());// 部门ID
        object.addProperty("remark", remark);// 备注
        object.addProperty("route", route_et.getText().toString());// 路线
        object.addProperty("use_car_dept_name", selectDepart.getName());//部门名字
        object.addProperty("use_car_member_name", selectMemberBean.getName());//领车人姓名
        paramMap.put("is_compel", is_compel);//是否强制提交
        paramMap.put("ext", object.toString());

        // Posted through the inherited getDataFromServer, with network failures going to the
        // inherited mErrorListener.
        String url = ServerUrl.URL_APPFORMPOST_ADD1;
        getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>()
        {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel response)
            {
                // The waiting dialog is hidden first, so it closes on every branch below,
                // including the exception path.
                hideWaitingDialog();
                try
                {
                	// The approver ids are saved before the result is checked, so the next request
                	// pre-fills them even when the server asks for confirmation.
                	approvalLiuchengManager.writeCAR(selected_member_ids);
                	// Empty data is treated as success: the server description is shown and
                	// RESULT_OK goes back to the caller.
                	if(TextUtils.isEmpty(response.getData())){
                		ShowUtils.showToast(response.getDescription());
                		setResult(RESULT_OK);
                		finish();
                    }else{
                    	JSONObject jsonObject1 = new JSONObject(response.getData());
    					// optInt returns 0 when "is_use" is missing, which falls through to the
    					// success branch. 3 means the car is already booked for that time
    					// (confirm-only dialog). 2 means another person's request overlaps
    					// (confirm or cancel).
    					int is_use = jsonObject1.optInt("is_use");
    					if(is_use == 3)
    					{
    						showQuedingDialog("所选时间段车辆已被使用，请更改时间",is_use);
    					}
    					else if(is_use == 2)
    					{
    						showQuedingDialog("您所选的时间段已存在其他人的用车申请，是否继续提交？",is_use);
    					}else{
    						ShowUtils.showToast(response.getDescription());
    						setResult(RESULT_OK);
    						finish();
    					}
                    }
                }
                catch (Exception e)
                {
                    // Parse failures are only printed, so the screen stays open with the dialog
                    // already hidden.
                    e.printStackTrace();
                }
            }
        }, mErrorListener);
    }

    /**
     * Does nothing; the approver grid uses its own anonymous listener set in initViews.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK)
        {
            boolean ifexist = false;
            boolean selfmember = false;
            // The bean read from the "memberBean" extra is replaced at once by the first element
            // of the returned list, which is what gets checked and added.
            memberBean = (DeptOrMemberBean) data.getSerializableExtra("memberBean");
            memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
            memberBean = memberBeanList.get(0);
            // Duplicates are found by comparing ids, not object identity.
            for (int i = 0; i < approverList.size(); i++)
            {
                if (approverList.get(i).getId().equals(memberBean.getId()))
                {
                	ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
                    ifexist = true;
                    break;
                }
            }
            // This check runs even after a duplicate is found, so both toasts can appear, and the
            // bean is added only when neither check fails.
            if(memberBean.getId().equals(sharedPreferenceManager.readUserId()))
            {
                ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
                selfmember = true;
            }
            if(!ifexist&&!selfmember)
            {
            	approverList.add(memberBean);
            }
            if (approverList.size() > 0)
            {
                vacaterAdapter.notifyDataSetChanged();
            }
        }
        // Only the first returned contact is used, and its name is shown in the read-only pickup
        // field.
        if (requestCode == 100 && resultCode == RESULT_OK)// 选择领车人
        {
            ArrayList<DeptOrMemberBean> memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
            selectMemberBean = memberBeanList.get(0);
            lingcheren_et.setText(selectMemberBean.getName());
        } 
        else if(requestCode == 101 && resultCode == RESULT_OK)// 用车部门
        {
        // Only the first returned department is used, and its name fills the department field.
        ArrayList<DeptOrMemberBean> memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
        selectDepart = memberBeanList.get(0);
        yongchebumen_et.setText(selectDepart.getName());
        }
    }
    
    /**
     * Builds a confirm dialog with a padded text body. For is_use 2 both buttons are shown;
     * otherwise only confirm is shown, and it just dismisses the dialog.
     */
    private void showQuedingDialog(String contentStr , final int is_use)
	{
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		TextView et = new TextView(mContext);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setText(contentStr);
		et.setPadding(Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10),
				Utils.dpToPixel(mContext, 10), Utils.dpToPixel(mContext, 10));

		noMoneyDialog.setCustomView(et);

		noMoneyDialog.setConfirmButtonText(R.string.confirm);
		if(is_use == 2)
		{
			noMoneyDialog.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		}else{
			noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		}
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener()
		{
			@Override
			public void confirmButtonClick(View v)
			{
				// Confirming an overlap sets the force flag and re-runs validation and sending, so
				// the second post carries is_compel "1".
				if(is_use == 2)
				{
					is_compel = "1";
					prepareSubmit();
				}else{
					noMoneyDialog.dismissDialog();
				}
			}

			@Override
			public void cancelButtonClick(View v)
			{
				noMoneyDialog.dismissDialog();
			}

			// The back key does nothing extra here.
			@Override
			public void backKeyClick(DialogInterface dialog)
			{
			}
		});
		noMoneyDialog.showDialog();
	}
    
    // 时间变化监听
    class TimeChangListener implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable s)
        {
            // 结束时间与开始时间判断
            String beginTime = start_time.getText().toString();
            String endTime = end_time.getText().toString();
            // A negative difference is taken to mean the end is before the start, for example
            // start 10:00 and end 09:30. It only shows a toast: the field is not changed and
            // submitting is not blocked.
            if (DateUtil.getDiffSecond(beginTime, endTime) < 0)
            {
            	ShowUtils.showToast("结束时间不能在开始时间之前");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

    }
}
