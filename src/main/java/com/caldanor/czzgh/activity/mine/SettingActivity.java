package com.caldanor.czzgh.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.UpdatePasswordActivity;
import com.caldanor.czzgh.utils.UpdateManager;

/**
 * 设置：修改密码、意见反馈、检查更新
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText(R.string.setting);
		findViewById(R.id.right_title).setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(this);
		findViewById(R.id.update_pwd_layout).setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
		findViewById(R.id.check_version_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.update_pwd_layout:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.feedback_layout:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.check_version_layout:
			UpdateManager.getInstance().checkVersion(true);
			break;
		}
	}
}
