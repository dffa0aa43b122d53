/*
 * Contacts screen that swaps a contacts list fragment and a groups fragment in one container and
 * filters both through one search box. initViews creates both child fragments and finds the views.
 * bindListener wires the listeners and then simulates a tap on the contacts tab, so contacts show
 * first. curFragment records which child is shown, and the group-chat button, visible only on the
 * groups tab, opens NewGroupActivity for a result.
 */
package com.caldanor.czzgh.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.activity.chat.NewGroupActivity;
import com.caldanor.czzgh.activity.contact.ContactsFragment;
import com.caldanor.czzgh.activity.contact.GroupsFragment;
import com.caldanor.czzgh.utils.ShowUtils;

/**
 * 
 * 通讯录
 */
public class TongxunlvFragment extends BaseFragment implements OnClickListener {

	private ContactsFragment fragment1 = null;
	private GroupsFragment fragment2 = null;
	private FragmentTransaction ft = null;
	private Fragment curFragment = null;
	private View lianxiren_tv, qunzhu_tv, add_group_chat_tv, space_view;
	private ImageButton clearSearch;
	/**
	 * This instance's search box.
	 */
	public EditText query;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_group_chat_tv:
			// Starts the new-group screen with request code 0.
			startActivityForResult(new Intent(mContext, NewGroupActivity.class), 0);
			break;
		case R.id.lianxiren_layout:
			// Tapping the tab that is already shown does nothing. On the first call curFragment is
			// null, so the contacts fragment is always loaded.
			if (fragment1 != curFragment) {
				curFragment = fragment1;
				ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_contentss, fragment1);
				ft.commit();

				qunzhu_tv.setSelected(false);
				lianxiren_tv.setSelected(true);

				// The add-group button and its spacer apply only to the groups tab.
				space_view.setVisibility(View.GONE);
				add_group_chat_tv.setVisibility(View.GONE);

			}
			break;
		case R.id.qunzhu_layout:
			if (fragment2 != curFragment) {
				curFragment = fragment2;
				ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_contentss, fragment2);
				ft.commit();

				qunzhu_tv.setSelected(true);
				lianxiren_tv.setSelected(false);
				space_view.setVisibility(View.VISIBLE);
				add_group_chat_tv.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews(Context context, View root) {
		fragment1 = new ContactsFragment();
		fragment2 = new GroupsFragment();

		query = (EditText) root.findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) root.findViewById(R.id.search_clear);
		lianxiren_tv = root.findViewById(R.id.lianxiren_layout);
		qunzhu_tv = root.findViewById(R.id.qunzhu_layout);
		space_view = root.findViewById(R.id.space_view);
		add_group_chat_tv = root.findViewById(R.id.add_group_chat_tv);

	}

	@Override
	public void bindListener() {
		super.bindListener();
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each adapter may be null until its child fragment has built its list. Both lists
				// are filtered on every change, so switching tabs keeps the current filter.
				if (fragment1.adapter != null) {
					fragment1.adapter.getFilter().filter(s);
				}

				if (fragment2.groupAdapter != null) {
					fragment2.groupAdapter.getFilter().filter(s);
				}

				// The clear button shows only while the box holds text.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with empty input, which resets both
				// filters and hides this button.
				query.getText().clear();
				ShowUtils.hideSoftInput(getActivity());
			}
		});

		lianxiren_tv.setOnClickListener(this);
		qunzhu_tv.setOnClickListener(this);

		// Must come after the listener is set above and after initViews has created fragment1, or
		// the first tab would not load.
		lianxiren_tv.performClick();
		add_group_chat_tv.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.tongxunlv_fragment;
	}
}
