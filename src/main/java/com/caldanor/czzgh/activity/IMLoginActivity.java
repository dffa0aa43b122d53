/*
 * Login screen that checks the typed account and password and sends them to the app server, with
 * the password MD5-hashed. It caches the returned user and department data in shared preferences,
 * then logs into the chat SDK and opens MainActivity. Control runs from login to getCompanyData,
 * then, in the server response listener, to initBackground and IMLogin. IMLogin's success callback
 * loads local groups and conversations, seeds the contact list and finishes this screen.
 * currentUsername and currentPassword carry the typed values between these steps. The logged-in
 * flag in sharedPreferencesManager makes initViews refill the form and log in again at startup.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.caldanor.applib.controller.HXSDKHelper;
import com.caldanor.czzgh.DemoHXSDKHelper;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.User;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.CommonUtils;
import com.caldanor.czzgh.utils.DingDing3Part;
import com.caldanor.czzgh.utils.GZCStaticDataManager;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.MD5Util;
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.StaticDataManager;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.CustomProgressDialog;
import com.caldanor.db.UserDao;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class IMLoginActivity extends BaseActivity {

	/**
	 * parentDeptId is filled from the login response's parent_dept_id key and then written to
	 * preferences.
	 */
	private String parentDeptId, description, returnCode;

	public CustomProgressDialog progressDialog = null;
	// 是否是自动登录
	private boolean autoLogin = false;

	private static final String TAG = "IMLoginActivity";
	public static final int REQUEST_CODE_SETNICK = 1;
	private EditText usernameEditText;
	private EditText passwordEditText;

	/** 登录按钮 */
	private Button loginButton;
	/**
	 * The chat login callbacks do nothing when this is false; IMLogin sets it to true just before
	 * starting the chat login.
	 */
	private boolean progressShow;

	/**
	 * Trimmed field values, set by login and read again by IMLogin; on a successful server login
	 * they are saved to preferences.
	 */
	private String currentUsername;
	private String currentPassword;
	/**
	 * Built from the response's "result" object; its dept id, int id and member id are written to
	 * preferences.
	 */
	private UserBean userBean = null;
	/** 登录时上传的 phone_type 值 */
	private int USER_ANDROID = 2;
	private TextView newRegisterTextView;

	/**
	 * Created at the start of initViews; every read and write of login state in this class goes
	 * through it.
	 */
	private SharedPreferencesManager sharedPreferencesManager;

	private LinearLayout imlogin;
	private RelativeLayout dingdingLogo;

	@Override
	public void initViews(Context context, View root) {

		DingDing3Part.initMainPageUmeng(mContext);

		sharedPreferencesManager = new SharedPreferencesManager(this);

		imlogin = (LinearLayout) findViewById(R.id.imlogin);

		dingdingLogo = (RelativeLayout) findViewById(R.id.dingding_logo);

		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.login_button);
		newRegisterTextView = (TextView) findViewById(R.id.new_register);

		// Detects the soft keyboard from how far the layout is shorter than the root view, in
		// pixels. Example: root 1920 and layout 1100 give a difference of 820, which is over 300,
		// so the logo is hidden to leave room for the form.
		imlogin.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = imlogin.getRootView().getHeight()
								- imlogin.getHeight();
						if (heightDiff > 300) {
							// 高度差超过300时，一般为显示虚拟键盘事件
							dingdingLogo.setVisibility(View.GONE);
						} else {
							// 高度差不超过300时，为不显示虚拟键盘或虚拟键盘隐藏
							dingdingLogo.setVisibility(View.VISIBLE);
						}
					}
				});

		newRegisterTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重定向到注册页面
				Intent intent = new Intent(IMLoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);

			}
		});

		// Auto-login: when the saved flag is set, both fields are filled from preferences and
		// login runs at once. Any exception, including a failed MD5, is printed and the filled
		// form stays on screen.
		if (sharedPreferencesManager.readIsLogined()) {
			try {
				usernameEditText.setText(sharedPreferencesManager
						.readLoginUserName());
				passwordEditText.setText(sharedPreferencesManager.readPassWord());
				login(loginButton);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without the flag, only a non-empty saved username is restored and the password stays
			// blank.
			try {
				String userName = sharedPreferencesManager.readLoginUserName();
				if (!TextUtils.isEmpty(userName)) {
					usernameEditText.setText(sharedPreferencesManager
							.readLoginUserName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// This watcher is added after the prefill above, so filling the username there does not
		// fire it. Later, each edit of the username resets the password field: to the saved
		// password if the logged-in flag is set, otherwise to empty.
		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (sharedPreferencesManager.readIsLogined()) {
					passwordEditText.setText(sharedPreferencesManager
							.readPassWord());
				} else {
					passwordEditText.setText(null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/** 登录 */
	public void login(View view) throws Exception {

		// Both values are trimmed, so input made only of spaces counts as empty. The toast
		// duration 0 is the short length, and returning here happens before any dialog is shown.
		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();

		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, 0).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, 0).show();
			return;
		}
		// 显示登录框
		showWaitingDialog();

		// The keyboard is hidden so the global layout listener shows the logo again while the
		// request runs.
		ShowUtils.hideSoftInput(this);

		// The waiting dialog stays up until the response listener, mErrorListener, or the chat
		// login callbacks hide it.
		getCompanyData();

	}

	/**
	 * 得到当前用户对应的公司信息
	 */
	@SuppressLint("HandlerLeak")
	private void getCompanyData() throws NoSuchAlgorithmException {

		// Request parameters: account, the MD5 of the trimmed password, phone_type 2 and a
		// phone_small_type flag.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("account", currentUsername);
		paramMap.put("password", MD5Util.Md5(currentPassword));
		paramMap.put("phone_type", USER_ANDROID + "");
		String type;
		// A "HUAWEI" phone type sends "1" and sets PushManager.push_way to 3; any other phone
		// sends "0" and sets it to 2. This static value is set before initBackground calls
		// PushManager.registerPush.
		if ("HUAWEI".equals(Utils.getPhoneType())) {
			type = "1";
			PushManager.push_way = 3;
		} else {
			type = "0";
			PushManager.push_way = 2;
		}
		paramMap.put("phone_small_type", type);

		String url = ServerUrl.URL_LOGIN_IN;

		// GET request; transport failures go to mErrorListener instead of this listener.
		getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(
							Request<?> request,
							QBStringDataModel response) {
						try {
							// getString throws if parent_dept_id or is_leader is missing. Any
							// exception in this block reaches the catch, which shows a toast and
							// hides the dialog without starting the chat login.
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							parentDeptId = jsonObjectRoot
									.getString("parent_dept_id");
							String is_leader = jsonObjectRoot
									.getString("is_leader");
							JSONObject jsonObject = jsonObjectRoot
									.optJSONObject("result");

							userBean = JsonUtil.parseJsonToBean(jsonObject,
									UserBean.class);

							String deptId = userBean.getDept_id();

							// All of the preferences below are written before the chat login
							// starts.
							sharedPreferencesManager.writeDeptId(deptId);
							sharedPreferencesManager.writeIsLeader(is_leader);

							// 写入已经登录，下次启动跳过登录界面进入主界面，并缓存parentDeptId
							// 防止出现明明登录成功却跳到登录界面再次调用login方法获取数据
							sharedPreferencesManager.writeIsLogined(true);
							sharedPreferencesManager
									.writeParentDeptId(parentDeptId);
							sharedPreferencesManager
									.writeLoginUserName(currentUsername);
							sharedPreferencesManager
									.writePassWord(currentPassword);
							sharedPreferencesManager.writeUserBean(userBean);

							// 存储userName和userId
							sharedPreferencesManager.writeUserNameAndUserId(
									currentUsername, userBean.getInt_id(),
									userBean.getMember_id());

							// 启动后台服务
							initBackground();
							// Called only after the server data is parsed and cached.
							IMLogin();

						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回报错");
							hideWaitingDialog();
						}

					}
				}, mErrorListener);
	}

	private void IMLogin() {
		// With no network, the dialog is hidden and the flow stops here, even though the server
		// login data is already saved.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT)
					.show();
			hideWaitingDialog();
			return;
		}
		LogX.getInstance().i(TAG, "=================正常跑到登录验证界面===============");
		// The fields are read again, so any edit made while the request ran is what gets saved to
		// DingDingApplication.
		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();

		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		progressShow = true;

		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, "123456",
				new EMCallBack() {

					@Override
					public void onSuccess() {
						if (!progressShow) {
							return;
						}
						// 登陆成功，保存用户名密码
						DingDingApplication.getInstance().setUserName(
								currentUsername);
						DingDingApplication.getInstance().setPassword(
								currentPassword);
						// The logged-in flag is written again after the chat login succeeds.
						sharedPreferencesManager.writeIsLogined(true);

						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							// ** manually load all local groups and
							// conversations in case we are auto login
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							initializeContacts();
						} catch (Exception e) {
							// If groups, conversations or contacts fail to load, the dialog is
							// hidden on the UI thread, the chat session is logged out and
							// MainActivity is never started.
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									hideWaitingDialog();
									DemoHXSDKHelper.getInstance().logout(true,
											null);
									Toast.makeText(
											getApplicationContext(),
											R.string.login_failure_failed,
											Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						// A failed nickname update is only logged and does not block entering the
						// main page.
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										DingDingApplication.currentUserNick
												.trim());
						if (!updatenick) {
							Log.e("IMLoginActivity",
									"update current user nick fail");
						}

						// The dialog is hidden only while the activity is not finishing.
						if (!IMLoginActivity.this.isFinishing()) {
							IMLoginActivity.this.hideWaitingDialog();
						}

						// 进入主页面
						Intent intent = new Intent(IMLoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						// Finishing here means back from MainActivity does not return to the login
						// form.
						finish();
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// On a chat login error, the dialog is hidden and the SDK message is
						// appended to the failure toast.
						if (!progressShow) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideWaitingDialog();
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed) + message,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});

	}

	/**
	 * 处理好友和群组
	 */
	private void initializeContacts() {
		// The map is keyed by username, and the three entries added below use fixed usernames. It
		// is stored both in the in-memory contact list of DemoHXSDKHelper and in the database
		// through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setUsername("item_new_friends");
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance())
				.setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_imlogin;
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then Utils.exit.
		super.onBackPressed();
		Utils.exit();
	}

	/**
	 * 在后台开启服务，去获取读数和查询日程
	 */
	private void initBackground() {

		// Push registration and several data loads start here, after the login data is cached and
		// before the chat login.
		PushManager.registerPush();

		DingDingService.getUnReadNum();
		DingDingService.getToDoSchedule();
		DingDingService.getAllSchedule();
		StaticDataManager.getWorkNature();
		GZCStaticDataManager.getStaticValue();
		SecurityListManager.getStaticValueFromWeb(mContext);

	}

}
