/*
 * Fills in a new work-plan entry or edits an existing one, then hands it back to the screen that
 * started it. The "flag" extra chooses the mode: "0" starts a new entry dated by the "startTime"
 * extra, "1" edits a passed-in entry locally, and "2" edits it and posts the change to the server
 * first. The participant and department fields are filled from two selector screens. Their results
 * arrive in onActivityResult, which keeps presentUserId and memberBeanList in step with the names
 * shown. Saving builds mBean from the field texts and returns it under "workPlanItemBean" with
 * RESULT_OK.
 */
package com.caldanor.czzgh.activity.workplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.activity.contact.select2.DepartSelectListActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.workplan.WorkPlanItemBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AddPlanItemActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Entry built from the form on save; editWeekPlanItem sends it, and both save paths return it
	 * to the caller.
	 */
	private WorkPlanItemBean mBean;
	private ImageView backImageView;// 返回按钮
	private LinearLayout barItem;// 仅头部
	private TextView txtTitle;// 头部文字
	private TextView txtRight;// 头部右边文字
	private String returnCode;
	private String description;
	private String workplanTime;
	private EditText plan_date;
	private EditText plan_time;
	private EditText plan_adress;
	private EditText plan_content;
	private EditText present_people;
	private EditText plan_dept;
	private EditText plan_comments;
	private TextView plan_keep;
	private String planDate;
	private String planTime;
	private String planAdress;
	private String planContent;
	private String presentPeople;
	private String planDept;
	private String planComments;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private TimePickerShow timePickerShow;
	/**
	 * Comma-separated participant ids saved as the entry's participantsid; seeded from the edited
	 * entry and replaced by each participant pick.
	 */
	private String presentUserId;
	private String presentUserName;
	private DeptOrMemberBean memberBean;
	/**
	 * Participants currently selected, passed to the contact selector as the current selection and
	 * replaced by the list it returns.
	 */
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<>();
	private String flag = "0";// 0表示新增，1和2表示修改
	/**
	 * Entry being edited, read from the extras only when flag is "1" or "2"; stays null for a new
	 * entry.
	 */
	private WorkPlanItemBean workPlanItemBean = null;
	/**
	 * Department picked in the single-choice selector; only its name reaches the saved entry,
	 * through plan_dept's text.
	 */
	DeptOrMemberBean selectDepart = null;
	private String presentPeopleIds;

	@Override
	public void initViews(Context context, View root) {
		// Mode is read first because initHead and the prefill below both depend on it.
		flag = getIntent().getExtras().getString("flag");
		if (flag.equals("1") || flag.equals("2")) {
			workPlanItemBean = (WorkPlanItemBean) getIntent().getExtras()
					.get("workPlanItemBean");
		}
		initHead();
		Date date = new Date();
		String currDate = sdf1.format(date);
		// A new entry starts on the date the caller passed as "startTime". The other modes start
		// on today as yyyy-MM-dd until the edited entry's date overwrites it below.
		if (flag.equals("0")) {
			currDate = getIntent().getStringExtra("startTime");
		}

		timePickerShow = new TimePickerShow(mContext);
		plan_date = (EditText) findViewById(R.id.plan_date);
		plan_date.setText(currDate);
		plan_date.setOnClickListener(this);

		plan_time = (EditText) findViewById(R.id.plan_time);
		plan_adress = (EditText) findViewById(R.id.plan_adress);

		plan_content = (EditText) findViewById(R.id.plan_content);
		present_people = (EditText) findViewById(R.id.present_people);
		present_people.setOnClickListener(this);

		plan_dept = (EditText) findViewById(R.id.plan_dept);
		plan_dept.setOnClickListener(this);

		plan_comments = (EditText) findViewById(R.id.plan_comments);

		plan_keep = (TextView) findViewById(R.id.plan_keep);

		// Edit modes overwrite the defaults with the stored entry, including presentUserId, so an
		// untouched participant list still saves its ids.
		if (workPlanItemBean != null) {
			plan_date.setText(workPlanItemBean.getPlan_datestr());
			plan_time.setText(workPlanItemBean.getPlan_timestr());
			plan_adress.setText(workPlanItemBean.getPlan_place());
			plan_content.setText(workPlanItemBean.getPlan_content());
			present_people.setText(workPlanItemBean.getParticipants());
			plan_dept.setText(workPlanItemBean.getDeptname());
			plan_comments.setText(workPlanItemBean.getRemark());
			presentUserId = workPlanItemBean.getParticipantsid();
		}

		plan_keep.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// Only content and responsible department are required; date, time, place,
				// participants and remarks may be saved empty.
				if (plan_content.getText().toString().isEmpty()) {
					Toast.makeText(AddPlanItemActivity.this, "请输入工作内容!",
							Toast.LENGTH_SHORT).show();
				} else if (plan_dept.getText().toString().isEmpty()) {
					Toast.makeText(AddPlanItemActivity.this, "请输入责任部门!",
							Toast.LENGTH_SHORT).show();
				} else {
					mBean = new WorkPlanItemBean();
					planDate = plan_date.getText().toString();
					planTime = plan_time.getText().toString();
					planAdress = plan_adress.getText().toString();
					planContent = plan_content.getText().toString();
					presentPeople = present_people.getText().toString();
					planDept = plan_dept.getText().toString();
					planComments = plan_comments.getText().toString();
					// Carrying the stored id over lets the caller and the server match the edited
					// entry; a new entry leaves it unset.
					if (workPlanItemBean != null) {
						mBean.setInt_id(workPlanItemBean.getInt_id());
					}
					mBean.setPlan_datestr(planDate);
					mBean.setPlan_timestr(planTime);
					mBean.setPlan_place(planAdress);
					mBean.setPlan_content(planContent);
					mBean.setParticipants(presentPeople);
					mBean.setParticipantsid(presentUserId);
					mBean.setDeptname(planDept);
					mBean.setRemark(planComments);

					// Modes "0" and "1" return the entry without any network call; only mode "2"
					// saves to the server before finishing.
					if (flag.equals("1") || flag.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("workPlanItemBean", mBean);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// 修改工作计划
						editWeekPlanItem();
					}
				}
			}

		});
	}

	/**
	 * Posts mBean's fields to the edit endpoint under the server's parameter names, sending the
	 * stored id as planchild_id. On a response it closes the waiting dialog, shows a success toast
	 * and returns the same mBean to the caller. Request errors go to the inherited mErrorListener.
	 */
	private void editWeekPlanItem() {
		showWaitingDialog();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("planchild_id", mBean.getInt_id());
		paramMap.put("plan_datestr", mBean.getPlan_datestr());
		paramMap.put("plan_timestr", mBean.getPlan_timestr());
		paramMap.put("plan_place", mBean.getPlan_place());
		paramMap.put("plan_content", mBean.getPlan_content());
		paramMap.put("participantsId", mBean.getParticipantsid());
		paramMap.put("participants", mBean.getParticipants());
		paramMap.put("deptname", mBean.getDeptname());
		paramMap.put("remark", mBean.getRemark());

		String url = ServerUrl.URL_editWeekPlanItem;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel result) {
						try {
							stopProgressDialog();
							Toast.makeText(mContext, "修改工作计划成功！",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.putExtra("workPlanItemBean", mBean);
							setResult(RESULT_OK, intent);
							finish();

						} catch (Exception e) {
							// Any exception while finishing is shown as a toast with its text.
							stopProgressDialog();
							Toast.makeText(getBaseContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, mErrorListener);
	}

	/**
	 * 初始化title
	 */
	private void initHead() {
		// Header views are looked up inside the add_planitem_mume bar. The title follows the mode,
		// while the right-hand text is hidden and its click handler does nothing.
		barItem = (LinearLayout) findViewById(R.id.add_planitem_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);

		backImageView.setVisibility(View.VISIBLE);
		if (flag.equals("1") || flag.equals("2")) {
			txtTitle.setText("修改工作计划");
		} else {
			txtTitle.setText("新增工作计划");
		}
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setVisibility(View.GONE);

		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaves without setting a result, so the caller receives no entry.
				finish();
			}
		});
		txtRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_add_planitem;
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void onClick(View v) {
		// Only the date, participant and department fields open pickers; time, place, content and
		// remarks are typed directly.
		switch (v.getId()) {
		case R.id.plan_date:
			// The picker writes the chosen date into plan_date.
			timePickerShow.datePickerAlertDialog(plan_date);
			break;

		case R.id.present_people:
			Intent peopleIntent = new Intent();
			peopleIntent.setClass(this, ContactsSelectListActivity.class);

			// Rebuilds the current selection from the bean's comma-separated names and ids, paired
			// by index, until a pick replaces it. The ids string must have at least as many
			// entries as the names string.
			if ((flag.equals("1") || flag.equals("2")) && memberBeanList.isEmpty()) {
				String[] selectedpeopleName = workPlanItemBean
						.getParticipants().toString().split(",");
				String[] selectedpeopleId = workPlanItemBean.getParticipantsid()
						.toString().split(",");
				for (int i = 0; i < selectedpeopleName.length; i++) {
					DeptOrMemberBean bean = new DeptOrMemberBean();
					bean.setName(selectedpeopleName[i]);
					bean.setId(selectedpeopleId[i]);
					memberBeanList.add(bean);
				}
			}

			// Request code 100 with multiple selection allowed; the answer is read in
			// onActivityResult.
			peopleIntent.putExtra("memberBeanList", memberBeanList);
			peopleIntent.putExtra("isSingleSelection", false);
			startActivityForResult(peopleIntent, 100);
			break;
		case R.id.plan_dept:
			// 责任部门
			Intent yongcheIntent = new Intent();
			yongcheIntent.setClass(mContext, DepartSelectListActivity.class);
			// The department picker opens with an empty preselection, single choice, under request
			// code 101.
			yongcheIntent.putExtra("memberBeanList", new ArrayList<DeptOrMemberBean>());
			yongcheIntent.putExtra("isSingleSelection", true);
			startActivityForResult(yongcheIntent, 101);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selector leaves every field unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				memberBean = (DeptOrMemberBean) data
						.getSerializableExtra("memberBean");
				// The returned list replaces memberBeanList, so the next opening of the selector
				// starts from this pick.
				memberBeanList = (ArrayList<DeptOrMemberBean>) data
						.getSerializableExtra("memberBeanList");
				StringBuffer s = new StringBuffer();
				StringBuffer s_name = new StringBuffer();
				// Joins ids and names with commas and no trailing separator. Two picks named A and
				// B with ids 3 and 7 give "3,7" and "A,B"; an empty list gives two empty strings.
				for (int i = 0; i < memberBeanList.size(); i++) {
					if (i == memberBeanList.size() - 1) {
						s.append(memberBeanList.get(i).getId());
						s_name.append(memberBeanList.get(i).getName());
					} else {
						s.append(memberBeanList.get(i).getId()).append(",");
						s_name.append(memberBeanList.get(i).getName()).append(
								",");
					}
				}
				presentUserId = s.toString();
				presentUserName = s_name.toString();
				present_people.setText(s_name.toString());

				break;
			case 101:
				// 责任部门单选
				DeptOrMemberBean dep = (DeptOrMemberBean) ((ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList")).get(0);
				selectDepart = dep;
				plan_dept.setText(selectDepart.getName());
				break;

			default:
				break;
			}
		}
	}
}
