/*
 * Lets a signed-in user change the password and then signs them out. confirmNewPwd checks the
 * typed fields against the password held in SharedPreferencesManager and against length and
 * content rules. Only when every check passes does it call updatePwd, which posts MD5 hashes of
 * the old and new passwords with the stored user id. A response on the success listener triggers
 * logout, which leaves the chat account, clears local push state and the logged-in flag, blanks
 * the application's stored name and password, and opens IMLoginActivity.
 */
package com.caldanor.czzgh.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.utils.MD5Util;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 修改密码。判断密码输入正确之后，向服务器发送新的密码
 *
 */
public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText old_pwd, new_pwd, confirm_pwd;
	private Button confirm_btn;

	private String oldPassword, newPassword, confirmPassword, currPassword, returnCode, description;
	private RelativeLayout barItem;
	private ImageView back;
	private TextView title, right;
	/**
	 * Created in initViews and read again in confirmNewPwd and the logout callback, so both of
	 * those depend on initViews having run.
	 */
	private SharedPreferencesManager sharedPreferencesManager = null;

	@Override
	public void initViews(Context context, View root) {
		// 初始化头部
		initHead();

		sharedPreferencesManager = new SharedPreferencesManager(this);

		old_pwd = (EditText) findViewById(R.id.old_pwd);// 原密码
		new_pwd = (EditText) findViewById(R.id.new_pwd);// 新密码
		confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);// 确认密码
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
	}

	/**
	 * 初始化头部
	 */
	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.register_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		right = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(this);
		title.setText(getResources().getString(R.string.update_pwd));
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
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.update_pwd;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.confirm_btn:
			confirmNewPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 确认修改
	 * 校验原密码是否与本地保存的密码一致，新密码与确认密码是否相同，
	 * 新密码长度是否在6到20位之间，是否同时包含字母和数字；校验通过后修改密码，否则toast提示。
	 */
	private void confirmNewPwd() {
		// The stored value is compared as-is with the trimmed old-password text, so the match
		// depends on the form in which the preferences hold it.
		currPassword = sharedPreferencesManager.readPassWord();
		oldPassword = old_pwd.getText().toString().trim();
		newPassword = new_pwd.getText().toString().trim();
		confirmPassword = confirm_pwd.getText().toString().trim();
		// Checks run in this order, and the first failure shows its toast and stops. For example,
		// "abcdef" passes the length check (6 characters) but fails the digit check, while
		// "abc123" passes every new-password check.
		if (TextUtils.isEmpty(oldPassword)) {
			ShowUtils.showToast("请输入原密码");
		} else if (!(currPassword.equals(oldPassword))) {
			ShowUtils.showToast("密码不正确，请确认原密码");
		} else if (TextUtils.isEmpty(newPassword)) {
			ShowUtils.showToast("请输入新密码");
		} else if (TextUtils.isEmpty(confirmPassword)) {
			ShowUtils.showToast("请输入确认密码");
		} else if (!(newPassword.equals(confirmPassword))) {
			ShowUtils.showToast("新密码与确认密码不一致，请重新输入");
		} else if (newPassword.length() < 6
				|| newPassword.length() > 20) {
			ShowUtils.showToast("密码必须由长度为6~20位的字母和数字组成");
		} else if (Utils.isHasLetter(newPassword)==false) {
			ShowUtils.showToast("密码中要包含字母");
		} else if (Utils.isHasDigit(newPassword)==false) {
			ShowUtils.showToast("密码中要包含数字");
		} else {
			updatePwd();// 修改密码
		}
	}

	/**
	 * 修改密码：将MD5后的原密码、新密码和当前用户id提交到服务器，成功后登出。
	 */
	private void updatePwd() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		try {
			// If MD5 is unavailable, the exception is only logged and the two password entries are
			// not added to the map.
			paramMap.put("oldPwd", MD5Util.Md5(oldPassword));
			paramMap.put("newPwd", MD5Util.Md5(newPassword));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		//获取当前用户id
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext)
				.readUserId());
		String url = ServerUrl.URL_UPDATEPWD;
		// onResponse does not look at the response body, so reaching it is treated as a successful
		// change; request errors are passed to mErrorListener instead.
		getDataFromServer(Request.Method.POST, url, paramMap,QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
			@Override
			public void onResponse(Request<?> request,
					QBStringDataModel response) {
				try {
					hideWaitingDialog();
					ShowUtils.showToast("修改密码成功,请重新登陆");
					//登出
					logout();
				} catch (Exception e) {
					stopProgressDialog();
					Toast.makeText(getBaseContext(), e.toString(),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, mErrorListener);
	}
	/**
	 * 登出：退出聊天账号，清除本地推送和登录状态，跳转到登录页。
	 */
	void logout() {
		showWaitingDialog();
		// Sign-out cleanup runs only in onSuccess; on error the waiting dialog closes and the
		// local login state is left as it was.
		EMChatManager.getInstance().logout(true, new EMCallBack() {
			public void onSuccess() {
				hideWaitingDialog();
				Utils.clearAllLocalPush(mContext);
				EMChatManager.getInstance().logout();
				PushManager.unRegisterPush();
				// Clears the logged-in flag, and the next two calls clear the name and password
				// held by the application, before the login screen is opened.
				sharedPreferencesManager.writeIsLogined(false); // disable sign
																// in flag
				DingDingApplication.getInstance().setUserName("");
				DingDingApplication.getInstance().setPassword("");
				// go to sign in page
				Intent intent = new Intent(UpdatePasswordActivity.this,
						IMLoginActivity.class);
				startActivity(intent);
			}

			public void onProgress(int arg0, String arg1) {
			}

			public void onError(int arg0, String arg1) {
				hideWaitingDialog();
			}
		});
	}
}
