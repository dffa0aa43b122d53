/*
 * Runs the first step of registration: the user enters a phone number, asks for an SMS code, and
 * submits the code together with a password. Asking for a code checks the number's format, starts
 * a 60-second countdown on the get-code label, and calls the "sendCode" web-service method. "Next"
 * checks that all three fields are filled and calls "checkCode". Only if that check succeeds are
 * the phone number and password passed on to RegisterInformationActivity. Both calls go through
 * BaseActivity's getDataFromServer, and a Handler reads the JSON reply's returnCode and
 * description.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.google.gson.JsonObject;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.utils.TimeCountUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private RelativeLayout barItem;
	private TextView title , right , getIdentifyCodeTV;
	private EditText phoneNumberTV , identifyCodeTV , setPasswordTV;
	private Button nextStep;

	/**
	 * These fields are refreshed from the inputs on each click. The checkCode handler reads
	 * phoneNumber and setPassword later, when the reply arrives.
	 */
	private String phoneNumber , identifyCode , setPassword;
	@Override
	public void initViews(Context context, View view) {
		initHead ();
		
		phoneNumberTV = (EditText) findViewById(R.id.phone_number);
		getIdentifyCodeTV = (TextView) findViewById(R.id.get_code);
		getIdentifyCodeTV.setOnClickListener(this);
		identifyCodeTV = (EditText) findViewById(R.id.identify_code);
		setPasswordTV = (EditText) findViewById(R.id.set_password);
		nextStep = (Button) findViewById(R.id.next_step);
		nextStep.setOnClickListener(this);
	}
	
	private void initHead (){
		// The header views are looked up inside register_mume, so left_image refers to this bar's
		// back button.
		barItem =(RelativeLayout)findViewById(R.id.register_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		right = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.register));
		right.setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		// Android accepts requestWindowFeature only before content is set, so this call works only
		// while getLayoutId is read before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_register;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.get_code:
			phoneNumber = phoneNumberTV.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请输入11位电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Accepts 11 digits beginning 13, 15 or 18 with a restricted third digit; for example,
			// 13812345678 matches, but 15412345678 does not because 154 is excluded.
			String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher matcher = p.matcher(phoneNumber);
			if (matcher.matches()) {
				/**
				 * 第一个参数表示总时长millisInFuture,以毫秒为单位
				 * 第二个参数表示间隔时间countDownInterval,以毫秒为单位
				 */
				timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000L, 1000L,getIdentifyCodeTV);
				timeCountUtil.start();
				// The countdown has already started, so it keeps running even if the request
				// fails.
				getIdentifyCode(phoneNumber);
			}else {
				Toast.makeText(RegisterActivity.this, "电话号码格式不对，请检查后出重新输入", Toast.LENGTH_SHORT).show();
				phoneNumberTV.requestFocus();
			}
			break;
		case R.id.next_step:
			phoneNumber = phoneNumberTV.getText().toString().trim();
			identifyCode = identifyCodeTV.getText().toString().trim();
			setPassword = setPasswordTV.getText().toString().trim();
			
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(this, "请输入11位电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(identifyCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(setPassword)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only empty fields are rejected here; the phone-format check runs only on the
			// get-code path.
			IdentifyCode(phoneNumber, identifyCode);
			break;
		default:
			break;
		}
	}

	private String returnCode_nextStep , description_nextStep;
	/**
	 * 验证验证码
	 * @param phone
	 * @param smsCode
	 */
	private void IdentifyCode(String phone , String smsCode) {
		startProgressDialog();
		// The service takes positional arguments arg0 and arg1, and LinkedHashMap keeps them in
		// insertion order.
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		paramMap.put("arg0",phone );
		paramMap.put("arg1", smsCode);
		//调用父类
		getDataFromServer(0, new Handler (){
			@SuppressLint("NewApi") @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String)msg.obj;
					// An empty reply or "-1" is treated as a failed call, before any JSON parsing.
					if (TextUtils.isEmpty(jsonString) || "-1".equals(jsonString)) {
						stopProgressDialog();
						Toast.makeText(RegisterActivity.this,"检查验证码失败，请重试",Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					returnCode_nextStep = jsonObjectRoot.getString("returnCode");
					description_nextStep = jsonObjectRoot.getString("description");
					// Any returnCode ending in 0, such as "0", counts as success; any other code
					// shows the server's description.
					if (returnCode_nextStep.endsWith("0")) {
						stopProgressDialog();
						Intent intent = new Intent(RegisterActivity.this,RegisterInformationActivity.class);
						intent.putExtra("password", setPassword);
						intent.putExtra("phoneNumber", phoneNumber);
						startActivity(intent);
					}else{
						Toast.makeText(RegisterActivity.this, description_nextStep, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}
				} catch (JSONException e) {
					// A malformed reply is reported to the user as the network being unavailable.
					stopProgressDialog();
					Toast.makeText(RegisterActivity.this,"网络不可用",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					stopProgressDialog();
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL, "checkCode", "http://ws.service.example/");
	}
	
	private String returnCode_getCode , description_getCode;
	/**
	 * 获取验证码
	 * @param phoneNumber
	 */
	@SuppressLint("HandlerLeak") protected void getIdentifyCode(String phoneNumber) {
		startProgressDialog();
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		JsonObject jj = new JsonObject();
		jj.addProperty("phone", phoneNumber);
		paramMap.put("arg0", phoneNumber);
		//调用父类
		getDataFromServer(0, new Handler (){
			@SuppressLint("NewApi") @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String jsonString = (String)msg.obj;
					// Same failure test as checkCode: an empty reply or "-1" means the code was
					// not sent.
					if (TextUtils.isEmpty(jsonString) || "-1".equals(jsonString)) {
						stopProgressDialog();
						Toast.makeText(RegisterActivity.this,"获取验证码失败，请重试",Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					returnCode_getCode = jsonObjectRoot.getString("returnCode");
					description_getCode = jsonObjectRoot.getString("description");
					// Success only closes the progress dialog, and the countdown carries on.
					if (returnCode_getCode.endsWith("0")) {
						stopProgressDialog();
					}else{
						Toast.makeText(RegisterActivity.this, description_getCode, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
					}
				} catch (JSONException e) {
					stopProgressDialog();
					Toast.makeText(RegisterActivity.this,"网络不可用",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					stopProgressDialog();
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL, "sendCode", "http://ws.service.example/");
	}

	private Timer timer;
    /**
     * Replaced on each valid get-code tap by the countdown started in onClick.
     */
    TimeCountUtil timeCountUtil;
	
	
	
}
