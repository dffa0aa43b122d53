/*
 * Shows the signed-in user's profile by sending a GET to ServerUrl.URL_GETUSERDETAIL with the
 * stored user id, parsing the reply into a UserDetailBean and filling the text views and avatar
 * from it. The fetch runs when views are set up, on each onResume, on pull-to-refresh (without the
 * waiting dialog), and after returning from the capacity web page. The bean field is state shared
 * by the click handlers: editing, the points page and the avatar preview do nothing useful until
 * it is loaded. A successful edit (request 102) swaps in the returned bean, redraws the views and
 * writes the new avatar into the local contacts database.
 */
package com.caldanor.czzgh.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.activity.BaseHtmlActivity;
import com.caldanor.czzgh.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.activity.welfare.WelfareJifenActivity;
import com.caldanor.czzgh.bean.UserDetailBean;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.db.ContactsDBManager;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.MD5Util;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.StaticDataManager;
import com.caldanor.czzgh.utils.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心界面
 * 
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private RelativeLayout settingLayout = null;
	private RelativeLayout mine_liuliang_layout = null;
	private SharedPreferencesManager sharedPreferencesManager;

	private ImageView my_head_iv;
	private TextView username;
	private TextView depart_tv;
	private TextView account_tv; // 帐号
	private TextView jifen_tv;
	private TextView liuliang_tv;
	private TextView job_nature_tv;// 职务
	private TextView mine_mail_tv;
	private TextView tel_tv;
	private TextView workstatus_tv;
	private TextView mobile_tv;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView fengexian; //分割线
	private LinearLayout jifen_liul_layout;
	private TextView title;// 标题
	private TextView right;// 编辑

	private Context mContext;

	/**
	 * Stays null until the first successful detail response, and the click handlers test for that.
	 */
	private UserDetailBean bean = null;
	private String todayJiFen, returnCode;
	/**
	 * Holds the compareTo result between the sign date and today, starting at -1; 0 means the sign
	 * time falls on the current date.
	 */
	private int isToday = -1;
	private String description;

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.mine_setting_layout:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.right_title:
			// Guards the edit screen, which needs the loaded bean passed as the "data" extra.
			if (bean == null) {
				ShowUtils.showToast("您还没有取到数据！");
			} else {
				intent = new Intent(getActivity(), ModifyMineInfoActivity.class);
				intent.putExtra("data", bean);
				// Request code 102 is matched in onActivityResult to take back the edited bean.
				startActivityForResult(intent, 102);
			}
			break;
		case R.id.mine_jifen_layout:
			if (bean != null) {
				WelfareJifenActivity.skipWelfareJifenActivity(getActivity(), bean.getRed_envelope_id());
			}
			break;
		case R.id.mine_liuliang_layout:
			intent = new Intent(getActivity(),BaseHtmlActivity.class);
			String name =  new SharedPreferencesManager(mContext).readUserName();
			String pwd = new SharedPreferencesManager(mContext).readPassWord();
			try {
				pwd = MD5Util.Md5(pwd);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// The web page URL carries the stored account name and the MD5 of the stored password
			// as query parameters.
			String url = WebServiceConstantsUtil.BaseConstants.server_ip + "/activity/capacity?account="+name+"&pwd="+pwd;
			intent.putExtra("url", url);
			intent.putExtra("userAgent",true);
			// Request code 676 makes onActivityResult reload the details whatever result comes
			// back.
			startActivityForResult(intent,676);
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews(Context context, View root) {
		mContext = context;
		sharedPreferencesManager = new SharedPreferencesManager(context);
		settingLayout = (RelativeLayout) root.findViewById(R.id.mine_setting_layout);
		settingLayout.setOnClickListener(this);
		root.findViewById(R.id.mine_liuliang_layout).setOnClickListener(this);
		initHead(root);
		mine_liuliang_layout = (RelativeLayout) root.findViewById(R.id.mine_liuliang_layout);
		my_head_iv = (ImageView) root.findViewById(R.id.my_head_iv);
		username = (TextView) root.findViewById(R.id.username);
		depart_tv = (TextView) root.findViewById(R.id.depart_tv);
		account_tv = (TextView) root.findViewById(R.id.account_tv);
		jifen_liul_layout = (LinearLayout) root.findViewById(R.id.jifen_liul_layout);
		jifen_tv = (TextView) root.findViewById(R.id.jifen_tv);
		liuliang_tv = (TextView) root.findViewById(R.id.liuliang_tv);
		job_nature_tv = (TextView) root.findViewById(R.id.job_nature_tv);
		mine_mail_tv = (TextView) root.findViewById(R.id.mine_mail_tv);
		tel_tv = (TextView) root.findViewById(R.id.tel_tv);
		mobile_tv = (TextView) root.findViewById(R.id.mobile_tv);
		workstatus_tv = (TextView) root.findViewById(R.id.workstatus_tv);
		mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.swipeLayout_color1, R.color.swipeLayout_color2, R.color.swipeLayout_color3,
				R.color.swipeLayout_color4);
		fengexian = (TextView) root.findViewById(R.id.fengexian);

		// Users whose stored parent department id is "3" or "10" do not see the points and traffic
		// row.
		String parentDeptId = sharedPreferencesManager.readParentDeptId();
		if ("3".equals(parentDeptId) || "10".equals(parentDeptId)) {
			jifen_liul_layout.setVisibility(View.GONE);
		}
		root.findViewById(R.id.mine_jifen_layout).setOnClickListener(this);
		// The first load shows the waiting dialog.
		getMemberDetail(false);
		my_head_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean == null) {
					return;
				}
				ArrayList<Photo> mDatas = new ArrayList<>();
				// The preview gets a one-item list holding only the avatar URL, opened at index 0.
				Photo item = new Photo("", "", bean.getHead_url(), null);
				mDatas.add(item);
				Intent intent = new Intent(mContext, ImagePreviewActivity.class);
				intent.putExtra("index", 0);
				intent.putExtra("data", mDatas);
				mContext.startActivity(intent);
			}

		});
	}

	@SuppressLint("NewApi")
	private void initHead(View view) {
		title = (TextView) view.findViewById(R.id.middle_name);
		title.setText("个人");
		right = (TextView) view.findViewById(R.id.right_title);
		right.setText("编辑");
		right.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_mine_list;
	}

	private void getMemberDetail(boolean isRefresh) {

		// A pull-to-refresh already shows the swipe spinner, so the waiting dialog is shown only
		// on other loads.
		if (!isRefresh) {
			this.showWaitingDialog();
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_GETUSERDETAIL;
		// Failures go to the base class's mErrorListener, not to this callback.
		this.getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

			@Override
			public void onResponse(Request<?> request, QBStringDataModel response) {
				try {
					hideWaitingDialog();
					// Clearing the spinner here ends both the refresh and the non-refresh path
					// before parsing.
					mSwipeLayout.setRefreshing(false);
					String responseString = response.getData();
					JSONObject jsonObjectRoot = new JSONObject(responseString);
					// The bean is replaced before the views are filled, so later clicks see the
					// newest data.
					bean = JsonUtil.parseJsonToBean(jsonObjectRoot, UserDetailBean.class);
					iniViewData(bean);
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showToast("获取个人信息失败！");
				} catch (Exception e) {
					e.printStackTrace();
					ShowUtils.showToast("获取个人信息失败！");
				}
			}
		}, mErrorListener);
	}

	@SuppressLint("NewApi")
	private void initToast() {
		View toastRoot = this.getActivity().getLayoutInflater().inflate(R.layout.toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		if (returnCode.endsWith("0")) {
			String jifenString = "积分+" + todayJiFen;
			message.setText(jifenString);
		} else {
			message.setText("今日已签到");
		}
		Toast toastStart = new Toast(getActivity());
		toastStart.setGravity(Gravity.TOP, 0, 300);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}

	private void iniViewData(UserDetailBean bean) {
		String signTimeString = bean.getSign_time();
		String currDateString = DateUtil.getCurrentDateString("yyyy-MM-dd");

		if (!(TextUtils.isEmpty(signTimeString) || "null".equals(signTimeString))) {
			// The first 10 characters form the yyyy-MM-dd part; since both strings use that
			// fixed-width format, string comparison follows date order.
			String signTime = signTimeString.substring(0, 10);
			isToday = signTime.compareTo(currDateString);
		}

		String nameStr = bean.getUsername();
		String nick_name_flag = bean.getNick_name_flag();
		// With the flag set to "1", the nickname is added in parentheses; for example, name "A"
		// with nickname "B" shows "A(B)".
		if("1".equals(nick_name_flag)){
			nameStr = nameStr + "(" + bean.getNick_name() + ")";

		}
		username.setText(nameStr);
		account_tv.setText("帐号:" + new SharedPreferencesManager(mContext).readLoginUserName());
		depart_tv.setText(bean.getDept_name());

		String jifen = bean.getJifen();
		// An empty points value is shown as "0".
		if (TextUtils.isEmpty(jifen)) {
			jifen = "0";
		}
		jifen_tv.setText(jifen);

		String liul = bean.getLiul();
		// Traffic is shown in megabytes; for example, "120" becomes "120M", and an empty value
		// becomes "0M".
		if (TextUtils.isEmpty(liul)) {
			liul = "0M";
		} else {
			liul += "M";
		}
		liuliang_tv.setText(liul);

		String nature = bean.getNature();
		// The raw nature code is mapped to display text by StaticDataManager.
		String natureStr = StaticDataManager.getNatureStr(nature);
		job_nature_tv.setText(natureStr);

		mine_mail_tv.setText(bean.getEmail());
		String mobile = bean.getMobile();
		if (TextUtils.isEmpty(mobile)) {
			mobile = "暂未设置";
		}
		tel_tv.setText(mobile);

		// Spaces are removed before the empty check, so a value of only spaces shows the not-set
		// text.
		String tel = bean.getTel().replace(" ", "");
		if (TextUtils.isEmpty(tel)) {
			tel = "暂未设置";
		}
		mobile_tv.setText(tel);

		// The avatar URL is the image base URL plus head_url, with default_avatar passed as the
		// fallback drawable.
		mImageFetcher
				.loadImage(ServerUrl.IMAG_URL + bean.getHead_url(), my_head_iv, R.drawable.default_avatar);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the edit screen is taken, and the updated bean is read from the
		// "data" extra.
		if (resultCode == this.getActivity().RESULT_OK && requestCode == 102) {
			UserDetailBean beanTemp = (UserDetailBean) data.getSerializableExtra("data");
			if (beanTemp != null) {
				bean = beanTemp;
				iniViewData(beanTemp);

				//更新联系人头像
				AccountUserInfoBean accountUserInfoBean = DingDingApplication.searchUserByAccount(bean.getInt_id());
				accountUserInfoBean.setHead_url(bean.getHead_url());
				new ContactsDBManager(mContext).updateContact(accountUserInfoBean);
			}
		}
		if (requestCode == 676) {
			getMemberDetail(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The work status comes from preferences on every resume, next to a fresh detail fetch.
		String workstatus_id = new SharedPreferencesManager(mContext).readWorkStatus();
		workstatus_tv.setText(Utils.getWorkstatusByPrex(workstatus_id));
		getMemberDetail(false);
	}

	@Override
	public void onRefresh() {
		// A swipe refresh passes true so no waiting dialog covers the spinner.
		getMemberDetail(true);
	}
}
