/*
 * Shows one member's profile, loaded from the server by the id passed in the "data" extra.
 * initViews reads that id, binds the views and starts the first fetch, and onRefresh repeats the
 * fetch when the user pulls to refresh. The response is parsed into the shared bean field, which
 * fills the views and drives the chat, SMS and call buttons. The two call rows first open an
 * AlertDialog for confirmation, and onActivityResult dials the number once the dialog returns OK.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.chat.AlertDialog;
import com.caldanor.czzgh.activity.chat.ChatActivity;
import com.caldanor.czzgh.activity.photoalbum.ImagePreviewActivity;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.bean.UserDetailBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.StaticDataManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {



	/**
	 * tel_tv is given the mobile number and mobile_tv the fixed-line number; iniViewData fills
	 * them in that crossed order.
	 */
	private TextView username, depart_tv, jifen_tv, liuliang_tv, job_nature_tv, mine_mail_tv, tel_tv, mobile_tv;
	private ImageView my_head_iv;
	/**
	 * These request codes link an AlertDialog confirmation back to onActivityResult: 1 dials the
	 * mobile number and 3 dials the fixed line.
	 */
	public static final int REQUEST_CODE_CALL = 1;
	public static final int REQUEST_CODE_CALL_GUHUA = 3;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Stays null until the first detail response parses, so the click paths check it before use
	 * and taps made before loading do nothing.
	 */
	private UserDetailBean bean = null;
	// 传递过来的人的Memberid
	private String memberId ="";

	private RelativeLayout barItem;
	private ImageView back;


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		String mobile = "";
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		// Both ids lead to chat. The chat target is the bean's account, while the display name is
		// looked up from memberId through the application.
		case R.id.chat_view:
		case R.id.right_title:
			if (bean == null) break;
			String userName = DingDingApplication.getInstance().searchNameByAccount(memberId);
			startActivity(new Intent(mContext, ChatActivity.class).putExtra("userId", bean.getAccount())
					.putExtra("userName", userName));
			break;
		case R.id.mine_mobile_layout:
             // A null bean gives an empty number here, so the empty check below also covers the
             // not-yet-loaded case.
             String tel = bean == null ? "" : bean.getTel();
			if (TextUtils.isEmpty(tel)) {
				ShowUtils.showToast("号码格式不正确");
				return;
			}
			// This row confirms a call to the fixed line (getTel), and REQUEST_CODE_CALL_GUHUA
			// routes the OK result.
			String msg2 = getString(R.string.call_title_str, bean.getUsername(), bean.getTel());
			startActivityForResult(
					new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", msg2)
					.putExtra("cancel", true), REQUEST_CODE_CALL_GUHUA);
			break;
		case R.id.mine_tel_layout:
			if (bean == null) break;
			String mobiles = bean.getMobile();
			if (TextUtils.isEmpty(mobiles)) {
				ShowUtils.showToast("号码格式不正确");
				return;
			}
			// This row confirms a call to the mobile, and REQUEST_CODE_CALL routes the OK result.
			String msg = getString(R.string.call_title_str, bean.getUsername(), bean.getMobile());
			startActivityForResult(
					new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", msg)
					.putExtra("cancel", true), REQUEST_CODE_CALL);
			break;
		case R.id.message_view:
			mobile = bean == null ? "" : bean.getMobile();
			if (TextUtils.isEmpty(mobile)) {
				ShowUtils.showToast("手机号码不能为空");
				return;
			}
			// Opens an SMS composer addressed to the number; for example, mobile 13800000000
			// becomes smsto:13800000000.
			Intent intent1 = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+mobile));
			startActivity(intent1);
			break;
		case R.id.tel_view:
			if (bean == null) break;
			// tel_view and guding_view dial straight away with ACTION_CALL, with no confirmation
			// dialog and no empty check, so an empty number yields just "tel:".
			Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+bean.getMobile()));
			startActivity(intentTel);
			break;
		case R.id.guding_view:
			if (bean == null) break;
			Intent intentGuding = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + bean.getTel()));
			startActivity(intentGuding);
			break;
		default:
			break;
		}
	}


	@Override
	public void initViews(Context context, View view) {
		// 传递过来的人的Memberid
		memberId =getIntent().getStringExtra("data");
		// With no id, no views are bound and no request is sent; bindListener then shows a toast
		// and finishes.
		if (TextUtils.isEmpty(memberId)) {
			return;
		}
		initHead(view);
		my_head_iv = (ImageView) findViewById(R.id.my_head_iv);

		username = (TextView) findViewById(R.id.username);
		depart_tv = (TextView) findViewById(R.id.depart_tv);
		jifen_tv = (TextView) findViewById(R.id.jifen_tv);
		liuliang_tv = (TextView) findViewById(R.id.liuliang_tv);
		job_nature_tv = (TextView) findViewById(R.id.job_nature_tv);
		mine_mail_tv = (TextView) findViewById(R.id.mine_mail_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.swipeLayout_color1,
				R.color.swipeLayout_color2, R.color.swipeLayout_color3,
				R.color.swipeLayout_color4);

		findViewById(R.id.mine_mobile_layout).setOnClickListener(this);
		findViewById(R.id.mine_tel_layout).setOnClickListener(this);
		// Passing false shows the blocking waiting dialog, while pull-to-refresh passes true
		// because the swipe spinner is already visible.
		getMemberDetail(false);


	}


	@SuppressLint("NewApi") 
	private void initHead(View view) {
		back = (ImageView) findViewById(R.id.left_image);
		back.setOnClickListener(this);
	}


	@Override
	public int getLayoutId() {
		return R.layout.person_info_layout;
	}


	private void getMemberDetail(boolean isRefresh) {

		// 网络请求获取数据
		if (!isRefresh) {
			showWaitingDialog();
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_int_id", memberId);
		String url =  ServerUrl.URL_GETUSERDETAIL;
		getDataFromServer(0,
				url ,
				paramMap, QBStringDataModel.class,new Response.Listener<QBStringDataModel>() {


			@Override
			public void onResponse(Request<?> request, QBStringDataModel response) {

				// Both indicators are cleared before parsing so they go away even if parsing
				// throws. Parse errors are only printed, which leaves bean and the views as they
				// were.
				try {
					hideWaitingDialog();
					mSwipeLayout.setRefreshing(false);
					String jsonString =response.getData();
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					// 使用统一个接口JSON解析
					bean = JsonUtil.parseJsonToBean(jsonObjectRoot,
							UserDetailBean.class);

					// 将查询界面的数据刷新
					iniViewData(bean);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, mErrorListener);
	}

     //根据请求到的数据，将特定的值赋给界面的控件
	private void iniViewData(UserDetailBean bean) {


		// The parameter shadows the field of the same name, which onResponse has already set to
		// this same object.
		username.setText(bean.getUsername());
		depart_tv.setText(bean.getDept_name());
		// 根据从网上获取的数据，数字化表示，根据数字表示获得具体的信息，于TextView控件显示
		String nature = bean.getNature();
		// The server sends nature as a code, and StaticDataManager turns it into display text.
		String natureStr = StaticDataManager.getNatureStr(nature);
		job_nature_tv.setText(natureStr);
		mine_mail_tv.setText(bean.getEmail());
		String mobile = bean.getMobile();
		// An empty mobile number shows placeholder text instead of a blank field.
		if (TextUtils.isEmpty(mobile)) {
			mobile ="暂未设置";
		}
		tel_tv.setText(mobile);
		// Spaces are removed before the empty check, so a tel of "   " shows the placeholder.
		String tel = bean.getTel().replace(" ", "");
		if (TextUtils.isEmpty(tel)) {
			tel = "暂未设置";
		}
		mobile_tv.setText(tel);
		// 根据userBean里头数据把头像地址那个属性取出，是一个后缀地址 ，拼接后请求获得图片
		mImageFetcher.loadImage(ServerUrl.IMAG_URL + bean.getHead_url(), my_head_iv,R.drawable.default_avatar);
		// Buttons with no number to use are marked selected. These flags are only ever set here
		// and are not cleared by a later refresh.
		if (TextUtils.isEmpty(bean.getMobile())) {
			findViewById(R.id.message_view).setSelected(true);
			findViewById(R.id.tel_view).setSelected(true);
		}
		if (TextUtils.isEmpty(bean.getTel())) {
			findViewById(R.id.guding_view).setSelected(true);
		}
	}





	@Override
	public void onRefresh() {
		// Repeats the fetch with the same memberId but without the waiting dialog.
		getMemberDetail(true);
	}


	@Override
	public void bindListener() {

		// This check must come before my_head_iv is used, because initViews skipped finding the
		// views when the id was empty.
		if (TextUtils.isEmpty(memberId)) {
			ShowUtils.showToast("参数不正确");
			finish();
			return;
		}

		my_head_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean == null) return;
				ArrayList<Photo> mDatas = new ArrayList<Photo>();
				// The avatar preview receives a one-item Photo list holding only head_url, opened
				// at index 0.
				Photo item = new Photo("", "", bean.getHead_url(), null);
				mDatas.add(item);
				Intent intent = new Intent(mContext, ImagePreviewActivity.class);
				intent.putExtra("index", 0);
				intent.putExtra("data", mDatas);
				mContext.startActivity(intent);
			}
		});
		findViewById(R.id.chat_view).setOnClickListener(this);
		findViewById(R.id.message_view).setOnClickListener(this);
		findViewById(R.id.tel_view).setOnClickListener(this);
		findViewById(R.id.guding_view).setOnClickListener(this);
	}


	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	/**
	 * 打开人员信息界面
	 * 
	 * @param mContext
	 * @param userId
	 */
	public static void skipToPersonInfo(Context mContext, String userId) {
		// The "data" key must match the key initViews reads.
		Intent intent = new Intent(mContext, PersonInfoActivity.class);
		intent.putExtra("data", userId);
		mContext.startActivity(intent);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog does nothing; on OK, requestCode picks which of the two numbers to
		// dial.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CALL:
				//拨打电话
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:" + bean.getMobile()));
				startActivity(intent);
				break;
			case REQUEST_CODE_CALL_GUHUA:
				//拨打固定电话
				Intent intent2 = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:" + bean.getTel()));
				startActivity(intent2);
				break;
			default:
				break;
			}

		}
	}

}
