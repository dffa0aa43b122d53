/*
 * Edits an existing appointment passed in as the "orderInfoBean" extra. initViews prefills the
 * matter, person and time from that order. The two picker rows open other screens for a result,
 * matched by request codes 100 and 104. bespeakedUserId starts as the order's current person and
 * is replaced only when a picker selection comes back. The header's submit button validates the
 * form and posts the changes; once the server responds, the schedule is reloaded through
 * DingDingService and the screen closes.
 */
package com.caldanor.czzgh.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.order.EditOrderBean;
import com.caldanor.czzgh.bean.order.OrderInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditOrderActivity extends BaseActivity implements OnClickListener {

	private String TAG = "NewOrderActivity";
	private String returnCode;
	private String description;
	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle, txtRight;

	private EditText orderContentEditText;
	private RelativeLayout selectPeople;
	private TextView peopleNameTV;
	private RelativeLayout selectTime;
	private TextView orderTimeTV;
	private DeptOrMemberBean memberBean;
	private String orderContent;
	private String orderTime;
	private SharedPreferencesManager sharedPreferencesManager;
	/**
	 * Id of the person being booked, sent as bespeaked_userId; seeded from the order in initViews
	 * and overwritten by the last member of a picker result.
	 */
	private String bespeakedUserId;
	private OrderInfoBean orderInfoBean;
	private EditOrderBean editOrderBean=null;
	
	@Override
	public int getLayoutId() {
		// A no-title window feature must be requested before any content is set on the window, so
		// this call has to stay ahead of the layout being applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_order_detail;
	}

	@Override
	public void initViews(Context context, View rootView) {
		sharedPreferencesManager = new SharedPreferencesManager(context);
		// Requires the launching intent to carry extras with a serialized OrderInfoBean under
		// "orderInfoBean"; without any extras getExtras() returns null and this line throws.
		orderInfoBean = (OrderInfoBean) getIntent().getExtras().getSerializable(
				"orderInfoBean");
		bespeakedUserId = orderInfoBean.getBespeaked_userId();
		initHead();
		
		orderContentEditText = (EditText) findViewById(R.id.order_content);
		orderContentEditText.setText(orderInfoBean.getBespeak_matter());
		selectPeople = (RelativeLayout) findViewById(R.id.select_people);
		peopleNameTV = (TextView) findViewById(R.id.order_people);
		peopleNameTV.setText(orderInfoBean.getBespeaked_name());
		selectPeople.setOnClickListener(this);
		selectTime = (RelativeLayout) findViewById(R.id.select_time);
		orderTimeTV = (TextView) findViewById(R.id.order_time);
		String bespeakTime=orderInfoBean.getBespeak_time();
		// The stored time is written only when it is non-empty, otherwise the time view keeps
		// whatever text the layout gives it.
		if(!"".equals(bespeakTime)&&bespeakTime!=null){
			orderTimeTV.setText(bespeakTime);
		}
		selectTime.setOnClickListener(this);
	}

	// 头部初始化方法
	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.detail_order_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);

		backImageView.setVisibility(View.VISIBLE);

		txtTitle.setText(getResources().getString(R.string.edit_order));
		txtTitle.setVisibility(View.VISIBLE);

		txtRight.setText(getResources().getString(R.string.submit));
		txtRight.setVisibility(View.VISIBLE);

		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditOrderActivity.this.finish();

			}
		});
		txtRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs non-blank matter text and a non-empty person name; each failure
				// shows a toast and returns before any request is made.
				if (orderContentEditText.getText().toString().trim().length() < 1) {
					Toast.makeText(EditOrderActivity.this, "请输入预约工作！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (peopleNameTV.getText().toString().trim() == null
						|| "".equals(peopleNameTV.getText().toString().trim())) {
					Toast.makeText(EditOrderActivity.this, "请选择预约人！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Values are copied from the views at submit time, so the text in orderTimeTV, not
				// the orderTime field set by the picker, decides the time that is sent.
				orderContent = orderContentEditText.getText().toString();
				orderTime = orderTimeTV.getText().toString();
				startProgressDialog();
				editOrder();
			}
		});
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_people:
			// 创建intent对象
			Intent i = new Intent();
			i.setClass(this, ContactsSelectListActivity.class);
			// Hands the previous selection to the picker; the list starts empty and is replaced by
			// each picker result that comes back.
			i.putExtra("memberBeanList", memberBeanList);
			// 开启一个act
			startActivityForResult(i, 100);
			break;
		case R.id.select_time:
			Intent ii = new Intent();
			ii.setClass(this, SelectOrderTime.class);
			String seletedTime = orderTimeTV.getText().toString();
			// The current time text goes to the time picker under "data"; its answer returns as
			// "dateTimeString" under request code 104.
			ii.putExtra("data", seletedTime);
			startActivityForResult(ii, 104);

		default:
			break;
		}

	}
	
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return another result code, so the form stays unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				// 接受所选人员并显示
				memberBean = (DeptOrMemberBean) data
						.getSerializableExtra("memberBean");
				memberBeanList = (ArrayList<DeptOrMemberBean>) data
						.getSerializableExtra("memberBeanList");
				// Each member's name is written in turn, so the last one stays visible, and only
				// the last member's id is kept; e.g. a returned [A, B] shows B and books B, while
				// an empty list changes nothing.
				for (int i = 0; i < memberBeanList.size(); i++) {
					if (i == memberBeanList.size() - 1) {
						peopleNameTV.setText(memberBeanList.get(i).getName());
						bespeakedUserId=memberBeanList.get(i).getId();
					} else {
						peopleNameTV.setText(memberBeanList.get(i).getName());
					}
				}
				break;
			case 104:
				orderTime = data.getStringExtra("dateTimeString");
				orderTimeTV.setText(orderTime);
			default:
				break;
			}
		}

	}

	private void editOrder() {
		showWaitingDialog();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		// int_id identifies the order being edited; the booking user's id is read from shared
		// preferences rather than taken from the order.
		paramMap.put("int_id", orderInfoBean.getInt_id());
		paramMap.put("bespeak_userId", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("bespeaked_userId", bespeakedUserId);
		paramMap.put("bespeak_matter", orderContent.trim());
		paramMap.put("bespeak_time", orderTime);

		String url = ServerUrl.URL_EDITBESPEAK;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						// The success toast is shown whenever this listener fires, without reading
						// the response body; the schedule reload is started before the screen
						// finishes.
						try {
							ShowUtils.showToast("修改预约成功，请等待审批！");
							DingDingService.getAllSchedule();
							back();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, mErrorListener);
	}

	private void back() {
		EditOrderActivity.this.finish();
	}

}
