/*
 * Shows an approval detail by reusing VacateDetailActivity and adding two member lists and a block
 * of sleep and eat rows. initViews looks up these extra views after the parent's own setup.
 * handGongwujiedai takes the record's JSON and fills one list from ComeMemberList, the other from
 * WithMemberList, and the rows from the ext string inside formPostDto. Each list is shown through
 * PeitongSelectedMemberAdapter with a fixed header row first.
 */
package com.caldanor.czzgh.activity.yongcan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.adapter.PeitongSelectedMemberAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YongcanDetailActivity extends VacateDetailActivity {

	private ListView listview_laifang;
	private ListView listview_peitong;

	/**
	 * Rows 31–33 hold the sleep fields and rows 34–37 the eat fields. Each group can be hidden by
	 * a flag in ext, while its TextViews are still filled.
	 */
	private View des_layout31;
	private View des_layout32;
	private View des_layout33;
	private View des_layout34;
	private View des_layout35;
	private View des_layout36;
	private View des_layout37;

	private TextView des_tv31;
	private TextView des_tv32;
	private TextView des_tv33;
	private TextView des_tv34;
	private TextView des_tv35;
	private TextView des_tv36;
	private TextView des_tv37;

	@Override
	public void initViews(Context context, View root) {
		// The parent's views and setup come first; the lookups below only add this layout's extra
		// views.
		super.initViews(context, root);

		listview_laifang = (ListView) findViewById(R.id.listview_laifang);
		listview_peitong = (ListView) findViewById(R.id.listview_peitong);

		des_tv31 = (TextView) findViewById(R.id.des_tv31);
		des_tv32 = (TextView) findViewById(R.id.des_tv32);
		des_tv33 = (TextView) findViewById(R.id.des_tv33);
		des_tv34 = (TextView) findViewById(R.id.des_tv34);
		des_tv35 = (TextView) findViewById(R.id.des_tv35);
		des_tv36 = (TextView) findViewById(R.id.des_tv36);
		des_tv37 = (TextView) findViewById(R.id.des_tv37);

		des_layout31 = findViewById(R.id.des_layout31);
		des_layout32 = findViewById(R.id.des_layout32);
		des_layout33 = findViewById(R.id.des_layout33);
		des_layout34 = findViewById(R.id.des_layout34);
		des_layout35 = findViewById(R.id.des_layout35);
		des_layout36 = findViewById(R.id.des_layout36);
		des_layout37 = findViewById(R.id.des_layout37);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_vacate_detail_yongcan;
	}

	public static void skipYongcanDetailActivity(Context mContext,
			String vacateId) {
		Intent intent = new Intent(mContext, YongcanDetailActivity.class);
		intent.putExtra("vacateId", vacateId);
		mContext.startActivity(intent);
	}

	/**
	 * Builds the same Intent that skipYongcanDetailActivity starts, but leaves it to the caller to
	 * decide how to launch it. Being static with extra parameters, it does not replace the
	 * instance getIntent().
	 */
	public static Intent getIntent(Context mContext, String vacateId) {
		Intent intent = new Intent(mContext, YongcanDetailActivity.class);
		intent.putExtra("vacateId", vacateId);
		return intent;
	}

	@Override
	public void handGongwujiedai(String jsonString) {
		// Each list starts with a header row whose name and dept_name cells hold the column titles
		// for name and position, so an empty or failed list still shows one row.
		ArrayList<DeptOrMemberBean> laifangmemberList = new ArrayList<DeptOrMemberBean>();
		try {

			DeptOrMemberBean deptOrMemberBean = new DeptOrMemberBean();
			deptOrMemberBean.setName("姓名");
			deptOrMemberBean.setDept_name("职务");
			laifangmemberList.add(deptOrMemberBean);

			// If ComeMemberList is absent, optJSONArray gives null, the length() call throws, and
			// the general catch leaves only the header row in this list.
			JSONArray jsonArray = new JSONObject(jsonString)
					.optJSONArray("ComeMemberList");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// JsonUtil fills the bean from the object's fields, then name and dept_name are
				// overwritten from member_name and job, the two values the adapter's rows are
				// given.
				DeptOrMemberBean deptOrMemberBean1 = (DeptOrMemberBean) JsonUtil
						.parseJsonToBean(jsonObject, DeptOrMemberBean.class);
				deptOrMemberBean1.setName(jsonObject.optString("member_name"));
				deptOrMemberBean1.setDept_name(jsonObject.optString("job"));
				laifangmemberList.add(deptOrMemberBean1);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The section is made visible and given its adapter whether or not parsing succeeded,
		// keeping whatever rows were added before any failure.
		findViewById(R.id.laifang_lay).setVisibility(View.VISIBLE);

		PeitongSelectedMemberAdapter chuchaSelectedMemberAdapter = new PeitongSelectedMemberAdapter(
				this, laifangmemberList, null);
		listview_laifang.setAdapter(chuchaSelectedMemberAdapter);

		ArrayList<DeptOrMemberBean> peitongmemberList = new ArrayList<DeptOrMemberBean>();
		try {
			DeptOrMemberBean deptOrMemberBean = new DeptOrMemberBean();
			deptOrMemberBean.setName("姓名");
			deptOrMemberBean.setDept_name("职务");
			peitongmemberList.add(deptOrMemberBean);

			JSONArray jsonArray = new JSONObject(jsonString)
					.optJSONArray("WithMemberList");
			// The null test lets a record without WithMemberList keep just the header row and
			// still reach the formPostDto part below.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				DeptOrMemberBean deptOrMemberBean1 = (DeptOrMemberBean) JsonUtil
						.parseJsonToBean(jsonObject, DeptOrMemberBean.class);
				deptOrMemberBean1.setName(jsonObject.optString("member_name"));
				deptOrMemberBean1.setDept_name(jsonObject.optString("job"));
				peitongmemberList.add(deptOrMemberBean1);

			}

			// formPostDto is read only after the member rows are collected, so a failure here
			// still leaves those rows to display, while the detail rows keep whatever visibility
			// and text they already had.
			JSONObject jsonObject = new JSONObject(jsonString)
					.optJSONObject("formPostDto");
			// ext is a JSON object stored as a string inside formPostDto, so it is parsed a second
			// time.
			JSONObject jsonObject1 = new JSONObject(jsonObject.optString("ext"));
			int is_sleep = jsonObject1.optInt("is_sleep");
			// optInt returns 0 for a missing or non-numeric is_sleep, so such a record hides the
			// sleep rows just as an explicit 0 does. Any other value, for example 1, keeps them
			// visible; is_eat works the same way for rows 34–37.
			if (is_sleep == 0) {
				des_layout31.setVisibility(View.GONE);
				des_layout32.setVisibility(View.GONE);
				des_layout33.setVisibility(View.GONE);
			}
			int is_eat = jsonObject1.optInt("is_eat");
			if (is_eat == 0) {
				des_layout34.setVisibility(View.GONE);
				des_layout35.setVisibility(View.GONE);
				des_layout36.setVisibility(View.GONE);
				des_layout37.setVisibility(View.GONE);
			}

			des_tv31.setText(jsonObject1.optString("sleep_address"));
			des_tv32.setText(jsonObject1.optString("sleep_days"));
			des_tv33.setText(jsonObject1.optString("sleep_rooms"));

			des_tv34.setText(jsonObject1.optString("eat_address"));
			des_tv35.setText(jsonObject1.optString("eat_time"));
			des_tv36.setText(jsonObject1.optString("eat_num"));
			des_tv37.setText(jsonObject1.optString("eat_type"));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.peitong_lay).setVisibility(View.VISIBLE);

		PeitongSelectedMemberAdapter peitongSelectedMemberAdapter = new PeitongSelectedMemberAdapter(
				this, peitongmemberList, null);
		listview_peitong.setAdapter(peitongSelectedMemberAdapter);
	}

}
