/*
 * Screen for starting a group chat: tapping the member line opens the contact picker, whose result
 * replaces the member list and the shown names. The create action checks the name and members,
 * asks the group manager to create a private group and finishes with RESULT_OK for the caller.
 */
package com.caldanor.czzgh.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.utils.ShowUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;

/**
 * 发起群聊：填写群名，从通讯录选群成员，建群后回到群组页
 */
public class NewGroupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code linking the picker launch to onActivityResult.
	 */
	private static final int REQUEST_MEMBERS = 100;

	private EditText edit_group_name;
	private TextView members_tv;
	private ArrayList<DeptOrMemberBean> members = new ArrayList<DeptOrMemberBean>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_new_group;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText("发起群聊");
		((TextView) findViewById(R.id.right_title)).setText("创建");
		edit_group_name = (EditText) findViewById(R.id.edit_group_name);
		members_tv = (TextView) findViewById(R.id.members_tv);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(this);
		findViewById(R.id.right_title).setOnClickListener(this);
		members_tv.setOnClickListener(this);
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
		case R.id.members_tv:
			// The current selection is passed along so the picker can start from it.
			startActivityForResult(new Intent(this, ContactsSelectListActivity.class).putExtra("memberBeanList", members),
					REQUEST_MEMBERS);
			break;
		case R.id.right_title:
			createGroup();
			break;
		default:
			break;
		}
	}

	private void createGroup() {
		String name = edit_group_name.getText().toString().trim();
		if (name.length() == 0) {
			ShowUtils.showToast("群组名称不能为空");
			return;
		}
		// 群主自己已在群中
		ArrayList<String> accounts = new ArrayList<String>();
		for (DeptOrMemberBean m : members) {
			if (!m.getAccount().equals(EMChatManager.getInstance().getCurrentUser())) {
				accounts.add(m.getAccount());
			}
		}
		// A selection holding only the current user ends up empty here and is refused.
		if (accounts.isEmpty()) {
			ShowUtils.showToast("请选择群成员");
			return;
		}
		// The screen finishes with RESULT_OK as soon as this call returns.
		EMGroupManager.getInstance().createPrivateGroup(name, "", accounts.toArray(new String[accounts.size()]), true);
		setResult(RESULT_OK);
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MEMBERS && resultCode == RESULT_OK) {
			// The returned list replaces the previous selection outright.
			members = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
			StringBuilder names = new StringBuilder();
			for (DeptOrMemberBean m : members) {
				// Names are joined with "、", e.g. A, B, C gives "A、B、C".
				names.append(names.length() > 0 ? "、" : "").append(m.getName());
			}
			members_tv.setText(names);
		}
	}
}
