/*
 * Collects a business-trip request and posts it as a form with type 1030. The approver grid starts
 * filled from approver ids that ApprovalLiuchengManager saved after an earlier successful
 * submission. Contact picks go through ContactsSelectListActivity under request code 100
 * (approver), select_driver or select_chuchamamber, and onActivityResult routes each result into
 * approverList, driver or chuchamemberList. Submitting runs prepareSubmit, which checks that a
 * route and at least one approver are present, and then sendVacate. On a successful response the
 * approver ids are saved again and the screen finishes with RESULT_OK, which makes the list screen
 * reload.
 */
package com.caldanor.czzgh.activity.chucha;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.ApprovalLiuchengManager;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.adapter.ChuchaSelectedMemberAdapter;
import com.caldanor.czzgh.adapter.VacaterAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DataUtils;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.ItemView;
import com.caldanor.czzgh.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新增出差
 * 
 */
public class NewChuchaActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout barItem ;
	private ImageView backImageView ;
	private TextView txtTitle ;
	private TextView txtRight ;
	/**
	 * Sent as the "formtype" parameter and matches the formType the list screen queries.
	 */
	private String formtype = "1030";
	private ItemView start_time_iv, end_time_iv,chucha_shiyou_iv,shisu_iv,jiaotong_iv;
	private EditText remark_et,chucha_luxian_et;
	private String startTime, endTime, remark, member_int_id;
	private Button commit_audit;

	// 审批人列表
	private ArrayList<DeptOrMemberBean> approverList = new ArrayList<DeptOrMemberBean>();
	/**
	 * Passed to the contact picker cleared, and afterwards replaced by the list the picker
	 * returns.
	 */
	private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
	private DeptOrMemberBean memberBean;
	private MyGridView vacater_gridView;
	private VacaterAdapter vacaterAdapter;
	private String selected_member_ids;

	private ChuchaSelectedMemberAdapter chuchaSelectedMemberAdapter=null;
	/**
	 * Whenever this list is non-empty, index 0 is a header row holding column titles rather than a
	 * real member. sendVacate skips it, and deleteOnMember clears the list when only the header is
	 * left.
	 */
	private ArrayList<DeptOrMemberBean>  chuchamemberList= new ArrayList<DeptOrMemberBean>();
	private ArrayList<DeptOrMemberBean>  chuchamemberListTemp= new ArrayList<DeptOrMemberBean>();
	SharedPreferencesManager sharedPreferenceManager = null;

	private ItemView jiashiyuan_iv,chepai_iv;

	/**
	 * Stays null until a driver is picked. While it is null, driver_id and driver_name are left
	 * out of the submitted ext JSON.
	 */
	private DeptOrMemberBean driver=null;
	
	/**
	 * Request code for picking the driver through jiashiyuan_iv.
	 */
	public final int select_driver=89898;// 选择用车人
	
	/**
	 * Request code for adding a travel member through the add_tv button.
	 */
	public final int select_chuchamamber=89899;// 选择出差成员
	
	@Override
	public void initViews(Context context, View view) {
		initHead();
		sharedPreferenceManager=new SharedPreferencesManager(DingDingApplication.applicationContext);
		commit_audit = (Button) findViewById(R.id.commit_audit);
		commit_audit.setOnClickListener(this);

		start_time_iv = (ItemView) findViewById(R.id.start_time_iv);
		end_time_iv = (ItemView) findViewById(R.id.end_time_iv);
		chucha_shiyou_iv = (ItemView) findViewById(R.id.chucha_shiyou_iv);
		shisu_iv = (ItemView) findViewById(R.id.shisu_iv);
		jiaotong_iv = (ItemView) findViewById(R.id.jiaotong_iv);
		jiashiyuan_iv = (ItemView) findViewById(R.id.jiashiyuan_iv);
		chepai_iv = (ItemView) findViewById(R.id.chepai_iv);
		
		chucha_luxian_et = (EditText) findViewById(R.id.chucha_luxian_et);
		remark_et = (EditText) findViewById(R.id.remark_et);
		jiaotong_iv.setDatas( DataUtils.getTrafics(new HashMap<>()), false);
		shisu_iv.setDatas( DataUtils.getShisus(new HashMap<>()), true,true);
		vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
		vacater_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 选中时不变色；
		vacater_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// The grid shows one cell after the approvers, which acts as the add button.
				// Tapping any other cell removes that approver immediately.
				if (position < parent.getCount() - 1) {// 最后一个为添加成员按钮
					approverList.remove(position);
					vacaterAdapter.notifyDataSetChanged();
				} else {
					Intent peopleIntent = new Intent();
					peopleIntent.setClass(mContext,
							ContactsSelectListActivity.class);
					memberBeanList.clear();
					// An empty list is sent as memberBeanList, and single selection is requested.
					peopleIntent.putExtra("memberBeanList", memberBeanList);
					peopleIntent.putExtra("isSingleSelection", true);// 不传默认为多选
					startActivityForResult(peopleIntent, 100);
				}
			}
			
		});
	}
	
	private void initHead(){
		barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);

		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText("出差申请");
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.GONE);
	}

	private View.OnClickListener onBackClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void bindListener() {
		findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent peopleIntent = new Intent();
				peopleIntent.setClass(mContext,
						ContactsSelectListActivity.class);
				chuchamemberListTemp.clear();
				peopleIntent.putExtra("memberBeanList", chuchamemberListTemp);
				peopleIntent.putExtra("isSingleSelection", true);// 不传默认为多选
				startActivityForResult(peopleIntent,select_chuchamamber);
			}
		});
		jiashiyuan_iv.setOnClickListener(this);
	}


	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		vacaterAdapter = new VacaterAdapter(this, approverList);
		vacater_gridView.setAdapter(vacaterAdapter);
		initApproval();
		final ListView listview = (ListView) findViewById(R.id.mylistview);
		chuchaSelectedMemberAdapter=new ChuchaSelectedMemberAdapter(NewChuchaActivity.this, chuchamemberList);
		chuchaSelectedMemberAdapter.setNewChuchaActivity(this);
		listview.setAdapter(chuchaSelectedMemberAdapter);

	}
	
	private ApprovalLiuchengManager approvalLiuchengManager=null;
	/**
	 * Pre-fills approvers from the id string stored by writeCHUCHA after the last successful
	 * submission, which is the comma-joined list prepareSubmit builds.
	 */
	private void initApproval(){
		approvalLiuchengManager=ApprovalLiuchengManager.getApprovalLiucheng();
		selected_member_ids=approvalLiuchengManager.getCHUCHA();
		approverList.addAll(approvalLiuchengManager.changeToMemberBean(selected_member_ids));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == RESULT_OK) {
			memberBean = (DeptOrMemberBean) data
					.getSerializableExtra("memberBean");
			memberBeanList = (ArrayList<DeptOrMemberBean>) data
					.getSerializableExtra("memberBeanList");
			// The separate "memberBean" extra is overwritten here, so the approver always comes
			// from the first element of the returned list.
			memberBean = memberBeanList.get(0);
			// 检测该成员是否已经在列表中了
			boolean isExist = false;
			for (int i = 0; i < approverList.size(); i++) {
				if (approverList.get(i).getId().equals(memberBean.getId())) {
					ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
					isExist = true;
					break;
				}
			}
			boolean isSelf = false;
			if (memberBean.getId().equals(sharedPreferenceManager.readUserId())) {
				ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
				isSelf = true;
			}
			if (!isExist && !isSelf)
				approverList.add(memberBean);
			if (approverList.size() > 0)
				vacaterAdapter.notifyDataSetChanged();
		}else if(requestCode == select_driver && resultCode == RESULT_OK){
			ArrayList<DeptOrMemberBean> memberBeanList= (ArrayList<DeptOrMemberBean>) data
					.getSerializableExtra("memberBeanList");
			// An empty pick result leaves the previously chosen driver unchanged.
			if(memberBeanList.size()>0){
				driver=memberBeanList.get(0);
				jiashiyuan_iv.setValue(driver.getName());
			}
		}else if(requestCode == select_chuchamamber && resultCode == RESULT_OK){
			ArrayList<DeptOrMemberBean> memberBeanList= (ArrayList<DeptOrMemberBean>) data
					.getSerializableExtra("memberBeanList");
			DeptOrMemberBean memberBean=memberBeanList.get(0);
			boolean isExist=false;
			// Duplicates are detected by id. A repeated pick only shows a toast and leaves the
			// list as it was.
			for(int i=0;i<chuchamemberList.size();i++){
				if(chuchamemberList.get(i).getId().equals(memberBean.getId())){
					ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
					isExist=true;
					break;
				}
			}
			if(!isExist){
				// 首行为表头
				if(chuchamemberList.size()==0){
					DeptOrMemberBean departMamber=new DeptOrMemberBean();
					departMamber.setName("姓名");
					departMamber.setDept_name("科室");
					departMamber.setJob("职务");
					chuchamemberList.add(departMamber);
				}
				chuchamemberList.add(memberBean);
			}
			if(chuchamemberList.size()>0)
				chuchaSelectedMemberAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_new_chucha;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_audit:
			prepareSubmit();
			break;
		case R.id.jiashiyuan_iv:
			Intent peopleIntent = new Intent();
			peopleIntent.setClass(mContext,	ContactsSelectListActivity.class);
			memberBeanList.clear();
			peopleIntent.putExtra("memberBeanList", memberBeanList);
			peopleIntent.putExtra("isSingleSelection", true);// 不传默认为多选
			startActivityForResult(peopleIntent,select_driver);
			break;
			default:
			break;
		}

	}

	/**
	 * Joins approver ids in grid order with commas. For example, approvers with ids 5 and 9 give
	 * "5,9", and an empty grid leaves the string empty, which fails the check below.
	 */
	private void prepareSubmit() {
		selected_member_ids = "";
		for (int i = 0; i < approverList.size(); i++) {
			if (i == 0)
				selected_member_ids = approverList.get(i).getId();
			else if (i < approverList.size())
				selected_member_ids = selected_member_ids + ","
						+ approverList.get(i).getId();
		}
		// Only the route and the approver list are required. Start and end times and the other
		// fields are sent as they are.
		if (TextUtils.isEmpty(chucha_luxian_et.getText().toString())) {
			ShowUtils.showToast("请输入出差路线");
			return;
		}else if (TextUtils.isEmpty(selected_member_ids)) {
			ShowUtils.showToast("请选择审批人");
			return;
		}

		ShowUtils.hideSoftInput(this);
		showWaitingDialog();
		sendVacate();
	}



	// 请求发送 出差申请接口
	private void sendVacate() {
		LogX.getInstance().e("test", "图片上传结束");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The trip details travel as one JSON object serialized into the "ext" parameter, the same
		// field the list screen parses back into ChuchaItem.
		JsonObject object = new JsonObject();
		member_int_id = sharedPreferenceManager.readUserId();
		startTime = start_time_iv.getValue();
		endTime = end_time_iv.getValue();
		remark = remark_et.getText().toString();
		
		object.addProperty("remark", remark);
		object.addProperty("starttime", startTime);
		object.addProperty("endtime", endTime);
		object.addProperty("route", chucha_luxian_et.getText().toString());
		object.addProperty("away_reason", chucha_shiyou_iv.getValue());
		object.addProperty("eat_type", shisu_iv.getSelectValue());
		object.addProperty("travel_type", jiaotong_iv.getSelectValue());
		if(driver!=null){
			object.addProperty("driver_id", driver.getId());
			object.addProperty("driver_name", driver.getName());
		}
		object.addProperty("car_number", chepai_iv.getValue());
		showWaitingDialog();
		paramMap.put("ext", object.toString());
		paramMap.put("member_int_id", member_int_id);
		paramMap.put("formtype", formtype);
		paramMap.put("selected_member_ids", selected_member_ids);

		/*出差成员参数，跳过首行表头*/
		JsonArray awaymember_json=new JsonArray();
		// The loop starts at index 1 to skip the header row. Each member is sent with an empty
		// job.
		for(int i=1;chuchamemberList.size()>=1&&i<chuchamemberList.size();i++){
			DeptOrMemberBean	bean=chuchamemberList.get(i);
			JsonObject object1 = new JsonObject();
			object1.addProperty("away_member_id", bean.getId());
			object1.addProperty("dept_id", bean.getDept_id());
			object1.addProperty("job", "");
			awaymember_json.add(object1);
		}
		paramMap.put("awaymember_json", awaymember_json.toString());

		String url = ServerUrl.URL_APPFORMPOST_ADD1;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						try {
							// The approver ids are saved so the next new form starts with the same
							// approvers. RESULT_OK makes ChuchaManagerActivity reload page 1 under
							// request code 103.
							approvalLiuchengManager.writeCHUCHA(selected_member_ids);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

	}

	/**
	 * Removes the first member whose name matches. The break exits the for-each loop right after
	 * the removal, so iteration does not continue over the changed list. If only the header row
	 * remains, the whole list is cleared, and the next added member recreates the header.
	 */
	public void deleteOnMember(String name) {
		for(DeptOrMemberBean bean:chuchamemberList){
			if(bean.getName().equals(name)){
				chuchamemberList.remove(bean);
				break;
			}
		}
		// 只剩表头时清空
		if(chuchamemberList.size()==1)
			chuchamemberList.clear();
		chuchaSelectedMemberAdapter.notifyDataSetChanged();
	}

}
