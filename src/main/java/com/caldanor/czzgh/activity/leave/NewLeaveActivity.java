/*
 * Collects a leave request and posts it to the server together with the chosen approvers. Setup
 * fills the approver grid from the ids the approval-flow manager saved for leave, then requests
 * the remaining-days count from the server. Choosing a type, times and approvers updates the
 * fields. prepareSubmit checks the form in a fixed order, and only then does sendVacate post it,
 * saving the approver ids for next time when a response arrives. Approvers come back from the
 * contact picker one at a time, because it is opened in single-selection mode.
 */
package com.caldanor.czzgh.activity.leave;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.ApprovalLiuchengManager;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.adapter.VacaterAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.widget.MyGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 请假申请 (formtype 1012)
 * 假期种类、起止时间、天数、事由、备注和审批人；年假时显示剩余年假天数
 */
public class NewLeaveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent with every submission to identify this form.
	 */
	private String formtype = "1012";// 请假表单
	SharedPreferencesManager sharedPreferenceManager = null;
	private TimePickerShow timePickerShow;

	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle, txtRight;

	private EditText vacate_style;// 假期种类
	private EditText start_time, end_time;// 开始时间，结束时间
	private EditText vacate_day;// 请假天数
	private TextView rest_day_tv;// 剩余年假
	private EditText vacate_reason;// 请假事由
	private EditText beizhu_et;// 备注
	private Button commit_audit;

	private SelectLeaveStylePopupWindow selectVacateStylePopupWindow;
	/**
	 * Defaults to the first leave type, the one isNianjia compares against, so the remaining-days
	 * line can show as soon as the count arrives.
	 */
	private String leave_type = Utils.leaveTypes[0];// 默认年假
	/**
	 * 剩余年假天数，-1 为未取到
	 */
	private double restDays = -1;

	private MyGridView vacater_gridView;
	private VacaterAdapter vacaterAdapter;
	/**
	 * Approvers shown in the grid, in submission order; the grid's extra last cell opens the
	 * picker instead of holding an entry.
	 */
	private ArrayList<DeptOrMemberBean> approverList = new ArrayList<DeptOrMemberBean>();
	/**
	 * Starting selection passed to the picker; it is cleared before each launch, so the picker
	 * always opens with nothing selected.
	 */
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
	private String selected_member_ids = "";
	private ApprovalLiuchengManager approvalLiuchengManager = null;

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public int getLayoutId() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_new_leave;
	}

	@Override
	public void initViews(Context context, View root) {
		initHead();
		sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
		timePickerShow = new TimePickerShow(this);

		vacate_style = (EditText) findViewById(R.id.vacate_style);
		start_time = (EditText) findViewById(R.id.start_time);
		end_time = (EditText) findViewById(R.id.end_time);
		vacate_day = (EditText) findViewById(R.id.vacate_day);
		rest_day_tv = (TextView) findViewById(R.id.rest_day_tv);
		vacate_reason = (EditText) findViewById(R.id.vacate_reason);
		beizhu_et = (EditText) findViewById(R.id.beizhu_et);
		commit_audit = (Button) findViewById(R.id.commit_audit);

		vacate_style.setText(Utils.getLeaveType(leave_type));
		// Both times start at the same current moment, so the initial difference is zero and
		// passes the order check.
		String now = Utils.getDateString(new Date());
		start_time.setText(now);
		end_time.setText(now);

		vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
		vacater_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		vacater_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击审批人则移除，最后一项为添加审批人
				if (position < parent.getCount() - 1) {
					// Positions before the last cell map one-to-one onto approverList; for
					// example, with two approvers the grid has three cells and position 2 opens
					// the picker.
					approverList.remove(position);
					vacaterAdapter.notifyDataSetChanged();
				} else {
					Intent peopleIntent = new Intent();
					peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
					memberBeanList.clear();
					peopleIntent.putExtra("memberBeanList", memberBeanList);
					// Single selection makes the picker return one member per trip, which
					// onActivityResult handles under request code 100.
					peopleIntent.putExtra("isSingleSelection", true);
					startActivityForResult(peopleIntent, 100);
				}
			}
		});
	}

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText(R.string.leave_title_add_str);
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		vacate_style.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		commit_audit.setOnClickListener(this);
		TextWatcher timeWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Warns as soon as either field changes but does not block anything; prepareSubmit
				// repeats the same check.
				if (DateUtil.getDiffSecond(start_time.getText().toString(), end_time.getText().toString()) < 0) {
					ShowUtils.showToast("结束时间不能在开始时间之前");
				}
			}
		};
		start_time.addTextChangedListener(timeWatcher);
		end_time.addTextChangedListener(timeWatcher);
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		vacaterAdapter = new VacaterAdapter(this, approverList);
		vacater_gridView.setAdapter(vacaterAdapter);
		// showRestDays runs before the request returns, so the line starts hidden while restDays
		// is still -1 and appears once the response sets it.
		initApproval();
		showRestDays();
		getRestDays();
	}

	/**
	 * 上次请假的审批人
	 */
	private void initApproval() {
		approvalLiuchengManager = ApprovalLiuchengManager.getApprovalLiucheng();
		// Reads the comma-joined approver ids that sendVacate saved after the last leave
		// submission.
		selected_member_ids = approvalLiuchengManager.getLEAVE();
		approverList.addAll(approvalLiuchengManager.changeToMemberBean(selected_member_ids));
	}

	/**
	 * 获取剩余年假天数
	 */
	private void getRestDays() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", sharedPreferenceManager.readUserId());
		getDataFromServer(Request.Method.GET, ServerUrl.URL_GETRESTLEAVEDAYS, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							JSONObject jsonObject = new JSONObject(response.getData());
							if (jsonObject.has("days")) {
								// Only a present days key changes the value; a non-numeric one
								// yields -1, which hides the line and turns off the limit check.
								restDays = jsonObject.optDouble("days", -1);
							}
							// Runs even when the key is absent, so the line matches the current
							// type and value.
							showRestDays();
						} catch (Exception e) {
							// A malformed response body is only logged, and restDays keeps its
							// previous value.
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	private boolean isNianjia() {
		return Utils.leaveTypes[0].equals(leave_type);
	}

	private void showRestDays() {
		// Shown only for the first leave type, and only once a non-negative count is known.
		if (isNianjia() && restDays >= 0) {
			rest_day_tv.setText("剩余年假" + formatDays(restDays) + "天");
			rest_day_tv.setVisibility(View.VISIBLE);
		} else {
			rest_day_tv.setVisibility(View.GONE);
		}
	}

	private String formatDays(double days) {
		// Whole values print without a decimal part: 5.0 becomes 5, while 2.5 stays 2.5.
		if (days == Math.floor(days)) {
			return String.valueOf((long) days);
		}
		return String.valueOf(days);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vacate_style:
			ShowUtils.hideSoftInput(this);
			selectVacateStylePopupWindow = new SelectLeaveStylePopupWindow(this, leaveTypeClickListener);
			selectVacateStylePopupWindow.showAtLocation((View) findViewById(R.id.new_leave_root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.start_time:
			timePickerShow.timePickerAlertDialogWithHM(start_time, new TextView(mContext));
			break;
		case R.id.end_time:
			timePickerShow.timePickerAlertDialogWithHM(end_time, new TextView(mContext));
			break;
		case R.id.commit_audit:
			prepareSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * 假期种类弹窗：type1_btn..type6_btn 对应 Utils.leaveTypes 的 0..5
	 */
	private View.OnClickListener leaveTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stays -1 for any other id, so only the dismiss runs.
			int index = -1;
			switch (v.getId()) {
			case R.id.type1_btn:
				index = 0;
				break;
			case R.id.type2_btn:
				index = 1;
				break;
			case R.id.type3_btn:
				index = 2;
				break;
			case R.id.type4_btn:
				index = 3;
				break;
			case R.id.type5_btn:
				index = 4;
				break;
			case R.id.type6_btn:
				index = 5;
				break;
			default:
				break;
			}
			if (index >= 0) {
				leave_type = Utils.leaveTypes[index];
				// The display text comes from leaveTypesTxt, while leave_type keeps the value sent
				// to the server; both arrays share the index.
				vacate_style.setText(Utils.leaveTypesTxt[index]);
				// Re-checked because switching away from the first type hides the remaining-days
				// line.
				showRestDays();
			}
			if (selectVacateStylePopupWindow != null) {
				selectVacateStylePopupWindow.dismiss();
			}
		}
	};

	private void prepareSubmit() {
		// 审批人按列表顺序用逗号连接，列表为空时为空
		selected_member_ids = "";
		for (int i = 0; i < approverList.size(); i++) {
			if (i == 0) {
				selected_member_ids = approverList.get(i).getId();
			} else {
				selected_member_ids = selected_member_ids + "," + approverList.get(i).getId();
			}
		}
		String daysStr = vacate_day.getText().toString().trim();
		// Text that does not parse becomes -1, which the days <= 0 check then rejects.
		double days = -1;
		try {
			days = Double.parseDouble(daysStr);
		} catch (NumberFormatException e) {
			days = -1;
		}
		// The checks run in this order and stop at the first failure, so each tap shows at most
		// one message.
		if (DateUtil.getDiffSecond(start_time.getText().toString(), end_time.getText().toString()) < 0) {
			ShowUtils.showToast("结束时间不能在开始时间之前");
		} else if (TextUtils.isEmpty(daysStr)) {
			ShowUtils.showToast("请输入请假天数");
		} else if (days <= 0) {
			ShowUtils.showToast("请输入正确的请假天数");
		} else if (isNianjia() && restDays >= 0 && days > restDays) {
			// Reached only for the first leave type, when the server gave a count and the request
			// exceeds it; for example, 3 days left and 3.5 requested is refused.
			ShowUtils.showToast("请假天数不能大于剩余年假天数");
		} else if (TextUtils.isEmpty(vacate_reason.getText().toString().trim())) {
			ShowUtils.showToast("请输入请假事由");
		} else if (TextUtils.isEmpty(selected_member_ids)) {
			ShowUtils.showToast("请选择审批人");
		} else {
			ShowUtils.hideSoftInput(this);
			// The trimmed text is sent, not the parsed number, so a value such as 1.50 reaches the
			// server exactly as typed.
			sendVacate(daysStr);
		}
	}

	/**
	 * 提交请假申请，表单内容放在 ext 里
	 */
	private void sendVacate(String days) {
		showWaitingDialog();
		String member_int_id = sharedPreferenceManager.readUserId();
		// Gson builds the form fields, and the whole object goes out as the ext string parameter.
		JsonObject object = new JsonObject();
		object.addProperty("leave_type", leave_type);
		object.addProperty("start_time", start_time.getText().toString());
		object.addProperty("end_time", end_time.getText().toString());
		// days is a String here, so it is written as a quoted JSON string.
		object.addProperty("days", days);
		object.addProperty("leave_reason", vacate_reason.getText().toString().trim());
		object.addProperty("remark", beizhu_et.getText().toString());
		object.addProperty("apply_user_id", member_int_id);
		object.addProperty("isNianjia", isNianjia() ? 1 : 0);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_int_id", member_int_id);
		paramMap.put("formtype", formtype);
		paramMap.put("selected_member_ids", selected_member_ids);
		paramMap.put("ext", object.toString());

		getDataFromServer(Request.Method.POST, ServerUrl.URL_APPFORMPOST_ADD1, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						// Any response that reaches this listener counts as success: the ids are
						// saved and the screen closes with RESULT_OK.
						hideWaitingDialog();
						try {
							// 记住本次审批人，下次请假时预填
							approvalLiuchengManager.writeLEAVE(selected_member_ids);
							ShowUtils.showToast(response.getDescription());
							setResult(RESULT_OK);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			// Reads the member list the picker put back; only its first entry is used.
			ArrayList<DeptOrMemberBean> list = (ArrayList<DeptOrMemberBean>) data
					.getSerializableExtra("memberBeanList");
			if (list == null || list.size() == 0) {
				return;
			}
			DeptOrMemberBean memberBean = list.get(0);
			boolean isExist = false;
			for (int i = 0; i < approverList.size(); i++) {
				// Duplicates are detected by id; a member already in the grid is rejected.
				if (approverList.get(i).getId().equals(memberBean.getId())) {
					ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
					isExist = true;
					break;
				}
			}
			// The applicant, matched by the stored user id, cannot be an approver; both checks
			// always run, so both messages can appear together.
			boolean isSelf = memberBean.getId().equals(sharedPreferenceManager.readUserId());
			if (isSelf) {
				ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
			}
			if (!isExist && !isSelf) {
				// New approvers are appended, so they come last in the comma-joined id order.
				approverList.add(memberBean);
				vacaterAdapter.notifyDataSetChanged();
			}
		}
	}
}
