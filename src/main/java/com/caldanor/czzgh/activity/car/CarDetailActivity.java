/*
 * Shows one car-use request in detail and lets the viewer agree to it, reject it or delete it.
 * initViews reads the request id from the intent extras, cancels its push notification, binds the
 * views, then calls getVacateDetail. That method fetches the record, parses it into detailBean,
 * and fills the eight label/value rows, the review-flow list, the status header and the bottom
 * action bar. All three actions end in opr, which posts the decision and finishes with RESULT_OK;
 * reject first asks for a reason in a dialog. detailBean stays null until a fetch succeeds, so the
 * agree click and the avatar click check it before use.
 */
package com.caldanor.czzgh.activity.car;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.adapter.VacaterFeedbackAdapter;
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.bean.form.CarBean;
import com.caldanor.czzgh.bean.form.CarDetailBean;
import com.caldanor.czzgh.bean.vacate.VacateFeedbackBean;
import com.caldanor.czzgh.bean.vacate.VacateInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the agree, reject and delete bars; onClick routes by view id. The back
 * button gets its own listener in initHead.
 */
public class CarDetailActivity extends BaseActivity implements View.OnClickListener {

	View menuWindow;
	private Context mContext;
	private ImageView vacate_head_img;
	private TextView nameTV, statuTV, des_title1, des_title2, des_title3,
			des_title4, des_title5, des_title6, des_title7, des_title8, des_tv1,
			des_tv2, des_tv3, des_tv4, des_tv5, des_tv6, des_tv7, des_tv8,
			send_tv;
	private View des_layout1, des_layout2, des_layout3, des_layout4,
			des_layout5, des_layout6, des_layout7, des_layout8;
	private Bitmap defaultBitmap = null;
	/**
	 * Set only when the caller passes a serialized bean under "data"; here it is read just for its
	 * id.
	 */
	private VacateInfoBean vacateBean;
	/**
	 * Filled from the detail response and read by the click handlers and the dialog; null until
	 * that response is parsed.
	 */
	private CarDetailBean detailBean;
	private ImageView statu_img, backImageView;
	private LinearLayout deleteVacateLayout, agreeVacateLayout,
			delayVacateLayout;
	/**
	 * vacateId is sent as usecar_int_id in the detail request. currentUserId is read once here and
	 * compared with the applicant's id to tell whether the viewer is viewing their own request.
	 */
	private String vacateId, currentUserId;
	private String vacateTime;
	private View approve_bottom_layout, approve_bottom_et_layout;
	private ListView mListView;
	private VacaterFeedbackAdapter adapter;
	/**
	 * Backing list shared with the adapter; the response adds entries and then calls
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private List<VacateFeedbackBean> flowList = new ArrayList<VacateFeedbackBean>();
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
	private String next_member_int_id = "";
	private View barItem;
	private TextView txtRight, txtTitle;
	private EditText content_et;
	private SharedPreferencesManager  sharedPreferencesManager;
	@Override
	public void initViews(Context context, View root) {
		mContext=context;
		sharedPreferencesManager=new SharedPreferencesManager(context);
		currentUserId=sharedPreferencesManager.readUserId();
		Bundle myBundle = getIntent().getExtras();

		// The static launch helpers below put only "vacateId", so on that path getSerializable
		// returns null and the id comes from the string extra.
		vacateBean = (VacateInfoBean) myBundle.getSerializable("data");
		if (vacateBean == null) {
			vacateId = myBundle.getString("vacateId");
		} else {
			vacateId = vacateBean.getInt_id();
		}
		// Clears any notification keyed by this request id, so opening the detail dismisses it.
		PushManager.cancelNotificaton(vacateId);
		// Runs before the request is sent, because the response callback writes the header title
		// into txtTitle.
		initHead();
		// The fetcher, with its cache, later loads the applicant's avatar into vacate_head_img and
		// shows defaultBitmap until then or on failure.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		vacate_head_img = (ImageView) findViewById(R.id.vacate_head_img);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
		nameTV = (TextView) findViewById(R.id.name_tv);
		statuTV = (TextView) findViewById(R.id.statu_tv);

		des_title1 = (TextView) findViewById(R.id.des_title1);
		des_title2 = (TextView) findViewById(R.id.des_title2);
		des_title3 = (TextView) findViewById(R.id.des_title3);
		des_title4 = (TextView) findViewById(R.id.des_title4);
		des_title5 = (TextView) findViewById(R.id.des_title5);
		des_title6 = (TextView) findViewById(R.id.des_title6);
		des_title7 = (TextView) findViewById(R.id.des_title7);
		des_title8 = (TextView) findViewById(R.id.des_title8);
		des_tv1 = (TextView) findViewById(R.id.des_tv1);
		des_tv2 = (TextView) findViewById(R.id.des_tv2);
		des_tv3 = (TextView) findViewById(R.id.des_tv3);
		des_tv4 = (TextView) findViewById(R.id.des_tv4);
		des_tv5 = (TextView) findViewById(R.id.des_tv5);
		des_tv6 = (TextView) findViewById(R.id.des_tv6);
		des_tv7 = (TextView) findViewById(R.id.des_tv7);
		des_tv8 = (TextView) findViewById(R.id.des_tv8);
		des_layout1 = findViewById(R.id.des_layout1);
		des_layout2 = findViewById(R.id.des_layout2);
		des_layout3 = findViewById(R.id.des_layout3);
		des_layout4 = findViewById(R.id.des_layout4);
		des_layout5 = findViewById(R.id.des_layout5);
		des_layout6 = findViewById(R.id.des_layout6);
		des_layout7 = findViewById(R.id.des_layout7);
		des_layout8 = findViewById(R.id.des_layout8);

		send_tv = (TextView) findViewById(R.id.send_tv);
		send_tv.setOnClickListener(this);
		
		content_et = (EditText) findViewById(R.id.content_et);
		statu_img = (ImageView) findViewById(R.id.statu_img);
		deleteVacateLayout = (LinearLayout) findViewById(R.id.delete_tv);
		deleteVacateLayout.setOnClickListener(this);

		approve_bottom_layout = findViewById(R.id.approve_bottom_layout);
		approve_bottom_et_layout = findViewById(R.id.approve_bottom_et_layout);

		agreeVacateLayout = (LinearLayout) findViewById(R.id.agree_tv);
		agreeVacateLayout.setOnClickListener(this);
		delayVacateLayout = (LinearLayout) findViewById(R.id.disagree_tv);
		delayVacateLayout.setOnClickListener(this);


		mListView = (ListView) findViewById(R.id.flow_list);

		adapter = new VacaterFeedbackAdapter(this, flowList);
		mListView.setAdapter(adapter);
		// Opens the profile only after the detail has loaded and only when the applicant is
		// someone other than the current user.
		vacate_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailBean != null
						&& !detailBean.getUser_id().equals(currentUserId)) {
					PersonInfoActivity.skipToPersonInfo(mContext,
							detailBean.getUser_id());
				}

			}
		});
		// Sent last, after every view and the adapter are bound, because the response callback
		// writes to all of them.
		getVacateDetail();

	}

	private void initHead() {

		barItem = findViewById(R.id.detail_vacate_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);

		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);

		// INVISIBLE hides the right text but keeps its layout space, unlike GONE.
		txtRight.setVisibility(View.INVISIBLE);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		txtTitle.setVisibility(View.VISIBLE);
		// setOnClickListener replaces the listener set a few lines above, so a back tap calls
		// finish here and never reaches onClick.
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {
		// The Handler is created on the main thread, so the scroll runs there 500 ms later. It
		// does not wait for the detail response, which may arrive after it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
				scrollView.scrollTo(0, 0);
			}
		}, 500);
	}






	@Override
	public int getLayoutId() {
		// requestWindowFeature only takes effect before the content view is set, so this method
		// must run before that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the screen opens, even though content_et is on it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_car_detail;
	}

	@Override
	public void onClick(View v) {
		// The codes follow opr's Javadoc: 2 agrees at once, 1 rejects after the reason dialog, and
		// 3 deletes.
		switch (v.getId()) {
		case R.id.agree_tv:
			if (detailBean != null) {
				opr(detailBean, 2, "");
			}
			break;
		case R.id.disagree_tv:
			showDialog();
			break;
		case R.id.delete_tv:
			opr(detailBean, 3, "");
			break;
		default:
			break;
		}
	}


	/**
	 * Sends method 0, which is Volley's GET, with the request id and the current user id. The
	 * response callback fills the whole screen.
	 */
	private void getVacateDetail() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("usecar_int_id", vacateId);
		paramMap.put("user_int_id", new SharedPreferencesManager(mContext)
				.readUserId());

		String url = ServerUrl.URL_getUseCarDetail;
		getDataFromServer(
				0,
				url,
				paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							stopProgressDialog();
							String jsonString = response.getData();
							// On an empty payload the views keep their layout defaults and
							// detailBean stays null.
							if (TextUtils.isEmpty(jsonString)) {
								stopProgressDialog();
								return;
							}
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							DingDingService.getUnReadNum();
							stopProgressDialog();
							// Building the JSONObject first makes sure the payload is a JSON
							// object; if it is not, the JSONException catch below handles it. Gson
							// then maps the same text into CarDetailBean.
							detailBean = new Gson().fromJson(
									jsonObjectRoot.toString(),
									CarDetailBean.class);
							// The avatar path is looked up by applicant id and prefixed with
							// IMAG_URL to form the full image URL.
							String head_url_apply = DingDingApplication
									.getHeadUrl(detailBean
											.getUser_id());
							mImageFetcher.loadImage(ServerUrl.IMAG_URL
									+ head_url_apply, vacate_head_img,
									defaultBitmap);
							nameTV.setText("发起人："	+ detailBean.getUser_name());
							des_tv1.setText(detailBean
									.getUse_car_dept_name());
							// Row 2 gets fixed text. Rows 1 and 2 keep the titles from the layout,
							// while rows 3 to 8 get their titles set here.
							des_tv2.setText("用车申请");
							des_title3.setText("申请时间: ");
							des_tv3.setText(Utils.formatTime(detailBean
									.getCreate_time()));
							des_title4.setText("用车时间: ");
							des_tv4.setText(Utils
									.formatTime(detailBean
											.getUse_start_time())
									+ "~"
									+ Utils.formatTime(detailBean
											.getUse_end_time()));
							des_title5.setText("用  车  人: ");
							des_tv5.setText(detailBean
									.getUse_car_member_name());
							des_title6.setText("起止地址: ");
							des_tv6.setText(detailBean.getRoute());
							des_title7.setText("用车原由: ");
							des_tv7.setText(detailBean
									.getUse_car_reason());
							des_title8.setText("申请备注: ");
							des_tv8.setText(detailBean.getRemark());
							// Rows 7 and 8 are shown explicitly; the other rows keep whatever
							// visibility the layout gives them.
							des_layout7.setVisibility(View.VISIBLE);
							des_layout8.setVisibility(View.VISIBLE);
							// 添加审核信息
							if (!TextUtils.isEmpty(detailBean.getVerify_userid())) {
								VacateFeedbackBean flowBean = new VacateFeedbackBean();
								AccountUserInfoBean userInfo = DingDingApplication
										.searchUserByAccount(detailBean.getVerify_userid());
								flowBean.setRemark(detailBean.getReason());
								flowBean.setMember_int_id(detailBean.getVerify_userid());
								flowBean.setMember_name(userInfo.getName());
								flowBean.setMember_headurl(userInfo.getHead_url());
								flowBean.setCreate_time(detailBean.getVerify_time());
								flowBean.setStatus(TextUtils.isEmpty(detailBean.getReason())?"2":"3");
								flowList.add(flowBean);
								adapter.notifyDataSetChanged();
							}

							// Only a pending request shows the action bar. Delete appears only on
							// the viewer's own request, and line_2 is hidden along with it. Agree,
							// reject and line_1 appear only when the security list has code "25".
							if (detailBean.getStatus() == ApprovalBean.status_weishenpi) {
								approve_bottom_layout
										.setVisibility(View.VISIBLE);
								
								if (detailBean.getUser_id()
										.equals(currentUserId)) {
									deleteVacateLayout
											.setVisibility(View.VISIBLE);
								} else {
									deleteVacateLayout
											.setVisibility(View.GONE);
									findViewById(R.id.line_2)
											.setVisibility(View.GONE);
								}
								if (!SecurityListManager.isHaveSecurity("25")) {
									findViewById(R.id.agree_tv).setVisibility(View.GONE);
									findViewById(R.id.line_1)
											.setVisibility(View.GONE);
									findViewById(R.id.disagree_tv).setVisibility(View.GONE);
									}


							} else {
								approve_bottom_layout.setVisibility(View.GONE);
							}

							// With the bar gone, the scroll view's margins are zeroed on its
							// existing layout params, so the content reaches the bottom edge.
							if (approve_bottom_layout.getVisibility() == View.GONE) {
								View scrollview = findViewById(R.id.scrollview);
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollview
										.getLayoutParams();
								lp.setMargins(0, 0, 0, 0);
							}

							// Sets the status label and icon. A revoked request also hides both
							// the action bar and the input bar; the other states leave the bar as
							// decided above.
							if (detailBean.getStatus() == ApprovalBean.status_weishenpi) {
								statuTV.setText("审核中");
							} else if (detailBean.getStatus() == ApprovalBean.status_tongguo) {
								statuTV.setText("审核通过");
								statu_img
										.setImageResource(R.drawable.approve_sucess);
								statu_img.setVisibility(View.VISIBLE);

							} else if (detailBean.getStatus() == ApprovalBean.status_weitongguo) {
								statuTV.setText("审核未通过");

								statu_img
										.setImageResource(R.drawable.approve_refuse);
								statu_img.setVisibility(View.VISIBLE);

							} else if (detailBean.getStatus() == ApprovalBean.status_chexiao) {
								statuTV.setText("已撤销");
								approve_bottom_layout.setVisibility(View.GONE);
								approve_bottom_et_layout.setVisibility(View.GONE);
								statu_img
										.setImageResource(R.drawable.approve_cacel);
								statu_img.setVisibility(View.VISIBLE);

							}
							detailBean.changeTextColorbyStatus(statuTV);
							String memberId = detailBean.getUser_id();

							// Own requests get the "initiated by me" title. For others' requests,
							// pending gives "to handle" and approved or rejected gives "handled".
							// A revoked request by someone else keeps the title from the layout.
							if (memberId.equals(sharedPreferencesManager.readUserId())) {
								txtTitle.setText("我发起的");

							} else {
								if (detailBean.getStatus() == ApprovalBean.status_weishenpi) {
									txtTitle.setText("待处理的");
								} else if (detailBean.getStatus() == ApprovalBean.status_tongguo
										|| detailBean.getStatus() == ApprovalBean.status_weitongguo) {
									txtTitle.setText("已处理的");
								}
							}
						} catch (JSONException e) {
							stopProgressDialog();
							e.printStackTrace();
						} catch (Exception e) {
							stopProgressDialog();
							e.printStackTrace();
						}
					}

				}, mErrorListener);

	}



	/**
	 * 操作用车申请单
	 * 
	 * @param vacateBean
	 *            用车申请单
	 * @param operation
	 *            操作， 1 驳回，2 同意，3 刪除
	 * @param reason
	 *            拒绝原因
	 */

	public void opr(CarBean vacateBean, int operation, String reason) {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "1008");
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("formpost_int_id", vacateBean.getInt_id());// 审批单的id
		// Converts the int to text, so 2 becomes "2".
		paramMap.put("status", operation + "");
		paramMap.put("reason", reason);// 拒绝原因
		String url = ServerUrl.URL_VERIFYFORMPOST;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class,

				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						try {
							hideWaitingDialog();
							ShowUtils.showToast(response.getDescription());
							setResult(RESULT_OK);
							CarDetailActivity.this.finish();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, mErrorListener);
	}





	/**
	 * All three helpers carry only "vacateId", so initViews takes the string-extra path.
	 */
	public static void skipCarDetailActivity(Context mContext,
			String vacateId) {
		Intent intent = new Intent(mContext, CarDetailActivity.class);
		intent.putExtra("vacateId", vacateId);
		mContext.startActivity(intent);

	}

	/**
	 * Uses request code 2324; the caller's onActivityResult receives RESULT_OK after opr gets a
	 * response.
	 */
	public static void skipCarDetailActivityFroresult(Activity mContext,
			String vacateId) {
		Intent intent = new Intent(mContext, CarDetailActivity.class);
		intent.putExtra("vacateId", vacateId);
		mContext.startActivityForResult(intent, 2324);
	}

	/**
	 * Builds the same intent without starting it, for callers that launch it themselves. It takes
	 * two parameters, so it overloads Activity.getIntent() rather than replacing it.
	 */
	public static Intent getIntent(Context mContext,
			String vacateId) {
		Intent intent = new Intent(mContext, CarDetailActivity.class);
		intent.putExtra("vacateId", vacateId);
		return intent;
	}


	/**
	 * Only the confirm button is made visible, and the back-key callback does nothing. The typed
	 * text becomes the rejection reason passed to opr.
	 */
	private void showDialog() {

		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);

		final EditText et = new EditText(mContext);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setHint("请输入拒绝理由");
		noMoneyDialog.setCustomView(et);
		
		noMoneyDialog.setConfirmButtonText(R.string.confirm);
		noMoneyDialog
				.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
			@Override
			public void confirmButtonClick(View view) {
				// 确认
				String contentStr = et.getText().toString();
				// An empty reason shows a toast and leaves the dialog open. A non-empty one calls
				// opr with code 1, whose response finishes the activity.
				if (TextUtils.isEmpty(contentStr)) {
					ShowUtils.showToast("拒绝原因不能为空");
				} else {
					opr(detailBean, 1, contentStr);
				}
			}

			@Override
			public void cancelButtonClick(View view) {
				// 取消
				noMoneyDialog.dismissDialog();
			}

			@Override
			public void backKeyClick(DialogInterface dialog) {

			}
		});
		noMoneyDialog.showDialog();
	}



	
	

}
