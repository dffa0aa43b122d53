/*
 * Collects the extra details a new account needs and sends the registration to a web service. The
 * password and phone number arrive as intent extras read in initViews, the department name and id
 * come back from DeptInformationActivity through onActivityResult, and the work-nature ids are
 * built when the multi-choice dialog is confirmed. All of these wait in fields until the submit
 * button copies the text inputs and calls InformationCommit. That method hashes the password,
 * turns a RegisterBean into JSON and posts it, and its handler either opens IMLoginActivity or
 * shows the server's description.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.RegisterBean;
import com.caldanor.czzgh.bean.WorkNatureBean;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.utils.MD5Util;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.StaticDataManager;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInformationActivity extends BaseActivity  implements  View.OnClickListener {
	private EditText deptET,employmentTypeET,emailAdressET, nameET;
	private RelativeLayout  barItem,selectDept;
	private ImageView back, set_dept;
	private TextView title, right;
	private Button commitAudit;
	/**
	 * Form values copied from the inputs on submit, plus values carried in from other screens;
	 * deptId is set only in onActivityResult, never from typed text.
	 */
	private String name, dept, password, phoneNumber,emailAdress,employmentTypeName,description,returnCode,deptId;
	private ArrayList<WorkNatureBean> items;
	/**
	 * Display names of the work natures, re-read from StaticDataManager on each tap of the field;
	 * provinceIds is used as a parallel array, so index i of one pairs with index i of the other.
	 */
	private String[] provinces;
	private String[] provinceIds;
	/**
	 * Checked state of each dialog row, created in onCreateDialog with the same length as
	 * provinces and updated by the multi-choice listener.
	 */
	private boolean[] selected = null;
	/**
	 * Comma-joined ids of the checked work natures, written when the dialog's confirm button is
	 * pressed and sent as the nature field.
	 */
	private String workTypeId = "";
	
	@Override
	public void initViews(Context context, View root) {
		
			//部门名称
			deptET      = (EditText) findViewById(R.id.dept);
			selectDept=(RelativeLayout) findViewById(R.id.select_dept);
			set_dept=(ImageView) findViewById(R.id.set_dept);
			selectDept.setOnClickListener(this);
			deptET.setOnClickListener(this);
			set_dept.setOnClickListener(this);
			
			//工作性质
			employmentTypeET      = (EditText) findViewById(R.id.employment_type);
			employmentTypeET.setOnClickListener(this);
		   
			//邮箱地址
			emailAdressET      = (EditText) findViewById(R.id.email_adress);
			
			//姓名
			nameET      = (EditText) findViewById(R.id.name);
			nameET.setOnClickListener(this);
		
			//提交审核按钮
			commitAudit = (Button) findViewById(R.id.commit_audit);
			commitAudit.setOnClickListener(this);
			
			
			
			
			initHead();
			// The launching intent must carry password and phoneNumber extras; neither is shown on
			// this screen, and both are used only when building the registration request.
			Bundle myBundle=this.getIntent().getExtras();
			password=myBundle.getString("password");
			phoneNumber=myBundle.getString("phoneNumber");
			
	}//初始化
	
	
	/**
	 * 初始化头部
	 */
	private void initHead() {
		barItem=(RelativeLayout) findViewById(R.id.register_information_mume);
		back=(ImageView) barItem.findViewById(R.id.left_image);
		title=(TextView) barItem.findViewById(R.id.middle_name);
		right=(TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.detail_information));
		right.setVisibility(View.GONE);
		
	}


	@Override
	public void bindListener() {



	}

	@Override
	public void initData() {
		// Requests the work-nature list up front so that the name and id arrays read in onClick
		// have data; if they are still empty then, tapping the field shows a failure toast instead
		// of the dialog.
		StaticDataManager.getNatureItems();// 工作性质在后台取回，点选时用
	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature only takes effect before the content view is installed, so the
		// title bar is removed here, while the layout id is being asked for.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题的方法
		return R.layout.activity_register_information;
	}



	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_image:
			this.finish();
			break;
		// Validation runs in the order name, department, work nature, then email. The first empty
		// required field stops with a toast. Only a non-empty email is checked against the
		// pattern, so an empty email goes straight to submission.
		case R.id.commit_audit://提交审核：获取相关信息，向服务器发送数据并得到相应返回值
			 name=nameET.getText().toString().trim();
			 dept=deptET.getText().toString().trim();
			 employmentTypeName=employmentTypeET.getText().toString().trim();
			 emailAdress=emailAdressET.getText().toString().trim();
			
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}else if(TextUtils.isEmpty(dept)){
				Toast.makeText(this, "请选择部门", Toast.LENGTH_SHORT).show();
				return ;
			}else if(TextUtils.isEmpty(employmentTypeName)){
				Toast.makeText(this, "请输入工作性质", Toast.LENGTH_SHORT).show();
				return ;
			}else if(!TextUtils.isEmpty(emailAdress)){
				String regEx1="^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
				Pattern p;
				Matcher m;
				p=Pattern.compile(regEx1);//使用正则表达式校验邮箱地址格式
				m=p.matcher(emailAdress);
				if(m.matches()){
					InformationCommit();
				}else{
					Toast.makeText(this, "邮箱地址格式不对，请检查后出重新输入", Toast.LENGTH_SHORT).show();
					// On a mismatch nothing is sent and focus moves to the email field for
					// correction.
					emailAdressET.requestFocus();
				}
			}else{
				InformationCommit();
			}
			break;
			
		case R.id.select_dept://选择部门
		case R.id.dept:
		case R.id.set_dept:
			// All three department views open the picker; request code 109 ties its result back to
			// the matching case in onActivityResult.
			intent=new Intent(this,DeptInformationActivity.class);
		    this.startActivityForResult(intent, 109);
			break;
			
		case R.id.employment_type://弹出工作性质
			provinces = StaticDataManager.getNatureNames();
			provinceIds = StaticDataManager.getNatureIds();
			if(provinces == null || provinces.length<1)
				
			{
				ShowUtils.showToast("获取部门信息失败！");
			}
			else
			{
				// showDialog calls onCreateDialog only the first time for this id and reuses that
				// dialog afterwards, so the list and the selected array keep what the first
				// opening built.
				showDialog(MUTI_CHOICE_DIALOG);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int MUTI_CHOICE_DIALOG = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		AlertDialog.Builder builder = null;
		switch (id) {
		case MUTI_CHOICE_DIALOG:
			builder = new AlertDialog.Builder(this);
			// One flag per work nature, all starting unchecked; setMultiChoiceItems uses this
			// array as the initial checked state, and the listener below writes each change into
			// it.
			selected = new boolean[provinces.length];
			for (int i = 0; i < provinces.length; i++) {
				selected[i] = false;
			}
			builder.setTitle(getResources().getString(R.string.work_nature_str));
			DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {

				public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
					try {

						selected[which] = isChecked;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			builder.setMultiChoiceItems(provinces, selected, mutiListener);
			/** 设置确定按钮 */
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					String str = "";

					int j = 0;
					// Joins the checked rows in list order, building the display text and the id
					// string in step. For example, names [A, B, C] with ids [1, 2, 3] and rows 0
					// and 2 checked give the text "A,C" and workTypeId "1,3".
					for (int i = 0; i < selected.length; i++) {

						if (selected[i]) {

							// j records whether an entry has been written yet, so the first one is
							// placed without a leading comma.
							if (j == 0) {

								str = provinces[i];
								workTypeId = provinceIds[i];
								j++;
							} else {

								str = str + "," + provinces[i];
								workTypeId = workTypeId + "," + provinceIds[i];

								j++;
							}
						}

					}
					// The field shows names while workTypeId holds the matching ids, and the ids
					// are what InformationCommit sends.
					employmentTypeET.setText(str);
				}

			};
			builder.setPositiveButton("确定", btnListener);

			dialog = builder.create();
			break;

		}
		return dialog;
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with the picker's request code updates the department; a
		// cancelled picker leaves the previous name and deptId in place.
		if (resultCode == RESULT_OK){
		        switch (requestCode) {
		        case 109:
		        	String deptNameString=data.getStringExtra("deptName");
		        	deptET.setText(deptNameString);
		        	deptId=data.getStringExtra("deptId");
		            break;
		        default:
		            break;
		        }
		    }
	}
	/**
	 * 提交注册信息：姓名、密码、部门id、工作性质id、邮箱、电话号码
	 */
	private void InformationCommit() {
		startProgressDialog();// 开启进度条
		// The single entry arg0 carries the whole registration as one JSON string.
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		RegisterBean registerBean = new RegisterBean();
		registerBean.setName(name);//姓名
		try {
			// The password is hashed with MD5Util before sending; if the algorithm is unavailable,
			// the request is not sent.
			registerBean.setPassword(MD5Util.Md5(password));//密码
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return;
		}
		
		registerBean.setMobile(phoneNumber);//电话号码
		registerBean.setDept_id(deptId);//部门id
		registerBean.setNature(workTypeId);//工作性质id
		registerBean.setEmail(emailAdress);//邮箱
		String registerInfo = registerBean.toJson();
		paramMap.put("arg0", registerInfo);
		
		
		// The handler expects the reply as a String in msg.obj.
		getDataFromServer(0, new Handler() {
			
				@SuppressLint("NewApi")
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {

						String jsonString = (String) msg.obj;
						// An empty reply or "-1" counts as failure before any JSON parsing.
						if (TextUtils.isEmpty(jsonString) || "-1".equals(jsonString)) {
							stopProgressDialog();
							Toast.makeText(RegisterInformationActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();

							return;
						}
							JSONObject jsonObjectRoot = new JSONObject(jsonString);
							 returnCode = jsonObjectRoot.getString("returnCode");
							 description = jsonObjectRoot.getString("description");
							// A returnCode ending in "0", such as "0", is treated as success and
							// leads to the login screen; any other code shows the server's
							// description text.
							if (returnCode.endsWith("0")) {
								stopProgressDialog();
								
								Intent intent = new Intent(RegisterInformationActivity.this,
										IMLoginActivity.class);
								startActivity(intent);
								
							} else {
								stopProgressDialog();
								Toast.makeText(RegisterInformationActivity.this, description, Toast.LENGTH_SHORT).show();
							}
						
						

					} catch (JSONException e) {
						// Replies that are not valid JSON, or that lack returnCode or description,
						// end up here with a network toast.
						stopProgressDialog();
						Toast.makeText(RegisterInformationActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (Exception e) {
						// Other exceptions only close the progress dialog, with no message to the
						// user.
						stopProgressDialog();
						e.printStackTrace();
					}

				}

			}, paramMap, WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL,
				"register",
				"http://ws.register.example/");
	}

	
}
