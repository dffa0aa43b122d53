/*
 * Creates a new appointment from a form holding the matter text, one person chosen in
 * ContactsSelectListActivity and a time chosen in SelectOrderTime. The pickers return through
 * onActivityResult under request codes 100 and 104, filling the person and time views and
 * bespeakedUserId. The header's add button validates the form and submitOrder posts it. When the
 * response comes back, the server's description is shown and the screen closes.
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
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewOrderActivity extends BaseActivity implements OnClickListener {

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
	 * Id of the chosen person, set only in onActivityResult when a selection that is not the
	 * logged-in user returns; sent as bespeaked_userId.
	 */
	private String bespeakedUserId;

	@Override
	public int getLayoutId() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_add_new_order;
	}

	@Override
	public void initViews(Context context, View rootView) {
		sharedPreferencesManager = new SharedPreferencesManager(context);
		initHead();
		orderContentEditText = (EditText) findViewById(R.id.order_content);
		selectPeople = (RelativeLayout) findViewById(R.id.select_people);
		peopleNameTV = (TextView) findViewById(R.id.order_people);
		selectPeople.setOnClickListener(this);
		selectTime = (RelativeLayout) findViewById(R.id.select_time);
		orderTimeTV = (TextView) findViewById(R.id.order_time);
		selectTime.setOnClickListener(this);
	}

	// 头部初始化方法
	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.add_order_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);

		backImageView.setVisibility(View.VISIBLE);

		txtTitle.setText(getResources().getString(R.string.new_order));
		txtTitle.setVisibility(View.VISIBLE);

		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewOrderActivity.this.finish();

			}
		});
		txtRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs non-blank matter text and a non-empty person name; each failure
				// shows a toast and returns before any request.
				if (orderContentEditText.getText().toString().trim().length() < 1) {
					Toast.makeText(NewOrderActivity.this, "请输入预约工作！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (peopleNameTV.getText().toString().trim() == null
						|| "".equals(peopleNameTV.getText().toString().trim())) {
					Toast.makeText(NewOrderActivity.this, "请选择预约人！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				orderContent = orderContentEditText.getText().toString();
				// The time is taken from its text view as displayed, so whatever that view holds
				// is sent even when no time was picked.
				orderTime = orderTimeTV.getText().toString();
				submitOrder();
			}
		});
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	/**
	 * 
	 * @Title: submitOrder
	 * @Description: 提交预约
	 */
	private void submitOrder() {
		showWaitingDialog();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The booking user is the logged-in user id from shared preferences; the matter is
		// trimmed, while the time is sent unchanged.
		paramMap.put("bespeak_userId", new SharedPreferencesManager(mContext)
				.readUserId());
		paramMap.put("bespeaked_userId", bespeakedUserId);
		paramMap.put("bespeak_matter", orderContent.trim());
		paramMap.put("bespeak_time", orderTime);

		String url = ServerUrl.URL_ADDBESPEAK;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							// Hides the waiting dialog and shows the server's own description,
							// then closes the screen whatever that description says.
							hideWaitingDialog();
							ShowUtils.showToast(response.getDescription());
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, mErrorListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_people:
			// 创建intent对象
			Intent i = new Intent();
			i.setClass(this, ContactsSelectListActivity.class);
			// Hands the earlier selection to the picker, and the extra below limits it to choosing
			// one person.
			i.putExtra("memberBeanList", memberBeanList);
			// 单选
			i.putExtra("isSingleSelection", true);
			// 开启一个act
			startActivityForResult(i, 100);
			break;
		case R.id.select_time:
			Intent ii = new Intent();
			ii.setClass(this, SelectOrderTime.class);
			String data = orderTimeTV.getText().toString();
			ii.putExtra("data", data);
			// The time picker receives the current time text under "data" and answers under
			// "dateTimeString" with request code 104.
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
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				// 接受所选人员并显示
				memberBean = (DeptOrMemberBean) data
						.getSerializableExtra("memberBean");
				memberBeanList = (ArrayList<DeptOrMemberBean>) data
						.getSerializableExtra("memberBeanList");
				// Names are written in order so the last member's stays shown, and only that last
				// member can become bespeakedUserId.
				for (int i = 0; i < memberBeanList.size(); i++) {
					if (i == memberBeanList.size() - 1) {
						// If the last member is the logged-in user, a toast asks for another
						// choice and the method returns, keeping the previous id; memberBeanList
						// is already replaced by then, so the next picker launch receives this
						// rejected selection.
						if (memberBeanList.get(i).getId()
								.equals(new SharedPreferencesManager(mContext)
										.readUserId())) {
							ShowUtils.showToast("不能选择自己，请重新选择");
							return;
						}
						peopleNameTV.setText(memberBeanList.get(i).getName());
						bespeakedUserId = memberBeanList.get(i).getId();
					} else {
						peopleNameTV.setText(memberBeanList.get(i).getName());
					}
				}
				break;
			case 104:
				// The picked time updates both the field and the view; submit later reads the
				// view.
				orderTime = data.getStringExtra("dateTimeString");
				orderTimeTV.setText(orderTime);
			default:
				break;
			}
		}

	}

}
