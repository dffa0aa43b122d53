/*
 * Shows one registration request, identified by the register_id intent extra, and lets the current
 * user approve or reject it. initViews reads that id, cancels its notification and loads the
 * applicant's details from the registerDetail web service. The reply fills the text views and
 * hides the approve/reject bar unless the record's issh flag is 1. The two buttons call
 * registerVerify with status 2 or 3 and close the screen once the server answers returnCode 0.
 * Both requests send the user id from shared preferences plus the registration id as one JSON
 * string under arg0.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.UserDetailBean;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.StaticDataManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: VerifyRegisterActivity
 * @Description: 注册审核
 * 
 */
public class VerifyRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title, right;
	private RelativeLayout barItem;
	private ImageView my_head_iv;
	private TextView username, depart_tv, account_tv, job_nature_tv,
			mine_mail_tv, tel_tv;
	private View disagree_view, agree_view;
	/**
	 * 注册id
	 */
	private String register_id = "";

	/**
	 * Holds the last parsed detail reply; it is set only after a returnCode 0 response.
	 */
	private UserDetailBean bean = null;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The right title is registered with this listener but has no case, so taps on it do
		// nothing.
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.agree_view:
			// 2 approves and 3 rejects, matching the status codes documented on verify.
			verify(2);
			break;
		case R.id.disagree_view:
			verify(3);
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews(Context context, View root) {
		initHead(root);
		my_head_iv = (ImageView) findViewById(R.id.my_head_iv);
		username = (TextView) findViewById(R.id.username);
		depart_tv = (TextView) findViewById(R.id.depart_tv);
		account_tv = (TextView) findViewById(R.id.account_tv);
		job_nature_tv = (TextView) findViewById(R.id.job_nature_tv);
		mine_mail_tv = (TextView) findViewById(R.id.mine_mail_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);
		disagree_view = findViewById(R.id.disagree_view);
		agree_view = findViewById(R.id.agree_view);

		// This is the instance getIntent(), not the static two-argument helper of the same name
		// further down.
		register_id = getIntent().getStringExtra("register_id");
		// 取消通知
		MessageReceiver.cancelNotificaton(register_id);
		// false makes this first load show the waiting dialog.
		getMemberDetail(false);
	}

	@SuppressLint("NewApi")
	private void initHead(View view) {
		barItem = (RelativeLayout) findViewById(R.id.more_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		back.setOnClickListener(this);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		title.setText("审核");
		right = (TextView) barItem.findViewById(R.id.right_title);
		right.setText("");
		right.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.verify_register_activity;
	}

	/**
	 * isRefresh only decides whether a waiting dialog is shown; the request itself is identical
	 * either way.
	 */
	private void getMemberDetail(boolean isRefresh) {
		if (!isRefresh) {
			showWaitingDialog();
		}
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		JsonObject object = new JsonObject();
		object.addProperty("member_id", new SharedPreferencesManager(mContext)
				.readUserId());
		object.addProperty("register_id", register_id);
		// The whole JSON object travels as a single string parameter named arg0 to the given
		// endpoint and method.
		paramMap.put("arg0", object.toString());

		getDataFromServer(0, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideWaitingDialog();

				LogX.getInstance().e("test", (String) msg.obj);
				stopProgressDialog();
				String jsonString = (String) msg.obj;
				// Transport failures arrive as the network_err text or "-1" and only raise a toast
				// here; "-1" is not a JSON object, so parsing it below ends in the JSONException
				// catch.
				if (jsonString.equals(getResources().getString(
						R.string.network_err))) {
					ShowUtils.showToast(R.string.network_err);
				} else if (jsonString.equals("-1")) {
					ShowUtils.showToast(R.string.loading_error);
				}
				try {
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					if (jsonObjectRoot.getString("returnCode").equals("0")) {// 请求成功
						JSONObject jsonObject = jsonObjectRoot
								.optJSONObject("resultList");

						// optJSONObject yields null when resultList is absent; any exception from
						// here on is caught and only printed, so the views stay unfilled.
						bean = JsonUtil.parseJsonToBean(jsonObject,
								UserDetailBean.class);
						// The bean's username comes from the reply's name field, not from the bean
						// mapping.
						bean.setUsername(jsonObject.optString("name"));
						iniViewData(bean);
						// optInt gives 0 for a missing issh, so only an explicit 1 keeps the
						// approve/reject bar visible.
						if (jsonObject.optInt("issh") != 1) {// 非注册状态不能操作
							findViewById(R.id.bottom_layout).setVisibility(
									View.GONE);
							findViewById(R.id.bottom_layout_line).setVisibility(
									View.GONE);
						}
					} else {// 服务器返回的错误描述
						String description = jsonObjectRoot
								.getString("description");
						Toast.makeText(mContext, description,
								Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL,
				"registerDetail", "http://ws.registry.example/");
	}

	/**
	 * 
	 * @Description 审核
	 * @param status
	 *            2审核通过 3审核不通过
	 */
	private void verify(final int status) {
		// There is no isRefresh choice here, so every verify call shows the waiting dialog.
		showWaitingDialog();
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		JsonObject object = new JsonObject();
		object.addProperty("member_int_id", new SharedPreferencesManager(
				mContext).readUserId());
		// The keys differ from the detail request (member_int_id, register_int_id), though the
		// same values are sent.
		object.addProperty("register_int_id", register_id);
		object.addProperty("remark", "");
		// Status is sent as a string, e.g. 2 becomes "2"; remark is always empty.
		object.addProperty("status", status + "");
		paramMap.put("arg0", object.toString());

		getDataFromServer(0, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				hideWaitingDialog();
				LogX.getInstance().e("test", (String) msg.obj);
				stopProgressDialog();
				String jsonString = (String) msg.obj;
				if (jsonString.equals(getResources().getString(
						R.string.network_err))) {
					ShowUtils.showToast(R.string.network_err);
				} else if (jsonString.equals("-1")) {
					ShowUtils.showToast(R.string.loading_error);
				}
				try {
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					if (jsonObjectRoot.getString("returnCode").equals("0")) {// 请求成功
						// Success closes the screen without a confirmation toast.
						finish();
					} else {// 服务器返回的错误描述
						String description = jsonObjectRoot
								.getString("description");
						Toast.makeText(mContext, description,
								Toast.LENGTH_SHORT).show();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL,
				"registerVerify", "http://ws.registry.example/");

	}

	/**
	 * The account row is hidden and the avatar is always the default drawable, whatever the bean
	 * holds.
	 */
	private void iniViewData(UserDetailBean bean) {
		username.setText(bean.getUsername());
		account_tv.setVisibility(View.GONE);
		depart_tv.setText(bean.getDept_name());
		String nature = bean.getNature();
		// The nature code is shown through StaticDataManager's lookup, not as the raw value.
		String natureStr = StaticDataManager.getNatureStr(nature);
		job_nature_tv.setText(natureStr);
		mine_mail_tv.setText(bean.getEmail());
		tel_tv.setText(bean.getMobile());
		my_head_iv.setImageResource(R.drawable.default_avatar);
	}

	@Override
	public void bindListener() {
		// This uses views assigned in initViews, so initViews must run before it.
		agree_view.setOnClickListener(this);
		disagree_view.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(mContext);
		mImageFetcher.addImageCache(this);
	}

	public static void skipToVerifyRegisterActivity(Context mContext,
			String register_id) {
		Intent intent = new Intent(mContext, VerifyRegisterActivity.class);
		intent.putExtra("register_id", register_id);
		mContext.startActivity(intent);
	}

	/**
	 * Builds the same intent as skipToVerifyRegisterActivity for callers that start the screen
	 * themselves.
	 */
	public static Intent getIntent(Context context, String register_id) {
		Intent intent = new Intent(context, VerifyRegisterActivity.class);
		intent.putExtra("register_id", register_id);
		return intent;
	}
}
