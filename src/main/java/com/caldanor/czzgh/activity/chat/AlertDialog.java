/*
 * Confirmation screen shown as a dialog-styled activity: extras set the message, hide the title
 * and show the cancel button, and either button finishes with a result code the caller reads in
 * onActivityResult.
 */
package com.caldanor.czzgh.activity.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;

/**
 * 对话框样式的确认界面：确定返回 RESULT_OK，取消返回 RESULT_CANCELED
 */
public class AlertDialog extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView msgView;
	private View cancelBtn;

	@Override
	public int getLayoutId() {
		return R.layout.alert_dialog;
	}

	@Override
	public void initViews(Context context, View root) {
		titleView = (TextView) findViewById(R.id.title);
		msgView = (TextView) findViewById(R.id.alert_message);
		cancelBtn = findViewById(R.id.btn_cancel);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// titleIsCancel: 不显示标题
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			titleView.setVisibility(View.GONE);
		}
		msgView.setText(getIntent().getStringExtra("msg"));
		// Cancel stays hidden unless "cancel" is true, leaving OK as the only button.
		cancelBtn.setVisibility(getIntent().getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than btn_ok, which here is the cancel button, gives
		// RESULT_CANCELED.
		setResult(v.getId() == R.id.btn_ok ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
