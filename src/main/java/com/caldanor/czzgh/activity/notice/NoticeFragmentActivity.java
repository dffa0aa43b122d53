/*
 * Hosts two NoticeListFragment tabs, switched by the started_my and approved labels. getFragment
 * creates each fragment only once, with type "1" and status "0" or "1", and setFragment swaps it
 * into the fragment_content container. currentFragment records the fragment on screen, so tapping
 * the tab that is already active does not repeat the transaction. setChecked keeps the selected
 * state on one label at a time.
 */
package com.caldanor.czzgh.activity.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;

public class NoticeFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView myStarted;
	private TextView approved;
	private NoticeListFragment fragment1;
	private NoticeListFragment fragment2;
	private Fragment currentFragment;

	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle;
	private TextView txtRight;

	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, View parent) {

		initHead();
		myStarted = (TextView) findViewById(R.id.started_my);
		myStarted.setOnClickListener(this);

		approved = (TextView) findViewById(R.id.approved);
		approved.setOnClickListener(this);

		// Must follow the two findViewById calls, because setChecked uses both labels.
		setDefaultFirstFragment(R.id.started_my);

	}

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.my_savecheck_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);

		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText("审批管理");
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.button_add));
		// The label gets text and this click listener, but stays hidden. onClick has no case for
		// its id, so a click would do nothing.
		txtRight.setVisibility(View.GONE);
		txtRight.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	private void setDefaultFirstFragment(int posId) {
		// posId only drives the label state; the fragment shown and recorded here is always the
		// first tab's.
		setChecked(posId);
		setFragment(this.getFragment(R.id.started_my));
		currentFragment = fragment1;
	}

	/**
	 * 使当前选中状态的项字体变色，其他的不变
	 * 
	 * @param itemID
	 */
	public void setChecked(int itemID) {
		// Any other id leaves both labels unchanged.
		switch (itemID) {
		case R.id.started_my:
			myStarted.setSelected(true);
			approved.setSelected(false);
			break;
		case R.id.approved:
			myStarted.setSelected(false);
			approved.setSelected(true);
			break;
		}
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {
		// Sets up the inherited image fetcher with its image cache.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature must run before the window's content is set, so this method has to
		// be called before that step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_vacate_without_owner;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.started_my:
			setChecked(R.id.started_my);
			// Comparing references works because getFragment returns the same cached instance on
			// every call after the first.
			if (currentFragment != fragment1) {
				setFragment(getFragment(R.id.started_my));
				currentFragment = fragment1;
			}
			break;
		case R.id.approved:
			setChecked(R.id.approved);
			if (currentFragment != fragment2) {
				setFragment(getFragment(R.id.approved));
				currentFragment = fragment2;
			}
			break;
		}
	}

	/**
	 * Returns null for an id other than the two tab ids.
	 */
	private NoticeListFragment getFragment(int posId) {
		NoticeListFragment returnFragment = null;
		switch (posId) {
		case R.id.started_my:
			if (fragment1 == null) {
				fragment1 = new NoticeListFragment();
				Bundle args1 = new Bundle();
				args1.putString("type", "1");
				args1.putString("status", "0");
				fragment1.setArguments(args1);
			}
			returnFragment = fragment1;
			break;
		case R.id.approved:
			if (fragment2 == null) {
				fragment2 = new NoticeListFragment();
				Bundle args1 = new Bundle();
				args1.putString("type", "1");
				args1.putString("status", "1");
				fragment2.setArguments(args1);
			}
			returnFragment = fragment2;
			break;
		}

		return returnFragment;

	}

	private void setFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace removes whatever fragment the container holds, so only one tab's fragment is
		// attached at a time.
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		// commit is scheduled rather than run at once, and it throws IllegalStateException if
		// called after the activity's state has been saved.
		fragmentTransaction.commit();
	}

}
