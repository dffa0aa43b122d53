package com.caldanor.czzgh.activity.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;

/**
 * 单聊界面。即时通讯服务（环信）在此不可用，界面只显示对方并说明
 */
public class ChatActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_chat;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText(getIntent().getStringExtra("userName"));
		findViewById(R.id.right_title).setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}
}
