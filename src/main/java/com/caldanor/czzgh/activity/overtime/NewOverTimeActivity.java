/*
 * Builds and submits an overtime application. The chosen overtime type, time slot, length and
 * compensation method live in four string fields. Each click in onClick sets one of them, and
 * refreshChoices redraws every option from those fields, showing the time slot row on workdays and
 * the length row on rest days. Approvers live in approverList: they are preloaded from the last
 * overtime application, removed by tapping them, and added one at a time through the contact
 * picker. prepareSubmit joins their ids and checks the form, sendVacate posts the choices as a
 * JSON ext field, and a successful response saves the approver ids for next time and closes with
 * RESULT_OK.
 */
package com.caldanor.czzgh.activity.overtime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import com.caldanor.czzgh.bean.form.OverTimeBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.widget.MyGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 加班申请 (formtype 1016)
 * 工作日加班选时间段，休息日加班选半天或全天；兑换方式为工资或调休
 */
public class NewOverTimeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as the formtype request parameter with every submission.
	 */
	private String formtype = "1016";// 加班表单
	SharedPreferencesManager sharedPreferenceManager = null;
	private TimePickerShow timePickerShow;

	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle, txtRight;

	private TextView type_tv1, type_tv2;// 加班类型：工作日，休息日
	private EditText overtime_date_et;// 加班日期
	private View shijianduan_layout, length_layout;
	private TextView shijianduan_tv1, shijianduan_tv2;// 时间段：19:00~22:00，22:00以后
	private TextView length_tv1, length_tv2;// 加班时长：半天，全天
	private TextView duihuan_tv1, duihuan_tv2;// 兑换方式：工资，调休
	private EditText vacate_reason;// 加班事由
	private Button commit_audit;

	/**
	 * Defaults shown before any click: workday, the first time slot, half day and time off in
	 * lieu. Fields keep their values while their row is hidden, but sendVacate sends only the one
	 * that fits the chosen type.
	 */
	private String overtime_type = OverTimeBean.overtime_type_gongzuori;
	private String shijianduan = OverTimeBean.shijianduan_19;
	private String length = OverTimeBean.bantian;
	private String duihuanfangshi = OverTimeBean.duihuanfangshi_tiaoxiu;

	private MyGridView vacater_gridView;
	private VacaterAdapter vacaterAdapter;
	/**
	 * Approvers in submit order. The grid's adapter reads this list, so any change needs
	 * notifyDataSetChanged.
	 */
	private ArrayList<DeptOrMemberBean> approverList = new ArrayList<DeptOrMemberBean>();
	/**
	 * Passed to the contact picker as its starting selection, and cleared before each launch so
	 * the picker opens with nothing selected.
	 */
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
	/**
	 * Preloaded with the saved ids, then rebuilt from approverList in prepareSubmit; the success
	 * callback saves whatever it holds at that point.
	 */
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
		// Keeps the keyboard hidden when the screen opens, even though the date and reason fields
		// are EditTexts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_new_overtime;
	}

	@Override
	public void initViews(Context context, View root) {
		initHead();
		sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
		timePickerShow = new TimePickerShow(this);

		type_tv1 = (TextView) findViewById(R.id.type_tv1);
		type_tv2 = (TextView) findViewById(R.id.type_tv2);
		overtime_date_et = (EditText) findViewById(R.id.overtime_date_et);
		shijianduan_layout = findViewById(R.id.shijianduan_layout);
		length_layout = findViewById(R.id.length_layout);
		shijianduan_tv1 = (TextView) findViewById(R.id.shijianduan_tv1);
		shijianduan_tv2 = (TextView) findViewById(R.id.shijianduan_tv2);
		length_tv1 = (TextView) findViewById(R.id.length_tv1);
		length_tv2 = (TextView) findViewById(R.id.length_tv2);
		duihuan_tv1 = (TextView) findViewById(R.id.duihuan_tv1);
		duihuan_tv2 = (TextView) findViewById(R.id.duihuan_tv2);
		vacate_reason = (EditText) findViewById(R.id.vacate_reason);
		commit_audit = (Button) findViewById(R.id.commit_audit);

		// The date defaults to today without hours and minutes. Tapping the field opens a date
		// picker that writes back into it.
		overtime_date_et.setText(Utils.getDateStringWithOutHM(new Date()));

		vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
		vacater_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		vacater_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击审批人则移除，最后一项为添加审批人
				if (position < parent.getCount() - 1) {
					// Positions before the trailing add cell match approverList indices one to
					// one, so removing at position removes that approver.
					approverList.remove(position);
					vacaterAdapter.notifyDataSetChanged();
				} else {
					Intent peopleIntent = new Intent();
					peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
					memberBeanList.clear();
					peopleIntent.putExtra("memberBeanList", memberBeanList);
					peopleIntent.putExtra("isSingleSelection", true);
					// Request code 100 is the one onActivityResult checks. With single selection,
					// one member comes back per trip.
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
		txtTitle.setText(R.string.overtime_title_add_str);
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		type_tv1.setOnClickListener(this);
		type_tv2.setOnClickListener(this);
		overtime_date_et.setOnClickListener(this);
		shijianduan_tv1.setOnClickListener(this);
		shijianduan_tv2.setOnClickListener(this);
		length_tv1.setOnClickListener(this);
		length_tv2.setOnClickListener(this);
		duihuan_tv1.setOnClickListener(this);
		duihuan_tv2.setOnClickListener(this);
		commit_audit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// The adapter wraps approverList itself, so later edits to the list show after
		// notifyDataSetChanged.
		vacaterAdapter = new VacaterAdapter(this, approverList);
		vacater_gridView.setAdapter(vacaterAdapter);
		initApproval();
		refreshChoices();
	}

	/**
	 * 上次加班申请的审批人
	 */
	private void initApproval() {
		approvalLiuchengManager = ApprovalLiuchengManager.getApprovalLiucheng();
		selected_member_ids = approvalLiuchengManager.getOVERTIME();
		// The saved id string is turned into member beans and appended to the list the grid shows.
		approverList.addAll(approvalLiuchengManager.changeToMemberBean(selected_member_ids));
	}

	/**
	 * 按当前选择刷新各选项的选中状态；工作日显示时间段，休息日显示时长
	 */
	private void refreshChoices() {
		// One boolean drives both rows: workday shows the time slot row and hides length, rest day
		// the reverse. Each pair of option views is selected from one field, so one of each pair
		// is selected as long as the field holds one of its two constants.
		boolean gongzuori = OverTimeBean.overtime_type_gongzuori.equals(overtime_type);
		type_tv1.setSelected(gongzuori);
		type_tv2.setSelected(!gongzuori);
		shijianduan_layout.setVisibility(gongzuori ? View.VISIBLE : View.GONE);
		length_layout.setVisibility(gongzuori ? View.GONE : View.VISIBLE);
		shijianduan_tv1.setSelected(OverTimeBean.shijianduan_19.equals(shijianduan));
		shijianduan_tv2.setSelected(OverTimeBean.shijianduan_22.equals(shijianduan));
		length_tv1.setSelected(OverTimeBean.bantian.equals(length));
		length_tv2.setSelected(OverTimeBean.quantian.equals(length));
		duihuan_tv1.setSelected(OverTimeBean.duihuanfangshi_gongzi.equals(duihuanfangshi));
		duihuan_tv2.setSelected(OverTimeBean.duihuanfangshi_tiaoxiu.equals(duihuanfangshi));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_tv1:
			overtime_type = OverTimeBean.overtime_type_gongzuori;
			refreshChoices();
			break;
		case R.id.type_tv2:
			overtime_type = OverTimeBean.overtime_type_xiuxiri;
			refreshChoices();
			break;
		case R.id.overtime_date_et:
			// The picker writes the chosen date into the field; prepareSubmit only checks that it
			// is not empty.
			timePickerShow.datePickerAlertDialog(overtime_date_et);
			break;
		case R.id.shijianduan_tv1:
			shijianduan = OverTimeBean.shijianduan_19;
			refreshChoices();
			break;
		case R.id.shijianduan_tv2:
			shijianduan = OverTimeBean.shijianduan_22;
			refreshChoices();
			break;
		case R.id.length_tv1:
			length = OverTimeBean.bantian;
			refreshChoices();
			break;
		case R.id.length_tv2:
			length = OverTimeBean.quantian;
			refreshChoices();
			break;
		case R.id.duihuan_tv1:
			duihuanfangshi = OverTimeBean.duihuanfangshi_gongzi;
			refreshChoices();
			break;
		case R.id.duihuan_tv2:
			duihuanfangshi = OverTimeBean.duihuanfangshi_tiaoxiu;
			refreshChoices();
			break;
		case R.id.commit_audit:
			prepareSubmit();
			break;
		default:
			break;
		}
	}

	private void prepareSubmit() {
		// 审批人按列表顺序用逗号连接，列表为空时为空
		selected_member_ids = "";
		// For example, approvers with ids "12" and "34" give "12,34"; a single approver gives just
		// its id.
		for (int i = 0; i < approverList.size(); i++) {
			if (i == 0) {
				selected_member_ids = approverList.get(i).getId();
			} else {
				selected_member_ids = selected_member_ids + "," + approverList.get(i).getId();
			}
		}
		// Checks run in this order and stop at the first failure with a toast: the date, a
		// non-blank reason, then at least one approver.
		if (TextUtils.isEmpty(overtime_date_et.getText().toString())) {
			ShowUtils.showToast("请选择加班日期");
		} else if (TextUtils.isEmpty(vacate_reason.getText().toString().trim())) {
			ShowUtils.showToast("请输入加班事由");
		} else if (TextUtils.isEmpty(selected_member_ids)) {
			ShowUtils.showToast("请选择审批人");
		} else {
			ShowUtils.hideSoftInput(this);
			sendVacate();
		}
	}

	/**
	 * 提交加班申请，表单内容放在 ext 里
	 */
	private void sendVacate() {
		showWaitingDialog();
		// The applicant's id goes into the request as member_int_id and into ext as apply_user_id.
		String member_int_id = sharedPreferenceManager.readUserId();
		boolean gongzuori = OverTimeBean.overtime_type_gongzuori.equals(overtime_type);
		JsonObject object = new JsonObject();
		object.addProperty("overtime_type", overtime_type);
		object.addProperty("overtime_time", overtime_date_et.getText().toString());
		// 休息日按半天 0.5 天、全天 1 天计；工作日按时间段计
		object.addProperty("overtime_length", gongzuori ? "" : (OverTimeBean.bantian.equals(length) ? "0.5" : "1"));
		// The time slot is sent only for workdays and is blank otherwise, the reverse of the
		// length rule above, so one of the two carries a value.
		object.addProperty("shijianduan", gongzuori ? shijianduan : "");
		object.addProperty("duihuanfangshi", duihuanfangshi);
		object.addProperty("remark", vacate_reason.getText().toString().trim());
		object.addProperty("apply_user_id", member_int_id);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("member_int_id", member_int_id);
		paramMap.put("formtype", formtype);
		paramMap.put("selected_member_ids", selected_member_ids);
		// The whole form travels as one JSON string in ext, next to the plain parameters.
		paramMap.put("ext", object.toString());

		getDataFromServer(Request.Method.POST, ServerUrl.URL_APPFORMPOST_ADD1, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						hideWaitingDialog();
						// If anything in this block throws, the stack trace is printed and the
						// screen stays open with the waiting dialog already hidden.
						try {
							// 记住本次审批人，下次加班申请时预填
							approvalLiuchengManager.writeOVERTIME(selected_member_ids);
							ShowUtils.showToast(response.getDescription());
							// RESULT_OK tells the launching screen an application was created; no
							// data is returned.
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
			// Only the first returned member is used, matching the single-selection request.
			ArrayList<DeptOrMemberBean> list = (ArrayList<DeptOrMemberBean>) data
					.getSerializableExtra("memberBeanList");
			if (list == null || list.size() == 0) {
				return;
			}
			DeptOrMemberBean memberBean = list.get(0);
			boolean isExist = false;
			for (int i = 0; i < approverList.size(); i++) {
				// Compared by id, so picking the same person again is rejected even when the bean
				// is a different object.
				if (approverList.get(i).getId().equals(memberBean.getId())) {
					ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
					isExist = true;
					break;
				}
			}
			// Compared against the logged-in user's id. Both checks can fail at once, and each
			// then shows its own toast.
			boolean isSelf = memberBean.getId().equals(sharedPreferenceManager.readUserId());
			if (isSelf) {
				ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
			}
			// The approver is added only when neither check failed.
			if (!isExist && !isSelf) {
				approverList.add(memberBean);
				vacaterAdapter.notifyDataSetChanged();
			}
		}
	}
}
