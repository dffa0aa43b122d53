package com.caldanor.czzgh.activity.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;

/**
 * 发起群聊。即时通讯服务（环信）在此不可用，界面只作说明
 */
public class NewGroupActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_chat;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText(R.string.group_chat);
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
