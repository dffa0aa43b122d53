/*
 * A form for adding or editing a person's name, phone, department and gender. It returns the
 * result as a HuizhiBean in the result intent and sends nothing to the server. Callers start it
 * through one of the two skipActivity methods with startActivityForResult. Passing a bean under
 * "data" prefills the fields. The gender choice is held in sex, and initSex draws the two option
 * markers from it.
 */
package com.caldanor.czzgh.activity.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.meeting.HuizhiBean;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.ItemView;

/**
 * @描述 新增人员信息
 */

public class NewHuizhiActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout barItem;// 顶部按钮
	private ImageView backImageView;// 返回
	private TextView txtTitle;
	private TextView txtRight;

	private Button commit_audit;// 提交

	/** 姓名、联系电话，部门 */
	private ItemView name_iv, tel_iv, dept_iv;

	/** 性别男女 */
	private TextView sex_tv1, sex_tv2;

	/**
	 * Holds either "男" or "女" from the option clicks, or whatever value an edited bean carries.
	 */
	private String sex = "男";

	@Override
	public void initViews(Context context, View root) {
		initHead();
		sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
		commit_audit = (Button) findViewById(R.id.commit_audit);// 提交

		name_iv = (ItemView) findViewById(R.id.name_iv);
		tel_iv = (ItemView) findViewById(R.id.tel_iv);
		dept_iv = (ItemView) findViewById(R.id.dept_iv);

		sex_tv1 = (TextView) findViewById(R.id.sex_tv1);
		sex_tv2 = (TextView) findViewById(R.id.sex_tv2);
	}

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);

		txtTitle.setText("新增人员信息");
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.GONE);

	}

	@Override
	public void bindListener() {
		commit_audit.setOnClickListener(this);
		sex_tv1.setOnClickListener(this);
		sex_tv2.setOnClickListener(this);
		// performClick goes through onClick, which sets sex to "男" and draws the markers.
		sex_tv1.performClick();
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);

		// Edit mode: the fields are filled from the bean passed by the second skipActivity.
		if (getIntent().getSerializableExtra("data") != null) {
			HuizhiBean bean = (HuizhiBean) getIntent().getSerializableExtra(
					"data");
			name_iv.setValue(bean.getUser_name());
			dept_iv.setValue(bean.getDept_name());
			tel_iv.setValue(bean.getMobile());
			// initSex shows any value other than "女" as the first option.
			sex = bean.getSex();
			initSex();
		}

	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NewHuizhiActivity.this.finish();
		}
	};

	@Override
	public int getLayoutId() {
		// Set here because getLayoutId is used while the window is being built, so the keyboard
		// stays hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_new_huizhi;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commit_audit:
			prepareSubmit();
			break;
		case R.id.sex_tv1:
			sex = "男";
			initSex();
			break;
		case R.id.sex_tv2:
			sex = "女";
			initSex();
			break;

		default:
			break;
		}
	}

	private void initSex() {
		Drawable gray = getResources().getDrawable(R.drawable.ellipsegray);
		// setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first
		// or nothing shows.
		gray.setBounds(0, 0, gray.getMinimumWidth(), gray.getMinimumHeight());
		Drawable blue = getResources().getDrawable(R.drawable.ellipseblue);
		blue.setBounds(0, 0, blue.getMinimumWidth(), blue.getMinimumHeight());
		// Only the exact string "女" selects the second option; null or any other value selects the
		// first.
		if("女".equals(sex)){
			sex_tv1.setCompoundDrawables(gray, null, null, null);
			sex_tv2.setCompoundDrawables(blue, null, null, null);
		}else{
			sex_tv1.setCompoundDrawables(blue, null, null, null);
			sex_tv2.setCompoundDrawables(gray, null, null, null);
		}
		
	}

	SharedPreferencesManager sharedPreferenceManager = null;

	/**
	 * 提交
	 */
	private void prepareSubmit() {
		// Only ItemViews that share name_iv's parent LinearLayout are checked. The first one whose
		// checkValue fails stops the submit.
		LinearLayout parent = (LinearLayout) name_iv.getParent();
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = parent.getChildAt(i);
			if (view instanceof ItemView) {
				if (!((ItemView) view).checkValue()) {
					return;
				}
			}
		}
		ShowUtils.hideSoftInput(NewHuizhiActivity.this);
		// A new bean is built, so fields from an edited bean that the form does not show are not
		// carried over.
		HuizhiBean bean = new HuizhiBean();
		bean.setUser_name(name_iv.getValue());
		bean.setMobile(tel_iv.getValue());
		bean.setDept_name(dept_iv.getValue());
		bean.setSex(sex);
		Intent intent = new Intent();
		intent.putExtra("data", bean);
		// The caller gets RESULT_OK and reads the bean from the "data" extra in onActivityResult.
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/**
	 * 跳转新增人员信息
	 */
	public static void skipActivity(Activity mContext, int requestCode) {
		Intent intent = new Intent(mContext, NewHuizhiActivity.class);
		// Opens an empty form. The result arrives with the given request code.
		mContext.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转编辑人员信息
	 */
	public static void skipActivity(Activity mContext, int requestCode,
			HuizhiBean bean) {
		Intent intent = new Intent(mContext, NewHuizhiActivity.class);
		// Opens the form prefilled from the bean. The result is a new bean, not the one passed in.
		intent.putExtra("data", bean);
		mContext.startActivityForResult(intent, requestCode);
	}

}
