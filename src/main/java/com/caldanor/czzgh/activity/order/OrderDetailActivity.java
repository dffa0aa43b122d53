/*
 * Shows one booking fetched by its id. The requester can edit or withdraw it, and the person asked
 * can approve it for a chosen time or put it off. initViews binds the views, clears the
 * notification for the id and starts the detail fetch, and onResume fetches again each time the
 * screen returns. The detail reply fills orderInfoBean, orderTime and currentUserId, and chooses
 * the visible bottom bar by comparing the stored user id with both parties' ids. Approve, defer
 * and cancel all post to one endpoint with a status from the ORDER_STATUE_* strings, sending
 * whatever orderTime holds at that moment.
 */
package com.caldanor.czzgh.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.adapter.ExamineAdapter;
import com.caldanor.czzgh.bean.ExamineBean;
import com.caldanor.czzgh.bean.order.OrderInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own OnClickListener, so the edit, delete, agree and disagree bars share the single
 * dispatch in onClick.
 */
public class OrderDetailActivity extends BaseActivity implements
		OnClickListener {

	private String createTime;
	private ExamineAdapter adapter;
	private List<ExamineBean> items = new ArrayList<ExamineBean>();
	private ImageView backImageView;
	private TextView txtTitle, txtRight;
	private LinearLayout barItem;
	private RelativeLayout ten_minutes_layout;
	private RelativeLayout tweenty_minutes_layout;
	private RelativeLayout thirty_minutes_layout;
	private RelativeLayout forty_five_minutes_layout;
	private RelativeLayout one_hour_layout;
	private RelativeLayout user_define_layout;
	private LinearLayout agreeOrderLayout;
	private LinearLayout delayOrderLayout;
	private LinearLayout deleteOrderLayout;
	private LinearLayout editOrderLayout;
	private View bottom_layout_bespeaked;
	private View bottom_layout_bespeak;
	private ImageView headImg;
	private TextView nameTV;
	private TextView statuTV;
	private TextView orderTimeTV;
	private TextView orderContentTV;
	/**
	 * Time sent as the date field of every status post. It is filled from the server's
	 * bespeak_time, a popup choice or the SelectOrderTime result, whichever wrote last.
	 */
	private String orderTime;
	private PopupWindow mPopupWindow;
	private LayoutInflater inflater;
	/**
	 * Booking id from the launching intent. It is sent as bespeak_int_id when fetching and as
	 * int_id when posting a status.
	 */
	private String bespeak_id;
	private ListView mListView;
	private Context mContext;
	/**
	 * Stays null until the first detail reply arrives. Each avatar click handler checks for that
	 * before reading ids.
	 */
	private OrderInfoBean orderInfoBean;
	/**
	 * Decoded once and passed as the placeholder to all three loadImage calls.
	 */
	private Bitmap defaultBitmap = null;
	/**
	 * Status codes compared with getStatus() and posted as status: "0" submitted, "1" agreed, "2"
	 * put off, "3" cancelled.
	 */
	private String ORDER_STATUE_COMMIT = "0";
	private String ORDER_STATUE_AGREE = "1";
	private String ORDER_STATUE_DISAGREE = "2";
	private String ORDER_STATUE_CANCLE = "3";
	private ImageView bespeakStatuImg;
	private ImageView bespeakHeadImg;
	private TextView bespeakNameTV;
	private TextView bespeakStatuTV;
	private TextView bespeakCreateTime;
	private ImageView bespeakedStatuImg;
	private ImageView bespeakedHeadImg;
	private TextView bespeakedNameTV;
	private TextView bespeakedStatuTV;
	private TextView bespeakApprovedTime;
	private String approvedTime;
	private SharedPreferencesManager sharedPreferencesManager;
	/**
	 * Refreshed at the start of every detail fetch. The avatar handlers and the bottom-bar choice
	 * compare party ids against it.
	 */
	private String currentUserId;
	private String description;
	private String returnCode;

	@SuppressLint({ "NewApi", "ResourceAsColor", "CutPasteId" })
	@Override
	public void initViews(Context context, View root) {
		mContext = context;
		sharedPreferencesManager = new SharedPreferencesManager(context);
		// The launching intent must carry a bespeak_id extra, as both static helpers at the end of
		// the class supply. With no extras at all, getExtras() returns null.
		bespeak_id = getIntent().getExtras().getString("bespeak_id");
		MessageReceiver.cancelNotificaton(bespeak_id);
		initHead();
		// The detail request starts before mImageFetcher, defaultBitmap and the views below are
		// assigned. Its reply callback uses all of them, so they must be set by the time the reply
		// is handled.
		getOrderDetail();
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		headImg = (ImageView) findViewById(R.id.order_head_img);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
		nameTV = (TextView) findViewById(R.id.name_tv);
		statuTV = (TextView) findViewById(R.id.statu_tv);
		orderTimeTV = (TextView) findViewById(R.id.order_time_tv);
		orderContentTV = (TextView) findViewById(R.id.order_content_tv);
		bottom_layout_bespeak = findViewById(R.id.bespeak_bottom_layout);
		editOrderLayout = (LinearLayout)findViewById(R.id.edit_tv);
		editOrderLayout.setOnClickListener(this);
		deleteOrderLayout = (LinearLayout) findViewById(R.id.delete_tv);
		deleteOrderLayout.setOnClickListener(this);
		bottom_layout_bespeaked = findViewById(R.id.bespeaked_bottom_layout);
		agreeOrderLayout = (LinearLayout) findViewById(R.id.agree_tv);
		agreeOrderLayout.setOnClickListener(this);
		delayOrderLayout = (LinearLayout) findViewById(R.id.disagree_tv);
		delayOrderLayout.setOnClickListener(this);

		bespeakStatuImg = (ImageView) findViewById(R.id.bespeak_statu_img);
		bespeakHeadImg = (ImageView) findViewById(R.id.bespeak_head_img);
		bespeakNameTV = (TextView) findViewById(R.id.bespeak_name_tv);
		bespeakStatuTV = (TextView) findViewById(R.id.bespeak_statu_tv);
		bespeakCreateTime = (TextView) findViewById(R.id.bespeak_createtime);
		bespeakedStatuImg = (ImageView) findViewById(R.id.bespeaked_statu_img);
		bespeakedHeadImg = (ImageView) findViewById(R.id.bespeaked_head_img);
		bespeakedNameTV = (TextView) findViewById(R.id.bespeaked_name_tv);
		bespeakedStatuTV = (TextView) findViewById(R.id.bespeaked_statu_tv);
		bespeakApprovedTime = (TextView) findViewById(R.id.bespeak_approved_time);

		headImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Taps before the first reply do nothing because orderInfoBean is still null. The
				// requester's own avatar never opens a profile page for the requester.
				if ((orderInfoBean != null)
						&& !orderInfoBean.getBespeak_userId().equals(
								currentUserId))
					PersonInfoActivity.skipToPersonInfo(mContext,
							orderInfoBean.getBespeak_userId());
			}
		});

		// Same rule as headImg, since both views show the requester's avatar.
		bespeakHeadImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if ((orderInfoBean != null)
						&& !orderInfoBean.getBespeak_userId().equals(
								currentUserId))
					PersonInfoActivity.skipToPersonInfo(mContext,
							orderInfoBean.getBespeak_userId());
			}
		});

		// Opens the booked person's profile, unless that is the current user.
		bespeakedHeadImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if ((orderInfoBean != null)
						&& !orderInfoBean.getBespeaked_userId().equals(
								currentUserId))
					PersonInfoActivity.skipToPersonInfo(mContext,
							orderInfoBean.getBespeaked_userId());
			}
		});

		// The time popup is built once here and reused on every tap of agree_tv.
		initPop(context);
	}

	// 获取订单详情
	private void getOrderDetail() {
		currentUserId = sharedPreferencesManager.readUserId();
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Sends the stored user id again, the same value just read into currentUserId.
		paramMap.put("bespeak_userId", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("bespeak_int_id", bespeak_id);
		String url = ServerUrl.URL_GETBESPEAKDETAIL;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							// The reply body is JSON text. Malformed text makes JSONObject throw
							// JSONException, which the first catch turns into a toast.
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							DingDingService.getUnReadNum();
							orderInfoBean = (OrderInfoBean) JsonUtil
									.parseJsonToBean(jsonObjectRoot,
											OrderInfoBean.class);

							// Avatar paths come from searchUserByAccount for each party id and get
							// ServerUrl.IMAG_URL prefixed. Any exception here goes to the generic
							// catch, which leaves every later field of this reply unfilled.
							String head_url_bespeak = DingDingApplication
									.searchUserByAccount(
											orderInfoBean.getBespeak_userId())
									.getHead_url();
							String head_url_bespeaked = DingDingApplication
									.searchUserByAccount(
											orderInfoBean.getBespeaked_userId())
									.getHead_url();
							mImageFetcher.loadImage(ServerUrl.IMAG_URL
									+ head_url_bespeak, headImg, defaultBitmap);
							nameTV.setText(orderInfoBean.getBespeak_username());
							// Maps the status to the header label. For example, "1" shows approved
							// and "3" shows order_cancle. Any other value leaves statuTV as it
							// was.
							if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_COMMIT))
								statuTV.setText(getResources().getString(
										R.string.waitting_for_approve));
							else if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_AGREE))
								statuTV.setText(getResources().getString(
										R.string.approved));
							else if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_DISAGREE))
								statuTV.setText(getResources().getString(
										R.string.delay));
							else if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_CANCLE))
								statuTV.setText(getResources().getString(
										R.string.order_cancle));

							// orderTime is only overwritten when the server sends a non-empty
							// bespeak_time. Otherwise it keeps the value from an earlier reply or
							// popup choice.
							if (orderInfoBean.getBespeak_time() != null
									&& !orderInfoBean
									.getBespeak_time()
									.equals(""))
								orderTime = orderInfoBean.getBespeak_time();

							mImageFetcher
									.loadImage(ServerUrl.IMAG_URL
											+ head_url_bespeak, bespeakHeadImg,
											defaultBitmap);
							mImageFetcher.loadImage(ServerUrl.IMAG_URL
									+ head_url_bespeaked, bespeakedHeadImg,
									defaultBitmap);
							bespeakNameTV.setText(orderInfoBean
									.getBespeak_username());
							bespeakedNameTV.setText(orderInfoBean
									.getBespeaked_name());
							// Each status paints two rows, requester and responder, each with an
							// icon, a label and a colour. Example: status "1" sets both icons to
							// order_success with green text and also colours orderTimeTV green.
							if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_COMMIT)) {
								bespeakStatuImg.setImageDrawable(getResources()
										.getDrawable(R.drawable.order_success));
								bespeakStatuTV.setText(getResources().getString(
										R.string.start_order));
								bespeakStatuTV.setTextColor(getResources()
										.getColor(R.color.green));
								createTime = orderInfoBean.getCreate_time();
								// Drops the last three characters of create_time. If the value has
								// the yyyy-MM-dd HH:mm:ss form, 19 characters become 16 and the
								// seconds are gone. A value shorter than three characters throws,
								// and the catch shows a toast.
								bespeakCreateTime
										.setText(createTime.substring(0,
												createTime.length() - 3));

								bespeakedStatuImg
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.avatar_nobody));
								bespeakedStatuTV.setText(getResources()
										.getString(R.string.waitting_for_approve));
								bespeakedStatuTV.setTextColor(getResources()
										.getColor(R.color.dark));
							} else if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_AGREE)) {
								orderTimeTV.setTextColor(getResources()
										.getColor(R.color.green));
								bespeakStatuImg.setImageDrawable(getResources()
										.getDrawable(R.drawable.order_success));
								bespeakStatuTV.setText(getResources().getString(
										R.string.start_order));
								bespeakStatuTV.setTextColor(getResources()
										.getColor(R.color.green));
								createTime = orderInfoBean.getCreate_time();
								bespeakCreateTime
										.setText(createTime.substring(0,
												createTime.length() - 3));

								bespeakedStatuImg
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.order_success));
								bespeakedStatuTV.setText(getResources()
										.getString(R.string.approved));
								bespeakedStatuTV.setTextColor(getResources()
										.getColor(R.color.green));
							} else if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_DISAGREE)) {
								bespeakStatuImg.setImageDrawable(getResources()
										.getDrawable(R.drawable.order_success));
								bespeakStatuTV.setText(getResources().getString(
										R.string.start_order));
								bespeakStatuTV.setTextColor(getResources()
										.getColor(R.color.green));
								createTime = orderInfoBean.getCreate_time();
								bespeakCreateTime
										.setText(createTime.substring(0,
												createTime.length() - 3));

								bespeakedStatuImg
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.order_success));
								bespeakedStatuTV.setTextColor(getResources()
										.getColor(R.color.green));
								bespeakedStatuTV
										.setText(getResources().getString(
												R.string.disagree_order));
							} else if (orderInfoBean.getStatus().equals(
									ORDER_STATUE_CANCLE)) {
								// Repeats the label already set by the header chain above, then
								// greys both rows.
								statuTV.setText(getResources().getString(
										R.string.order_cancle));
								bespeakStatuImg.setImageDrawable(getResources()
										.getDrawable(R.drawable.avatar_nobody));
								bespeakStatuTV.setText(getResources().getString(
										R.string.order_cancle));
								bespeakStatuTV.setTextColor(getResources()
										.getColor(R.color.dark));
								createTime = orderInfoBean.getCreate_time();
								bespeakCreateTime
										.setText(createTime.substring(0,
												createTime.length() - 3));

								bespeakedStatuImg
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.avatar_nobody));
								bespeakedStatuTV.setText(getResources()
										.getString(R.string.waitting_for_approve));
								bespeakedStatuTV.setTextColor(getResources()
										.getColor(R.color.dark));
							}

							// The requester sees the edit/delete bar and the responder sees the
							// agree/disagree bar. A user who is neither party sees no bar.
							if (orderInfoBean.getBespeak_userId().equals(
									currentUserId))
								bottom_layout_bespeak.setVisibility(View.VISIBLE);
							else if (orderInfoBean.getBespeaked_userId()
									.equals(currentUserId)) {
								bottom_layout_bespeaked
										.setVisibility(View.VISIBLE);
								if (orderInfoBean.getStatus().equals(
										ORDER_STATUE_CANCLE)) {
									// The earlier setOnClickListener calls made these views
									// clickable. Clearing clickability after those calls stops a
									// cancelled booking from being approved or put off from this
									// screen.
									agreeOrderLayout.setClickable(false);
									delayOrderLayout.setClickable(false);
								}
							}

							// The literal comes first in the equals call, so a null orderTime is
							// not dereferenced before the null test.
							if (!"".equals(orderTime) && orderTime != null) {
								orderTimeTV.setText(orderTime);
								// Keeps orderTime equal to the text orderTimeTV displays. That
								// value is what disagreeOrder and deleteOrder later send as date.
								orderTime = orderTimeTV.getText().toString();
							}

							orderContentTV.setText(orderInfoBean
									.getBespeak_matter());
						} catch (JSONException e) {
							stopProgressDialog();
							Toast.makeText(getBaseContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						} catch (Exception e) {
							stopProgressDialog();
							Toast.makeText(getBaseContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

				}, mErrorListener);
	}

	// 点击同意时显示的popwindow
	private void initPop(Context context) {
		// The popup content is inflated without a parent. Its size comes from the PopupWindow
		// constructor instead: full width and wrapped height.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuWindow = inflater.inflate(R.layout.order_time_select_window, null);

		mPopupWindow = new PopupWindow(menuWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A non-null background lets the popup react to outside touches and the back key on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setOutsideTouchable(true);// 点击外部可以使得窗口消失
		mPopupWindow.setFocusable(true);// 使得窗口获得焦点
		mPopupWindow.update();

		ten_minutes_layout = (RelativeLayout) menuWindow
				.findViewById(R.id.ten_minutes_layout);
		tweenty_minutes_layout = (RelativeLayout) menuWindow
				.findViewById(R.id.tweenty_minutes_layout);
		thirty_minutes_layout = (RelativeLayout) menuWindow
				.findViewById(R.id.thirty_minutes_layout);
		forty_five_minutes_layout = (RelativeLayout) menuWindow
				.findViewById(R.id.forty_five_minutes_layout);
		one_hour_layout = (RelativeLayout) menuWindow
				.findViewById(R.id.one_hour_layout);
		user_define_layout = (RelativeLayout) menuWindow
				.findViewById(R.id.user_define_layout);

		// 处理popupWindow中点击事件
		ten_minutes_layout.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// Computes now plus 10 minutes in the device's time zone. At 09:55:00 this gives
				// 10:05:00 because Calendar.add carries into the hour. orderTime must be assigned
				// before agreeOrder runs, because agreeOrder reads it.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.MINUTE, 10);
				Date orderDate = calendar.getTime();
				orderTime = sdf.format(orderDate);
				// Every handler in this popup applies the same highlight: the custom row gets
				// blueback and the five fixed rows get white.
				user_define_layout
						.setBackgroundColor(getResources().getColor(
								R.color.blueback));
				ten_minutes_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				tweenty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				thirty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				forty_five_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				one_hour_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				// Dismisses the popup first, then shows progress and posts the approval with the
				// new orderTime.
				mPopupWindow.dismiss();
				startProgressDialog();
				agreeOrder();
			}
		});
		// Same flow as the ten-minute row, with a 20-minute offset.
		tweenty_minutes_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.MINUTE, 20);
				Date orderDate = calendar.getTime();
				orderTime = sdf.format(orderDate);
				user_define_layout
						.setBackgroundColor(getResources().getColor(
								R.color.blueback));
				ten_minutes_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				tweenty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				thirty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				forty_five_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				one_hour_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				mPopupWindow.dismiss();
				startProgressDialog();
				agreeOrder();
			}
		});

		// Same flow as the ten-minute row, with a 30-minute offset.
		thirty_minutes_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.MINUTE, 30);
				Date orderDate = calendar.getTime();
				orderTime = sdf.format(orderDate);
				user_define_layout
						.setBackgroundColor(getResources().getColor(
								R.color.blueback));
				ten_minutes_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				tweenty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				thirty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				forty_five_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				one_hour_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				mPopupWindow.dismiss();
				startProgressDialog();
				agreeOrder();
			}
		});
		// Same flow as the ten-minute row, with a 45-minute offset.
		forty_five_minutes_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.MINUTE, 45);
				Date orderDate = calendar.getTime();
				orderTime = sdf.format(orderDate);
				user_define_layout
						.setBackgroundColor(getResources().getColor(
								R.color.blueback));
				ten_minutes_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				tweenty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				thirty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				forty_five_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				one_hour_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				mPopupWindow.dismiss();
				startProgressDialog();
				agreeOrder();
			}
		});
		one_hour_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				// Adding to HOUR_OF_DAY also carries into the date. A choice at 23:30:00 gives
				// 00:30:00 of the following day.
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				Date orderDate = calendar.getTime();
				orderTime = sdf.format(orderDate);
				user_define_layout
						.setBackgroundColor(getResources().getColor(
								R.color.blueback));
				ten_minutes_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				tweenty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				thirty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				forty_five_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				one_hour_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				mPopupWindow.dismiss();
				startProgressDialog();
				agreeOrder();
			}
		});
		// Opens SelectOrderTime with request code 107 and does not post anything itself. Approval
		// waits for onActivityResult.
		user_define_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this,
						SelectOrderTime.class);
				startActivityForResult(intent, 107);
				user_define_layout
						.setBackgroundColor(getResources().getColor(
								R.color.blueback));
				ten_minutes_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				tweenty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				thirty_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				forty_five_minutes_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				one_hour_layout.setBackgroundColor(getResources().getColor(
						R.color.white));
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Content view of the time popup, assigned in initPop.
	 */
	View menuWindow;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns something other than RESULT_OK. In that case nothing is sent
		// and orderTime is left unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 107:
				// The dateTimeString extra replaces orderTime as is and is posted without
				// reformatting.
				orderTime = data.getStringExtra("dateTimeString");
				startProgressDialog();
				agreeOrder();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.agree_tv:
			// Shows the popup built in initPop at the bottom of the order_detail root. The
			// approval is posted only after a time row is chosen.
			mPopupWindow.showAtLocation((View) findViewById(R.id.order_detail),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.disagree_tv:
			// Putting the booking off posts at once, with no time choice, using whatever orderTime
			// currently holds.
			startProgressDialog();
			disagreeOrder();
			break;
		case R.id.delete_tv:
			startProgressDialog();
			deleteOrder();
			break;
		case R.id.edit_tv:
			Intent editIntent = new Intent(OrderDetailActivity.this,
					EditOrderActivity.class);
			// Passes the whole bean as an extra. Before the first detail reply this is null.
			editIntent.putExtra("orderInfoBean", orderInfoBean);
			startActivity(editIntent);
			break;
		default:
			break;
		}
	}

	// 暂缓预约
	private void disagreeOrder() {
		// Posts the user id, orderTime, status "2" and the booking id to the shared response
		// endpoint.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("date", orderTime);
		paramMap.put("status", ORDER_STATUE_DISAGREE);
		paramMap.put("int_id", bespeak_id);
		String url = ServerUrl.URL_RESPONSETOBESPEAK;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							response.getData();
							// On success only the responder row changes here. statuTV keeps the
							// last fetched label until onResume fetches again.
							Toast.makeText(getBaseContext(), "审批成功,暂缓预约！",
									Toast.LENGTH_SHORT).show();
							bespeakedStatuImg.setImageDrawable(getResources()
									.getDrawable(R.drawable.order_success));
							bespeakedStatuTV.setTextColor(getResources()
									.getColor(R.color.green));
							bespeakedStatuTV.setText(getResources()
									.getString(
											R.string.disagree_order));
							// Called after the local views are updated, on the success path only.
							DingDingService.getAllSchedule();
						} catch (Exception e) {
							stopProgressDialog();
							Toast.makeText(getBaseContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	// 同意预约
	private void agreeOrder() {
		// Same endpoint and fields as disagreeOrder, with status "1". Every caller assigns
		// orderTime just before the call.
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("date", orderTime);
		paramMap.put("status", ORDER_STATUE_AGREE);
		paramMap.put("int_id", bespeak_id);
		String url = ServerUrl.URL_RESPONSETOBESPEAK;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							response.getData();
							Toast.makeText(getBaseContext(), "审批成功,同意预约！",
									Toast.LENGTH_SHORT).show();
							// Shows the time the user just picked, since the server reply is not
							// parsed for it.
							orderTimeTV.setText(orderTime);
							bespeakedStatuImg.setImageDrawable(getResources()
									.getDrawable(R.drawable.order_success));
							bespeakedStatuTV.setText(getResources()
									.getString(R.string.approved));
							bespeakedStatuTV.setTextColor(getResources()
									.getColor(R.color.green));
							DingDingService.getAllSchedule();
						} catch (Exception e) {
							stopProgressDialog();
							Toast.makeText(getBaseContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	// 撤销预约
	private void deleteOrder() {
		// Same endpoint and fields as the other two posts, with status "3".
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("date", orderTime);
		paramMap.put("status", ORDER_STATUE_CANCLE);
		paramMap.put("int_id", bespeak_id);
		String url = ServerUrl.URL_RESPONSETOBESPEAK;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							hideWaitingDialog();
							response.getData();
							Toast.makeText(getBaseContext(), "取消预约成功！",
									Toast.LENGTH_SHORT).show();
							DingDingService.getAllSchedule();
							// Closes the screen after a successful cancel, so no views are updated
							// locally.
							back();
						} catch (Exception e) {
							stopProgressDialog();
							Toast.makeText(getBaseContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.detail_order_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		// Sets the header title. The right-hand text gets the "more" string but is then hidden
		// with GONE.
		txtTitle.setText(getResources().getString(R.string.detail_order));
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.more));
		txtRight.setVisibility(View.GONE);
		// Replaces the listener set a few lines above. Back taps reach this handler, not the
		// R.id.back case in onClick, and both paths end in finish().
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void back() {
		finish();
	}

	@Override
	public void initData() {

	}

	@Override
	public void bindListener() {

	}

	@Override
	protected void onResume() {
		// Fetches the detail on every resume, so the screen reloads after EditOrderActivity or
		// SelectOrderTime closes.
		super.onResume();
		getOrderDetail();
	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature only works before the content view is set. Calling it here depends
		// on getLayoutId running before that point.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.order_detail;
	}

	public static void skipToOrderDetailActivity(Context context,
			String order_id) {
		// Puts the id under bespeak_id, the key initViews reads, then starts the activity from the
		// given context.
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("bespeak_id", order_id);
		context.startActivity(intent);
	}

	/**
	 * Builds the same intent without starting it, for callers that launch it themselves. Its two
	 * parameters keep it separate from the no-argument getIntent() used in initViews.
	 */
	public static Intent getIntent(Context context, String order_id) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("bespeak_id", order_id);
		return intent;
	}
}
