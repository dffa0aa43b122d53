/*
 * Edits the accommodation details held in a ZhusuBean. initViews fills the form from a bean passed
 * in the "data" extra, and the commit button runs prepareSubmit. A valid form is written back into
 * that same bean and returned as the activity result. skipNewZhushuActivityForResult is the
 * launcher, so the caller gets the edited bean in its onActivityResult under the request code it
 * passed.
 */
package com.caldanor.czzgh.activity.yongcan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.yongcan.ZhusuBean;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.ItemView;

public class NewZhushuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 提交审核按钮
	private Button commit_audit;
	
	private EditText beizhu_et;
	private ItemView  num_iv;
	private ItemView taojian_num_iv;
	private ItemView biaojian_num_iv;
	private ItemView danjian_num_iv;
	private ItemView total_num_iv;
   
	/**
	 * The bean being edited: the launcher's bean when one arrives in the extra, otherwise a new
	 * one, and in either case the object sent back in the result.
	 */
	private ZhusuBean bean = null; 
	
	SharedPreferencesManager sharedPreferenceManager = null;

	@Override
	public void initViews(Context context, View root) {
		initHead();
		sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
		commit_audit = (Button) findViewById(R.id.commit_audit);
		
		beizhu_et=(EditText) findViewById(R.id.beizhu_et);
		num_iv=(ItemView) findViewById(R.id.num_iv);
		taojian_num_iv=(ItemView) findViewById(R.id.taojian_num_iv);
		biaojian_num_iv=(ItemView) findViewById(R.id.biaojian_num_iv);
		danjian_num_iv=(ItemView) findViewById(R.id.danjian_num_iv);
		total_num_iv=(ItemView) findViewById(R.id.total_num_iv);
		bean = (ZhusuBean) getIntent().getSerializableExtra("data");
		// Opening without an extra gives a blank form instead of a null bean that prepareSubmit
		// would later write into.
		if(bean==null){
			bean = new ZhusuBean();
		}
		// A record filled in before (its address is required) opens with its values in the fields.
		if (!TextUtils.isEmpty(bean.getValue1())) {
			beizhu_et.setText(bean.getValue1());
			num_iv.setValue(bean.getValue2());
			taojian_num_iv.setValue(bean.getValue3());
			biaojian_num_iv.setValue(bean.getValue4());
			danjian_num_iv.setValue(bean.getValue5());
			total_num_iv.setValue(bean.getValue6());
		}
	}

	// InitHead
	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle;
	private TextView txtRight;

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText("住宿安排");
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.GONE);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closing here without setResult leaves the caller with Android's default
			// RESULT_CANCELED and no data, so no edited bean is delivered.
			finish();
		}
	};

	@Override
	public void bindListener() {
		
		commit_audit.setOnClickListener(this);
		
	}

	@Override
	public void initData() {

		// 预览图片缓存参数设置
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	@Override
	public int getLayoutId() {
		// Keeps the keyboard closed when the screen opens, even though the address field is
		// editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_new_zhushu;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
	
		case R.id.commit_audit:
			

			prepareSubmit();

			break;
			
		default:
			break;
		}
	}




	/**
	 * Validation walks every direct child of the layout that holds num_iv and stops at the first
	 * ItemView whose checkValue fails. ItemViews nested deeper are not visited, and plain views
	 * such as the address EditText are passed over by the instanceof test.
	 */
	private void prepareSubmit() {
		// 判断是否所有条目都已填写完毕
		LinearLayout parent=(LinearLayout) num_iv.getParent();
		int count=parent.getChildCount();
		for(int i=0;i<count;i++){
			View view=parent.getChildAt(i);
			if(view instanceof ItemView){
				boolean temp=((ItemView)view).checkValue();
				if(!temp){
					return;
				}
			}
		}
		
		// The address is checked only after the item views. With an empty address and a failing
		// item, the item's check returns first and this toast ("fill in the accommodation
		// location") is not reached.
		if (TextUtils.isEmpty(beizhu_et.getText().toString())) {
			ShowUtils.showToast("填写住宿地点");
		} else {
			ShowUtils.hideSoftInput(this);
		    // Value1 to Value6 map to the same fields, in the same order, that initViews reads
		    // back, so a bean returned here and passed in again reopens with identical contents.
		    bean.setValue1(beizhu_et.getText().toString());
		    bean.setValue2(num_iv.getValue());
		    bean.setValue3(taojian_num_iv.getValue());
		    bean.setValue4(biaojian_num_iv.getValue());
		    bean.setValue5(danjian_num_iv.getValue());
		    bean.setValue6(total_num_iv.getValue());
		    Intent intent = new Intent();
			intent.putExtra("data", bean); 
			setResult(Activity.RESULT_OK, intent); 
			finish();
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}


	/**
	 * The bean passed here reaches initViews as the "data" extra, and the result uses the same
	 * key, so callers read the edited bean from the returned Intent under "data".
	 */
	public static void skipNewZhushuActivityForResult(Activity context, ZhusuBean bean, int requestCode) {
		Intent intent = new Intent(context, NewZhushuActivity.class);
		intent.putExtra("data", bean); 
		context.startActivityForResult(intent, requestCode);
	}

}
