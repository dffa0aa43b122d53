/*
 * Lets the user walk down a department tree fetched from a web service and pick a department that
 * has no children, returning it to the caller. Loading starts from parent id "0"; tapping an entry
 * flagged as a parent requests its children, and a non-empty reply replaces the shared list
 * contents and is stored in jsonArrays at the next depth. Back, from the title bar or the system
 * key, re-parses the array stored one depth up, or finishes at the top. Tapping any other entry
 * finishes with RESULT_OK and the department's name and id as extras.
 */
package com.caldanor.czzgh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.adapter.DeptInfoAdapter;
import com.caldanor.czzgh.bean.DeptInfoBean.DeptInfoBean;
import com.caldanor.czzgh.httpservice.WebServiceConstantsUtil;
import com.caldanor.czzgh.utils.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptInformationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageView back;
	private RelativeLayout barItem;
	private TextView title;
	private TextView right;
	/**
	 * The adapter is built on this same list instance, so clearing and refilling it followed by
	 * notifyDataSetChanged is how every screen change reaches the ListView.
	 */
	private List<DeptInfoBean> deptInfoList = new ArrayList<DeptInfoBean>();
	private DeptInfoAdapter deptInfoAdapter;
	private String returnCode;
	private ListView deptInfoListView = null;
	private String[][] deptInfoListViewArray;
	private String description;
	private DeptInfoBean deptInfoBean;
	private String parentIdString, isParentString;
	/**
	 * Raw resultList arrays indexed by depth; index 0 is never written, so depths 1 through 9 fit.
	 */
	private JSONArray[] jsonArrays = new JSONArray[10];
	/**
	 * Current depth: 0 before the first successful load, 1 for the top-level list, and one more
	 * for each drill-down that returned children.
	 */
	private int deptLever = 0;
	/**
	 * Value of the isparent field that marks an entry as having child departments.
	 */
	private String ISPARENT = "1";

	@Override
	public void initViews(Context mContext, View parentView) {
		
		initHead();
		deptInfoAdapter = new DeptInfoAdapter(DeptInformationActivity.this,
				deptInfoList);
		deptInfoListView = (ListView) findViewById(R.id.dept_list);
		deptInfoListView.setAdapter(deptInfoAdapter);
		deptInfoListView.setOnItemClickListener(this);
		// "0" is sent as the parent id to fetch the top-level departments.
		getIdentifyCode("0");
	}

	private void initHead() {
		barItem = (RelativeLayout) findViewById(R.id.dept_information_mume);
		back = (ImageView) barItem.findViewById(R.id.left_image);
		title = (TextView) barItem.findViewById(R.id.middle_name);
		right = (TextView) barItem.findViewById(R.id.right_title);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		title.setText(getResources().getString(R.string.dept_information));
		right.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		back();
	}
	private void back(){
		// At depth 2 this shows jsonArrays[1] and drops to depth 1; at depth 1 or 0 the activity
		// finishes instead.
		if (deptLever > 1) {
			JSONArray jsonArray = jsonArrays[deptLever - 1];
			List<DeptInfoBean> listDeptInfo = new ArrayList<DeptInfoBean>();
			// The depth drops even when the stored array parses to no entries, in which case the
			// list keeps its current rows.
			deptLever--;
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					new DeptInfoBean();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					DeptInfoBean bean = JsonUtil.parseJsonToBean(jsonObject,
							DeptInfoBean.class);
					listDeptInfo.add(bean);
				}
				if (listDeptInfo.size() > 0) {
					deptInfoList.clear();
					deptInfoList.addAll(listDeptInfo);
					deptInfoAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DeptInformationActivity.this.finish();
		}
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature only takes effect if it runs before the window's content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_dept_information;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeptInfoBean currDeptInfoBean = (DeptInfoBean) parent
				.getItemAtPosition(position);
		parentIdString = currDeptInfoBean.getInt_id();
		isParentString = currDeptInfoBean.getIsparent();
		// A parent entry drills down without finishing; everything else ends the picker with a
		// result.
		if (ISPARENT.equals(isParentString)) {
			getIdentifyCode(parentIdString);
		} else {
			Intent intent = new Intent();
			intent.putExtra("deptName", currDeptInfoBean.getDept_name());
			intent.putExtra("deptId", currDeptInfoBean.getInt_id());
			this.setResult(RESULT_OK, intent);
			finish();
		}

	}

	@SuppressLint("HandlerLeak")
	protected void getIdentifyCode(String idString) {
		startProgressDialog();
		Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		// The id goes out as the single argument arg0 of the getDeptByParent call.
		paramMap.put("arg0", idString);

		getDataFromServer(0, new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String jsonString = null;
				try {
					jsonString = (String) msg.obj;
					// An empty reply or the literal "-1" is treated as a failed call and nothing
					// in the list changes.
					if (TextUtils.isEmpty(jsonString)
							|| "-1".equals(jsonString)) {
						stopProgressDialog();
						Toast.makeText(DeptInformationActivity.this,
								"获取部门信息失败，请重试", Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					returnCode = jsonObjectRoot.getString("returnCode");
					description = jsonObjectRoot.getString("description");
					// resultList is read before returnCode is checked, so a reply without that key
					// lands in the JSONException branch and shows the network toast rather than
					// the server's description.
					JSONArray jsonArray = jsonObjectRoot
							.getJSONArray("resultList");
					// Success is judged by the last character only: "0" and "10" both pass, "01"
					// does not.
					if (returnCode.endsWith("0")) {
						stopProgressDialog();
						List<DeptInfoBean> listDeptInfo = new ArrayList<DeptInfoBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							new DeptInfoBean();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							DeptInfoBean bean = JsonUtil.parseJsonToBean(jsonObject,
									DeptInfoBean.class);
							listDeptInfo.add(bean);
						}
						// The level rises only when the list shows the child departments.
						if (listDeptInfo.size() > 0) {
							deptLever += 1;
							// Example: the first load moves depth 0 to 1 and stores the top list
							// at index 1; a drill-down then stores the children at index 2.
							jsonArrays[deptLever] = jsonArray;
							deptInfoList.clear();
							deptInfoList.addAll(listDeptInfo);
							deptInfoAdapter.notifyDataSetChanged();
						} else {
							// With no children the depth and list stay as they were, so back still
							// returns to the correct parent level.
							Toast.makeText(DeptInformationActivity.this,
									"没有部门信息", Toast.LENGTH_SHORT).show();
						}
					} else {
						stopProgressDialog();
						Toast.makeText(DeptInformationActivity.this,
								description, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					stopProgressDialog();
					Toast.makeText(DeptInformationActivity.this, "网络不可用",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					stopProgressDialog();
					e.printStackTrace();
				}
			}

		}, paramMap,
				WebServiceConstantsUtil.BaseConstants.REGISTER_WEBSERVICE_URL,
				"getDeptByParent", "http://ws.service.example/");
	}
}
