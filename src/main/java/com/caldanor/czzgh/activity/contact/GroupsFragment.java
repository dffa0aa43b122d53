/*
 * Shows the groups reported by the chat SDK's group manager in a list, and opens a group chat when
 * a row is tapped. The base fragment's hooks find the views, attach the click listener and create
 * the adapter over the shared groups list. onResume then refills that same list and shows or hides
 * the empty hint. It uses groupAdapter, so initData must have run before onResume.
 */
package com.caldanor.czzgh.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.activity.chat.ChatActivity;
import com.caldanor.czzgh.adapter.FragmentGroupAdapter;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录的"群组"页：我加入的群聊，点一行进入群聊。
 * groupAdapter 是公开的，通讯录页的搜索框用 groupAdapter.getFilter() 按群名查找。
 */
public class GroupsFragment extends BaseFragment {

	public FragmentGroupAdapter groupAdapter;
	private ListView listView;
	private TextView empty_tv;
	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place, so the adapter
	 * always holds the same object.
	 */
	private List<EMGroup> groups = new ArrayList<EMGroup>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_contacts;
	}

	@Override
	public void initViews(Context context, View root) {
		listView = (ListView) root.findViewById(R.id.list);
		empty_tv = (TextView) root.findViewById(R.id.empty_tv);
		empty_tv.setText("还没有加入群组");
	}

	@Override
	public void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = groupAdapter.getItem(position);
				Intent intent = new Intent(mContext, ChatActivity.class);
				// These extras tell ChatActivity to open a group conversation keyed by the group
				// id, with the group name for display.
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("userId", group.getGroupId());
				intent.putExtra("userName", group.getGroupName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		groupAdapter = new FragmentGroupAdapter(mContext, R.layout.row_group, groups);
		listView.setAdapter(groupAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从发起群聊回来时可能多了群组
		groups.clear();
		// The list is cleared first, so it mirrors the manager's current groups and no group
		// appears twice.
		groups.addAll(EMGroupManager.getInstance().getAllGroups());
		groupAdapter.notifyDataSetChanged();
		empty_tv.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
