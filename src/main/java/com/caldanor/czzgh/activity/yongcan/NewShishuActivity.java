/*
 * Screen for filling in one meal-arrangement record (ShisuBean) and handing it back to the screen
 * that opened it. The caller starts it through skipNewShishuActivityForResult with a bean under
 * the "data" extra. initViews reads that bean back, fills the fields from it, and offers four meal
 * types. The submit button runs prepareSubmit, which validates the inputs, copies them into the
 * bean and returns it with RESULT_OK under the same "data" key. The back arrow only closes the
 * screen.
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
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.yongcan.ShisuBean;
import com.caldanor.czzgh.utils.GZCStaticDataManager;
import com.caldanor.czzgh.utils.GZCStaticDataManager.ValueItem;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.ItemView;

import java.util.ArrayList;

/**
 * @ClassName: NewShishuActivity
 * @Description: 新建食宿接待
 */
public class NewShishuActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/** 顶部栏条条布局 */
	private LinearLayout barItem;
	private ImageView backImageView; // 返回
	private TextView txtTitle;// 标题
	private TextView txtRight;// 右测按钮
	private String member_int_id;
	private ShisuBean bean=null;
	private EditText beizhu_et;
	private ItemView num_iv,date_iv,leixing_iv;
	SharedPreferencesManager sharedPreferenceManager = null;
	private String formtype = "1008";
	private DeptOrMemberBean selectMemberBean;
	private DeptOrMemberBean selectDepart;
	private String remark;
	private Button commit_audit;
	/**
	 * The bean travels as a Serializable extra under "data", the same key prepareSubmit uses for
	 * the result, so the caller's onActivityResult reads the edited bean from there; passing null
	 * is allowed because initViews then starts from a fresh ShisuBean.
	 */
	public static void skipNewShishuActivityForResult(Activity context, ShisuBean shisubean, int requestcode) {
		Intent intent = new Intent(context, NewShishuActivity.class);
		intent.putExtra("data", shisubean);
		context.startActivityForResult(intent, requestcode);

	}
	@Override
	public void initViews(Context mContext, View root) {
		initHead();
		sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
		commit_audit = (Button) findViewById(R.id.commit_audit);
		beizhu_et=(EditText) findViewById(R.id.beizhu_et);
		num_iv=(ItemView) findViewById(R.id.num_iv);
		date_iv=(ItemView) findViewById(R.id.date_iv);
		leixing_iv=(ItemView) findViewById(R.id.leixing_iv);
		// A missing extra gives null here; it is replaced with a new bean so prepareSubmit always
		// has a target for its setters.
		bean= (ShisuBean) getIntent().getSerializableExtra("data");
		if(bean==null){
			bean=new ShisuBean();
		}
		// A record filled in before (its address is required) opens with its values in the fields;
		// a new one keeps the fields' defaults, such as today's date.
		if (!TextUtils.isEmpty(bean.getEat_address())) {
			beizhu_et.setText(bean.getEat_address());
			num_iv.setValue(bean.getEat_num());
			date_iv.setValue(bean.getEat_time());
			leixing_iv.setValue(bean.getEat_type());
		}
		ArrayList<ValueItem> datas = new ArrayList<GZCStaticDataManager.ValueItem>();
		// This local named bean hides the field of the same name for the rest of the method; it
		// only builds the choice list and never touches the record.
		ValueItem bean = new ValueItem();
		bean.value = "工作餐";
		datas.add(bean);
		bean = new ValueItem();
		bean.value = "正式餐";
		datas.add(bean);
		bean = new ValueItem();
		bean.value = "自助餐";
		datas.add(bean);
		bean = new ValueItem();
		bean.value = "宴请";
		datas.add(bean);
		leixing_iv.setDatas(datas, false);
	}

	/**
	 * 初始化头部
	 */
	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
		// 初始化组件
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		// 设置内容
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);

		txtTitle.setText("食宿安排");
		txtTitle.setVisibility(View.VISIBLE);

		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.GONE);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishing without setResult means the caller gets RESULT_CANCELED and no bean, so
			// edits made here are dropped.
			NewShishuActivity.this.finish();
		}
	};

	@Override
	public void bindListener() {
		commit_audit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	@Override
	public int getLayoutId() {
		// Besides naming the layout, this keeps the soft keyboard from popping up when the screen
		// opens, even though the address field can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_new_shishu;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener in bindListener, so any other id
		// falls through to default.
		switch (v.getId()) {
		case R.id.commit_audit:
			prepareSubmit();
			break;
		default:
			break;
		}
	}


	/**
	 * Checks run in order: each ItemView directly inside num_iv's parent, then the address text.
	 * The first failure returns before any value is copied, so a rejected submit leaves the bean
	 * as it was. ItemViews placed in a different container are not checked here.
	 */
	private void prepareSubmit() {
		LinearLayout parent = (LinearLayout) num_iv.getParent();
		int cc = parent.getChildCount();
		for (int i = 0; i < cc; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ItemView) {
				boolean pass = ((ItemView) child).checkValue();
				if (!pass) {
					return;
				}
			}
		}
		if (TextUtils.isEmpty(beizhu_et.getText().toString())) {
			ShowUtils.showToast("填写用餐地点");
			return;
		}
		ShowUtils.hideSoftInput(this);
		bean.setEat_address(beizhu_et.getText().toString());
		bean.setEat_num(num_iv.getValue());
		bean.setEat_time(date_iv.getValue());
		bean.setEat_type(leixing_iv.getValue());
		Intent intent=new Intent();
		intent.putExtra("data", bean);
		// The result must be set before finish so it is delivered; the edited bean goes back under
		// "data", matching the key the launcher used.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
