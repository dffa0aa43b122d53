/*
 * Shows a two-tab document screen and swaps a GongwenListFragment into R.id.fragment_content for
 * the selected tab. initViews sets up the header, attaches both tab views to onClick and opens the
 * started_my tab. getFragment creates each fragment once, with arguments type "1" and status "1"
 * or "2", and keeps it in fragment1 or fragment2, so later tab switches reuse the same instance.
 * currentFragment records which instance is shown, so tapping the tab that is already active does
 * not run another transaction.
 */
package com.caldanor.czzgh.activity.gongwen;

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

public class GongwenFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView myStarted, approved;
	/**
	 * Both stay null until getFragment first builds them; after that each holds its own list
	 * fragment for the life of this activity.
	 */
	private GongwenListFragment fragment1, fragment2;
	/**
	 * Compared by reference in onClick, so it must point at the same object that getFragment
	 * returned.
	 */
	private Fragment currentFragment;

	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle;
	private TextView txtRight;

	private android.view.View.OnClickListener onBackClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void initViews(Context context, View root) {
		initHead();
		myStarted = (TextView) findViewById(R.id.started_my);
		myStarted.setOnClickListener(this);
		approved = (TextView) findViewById(R.id.approved);
		approved.setOnClickListener(this);
		setDefaultFirstFragment(R.id.started_my);
	}

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.my_savecheck_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText("公文管理");
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.button_add));
		txtRight.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void setDefaultFirstFragment(int posId) {
		setChecked(posId);
		setFragment(getFragment(R.id.started_my));
		// Set after the transaction so that a later tap on started_my sees fragment1 is current
		// and skips the replace.
		currentFragment = fragment1;
	}

	/**
	 * Sets the selected state of both tab views together so only one looks active; an id other
	 * than the two tabs changes neither.
	 */
	public void setChecked(int itemID) {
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

	@Override
	public void bindListener() {
	}

	@Override
	public void initData() {
		// Creates the image fetcher field inherited from the base class and attaches its cache
		// before any fragment can load images.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	@Override
	public int getLayoutId() {
		// Android requires requestWindowFeature to run before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_vacate_without_owner;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.started_my:
			setChecked(R.id.started_my);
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
		default:
			break;
		}
	}

	/**
	 * Returns null for any id other than the two tabs.
	 */
	private GongwenListFragment getFragment(int posId) {
		GongwenListFragment returnFragment = null;
		Bundle args;
		switch (posId) {
		case R.id.started_my:
			if (fragment1 == null) {
				fragment1 = new GongwenListFragment();
				args = new Bundle();
				args.putString("type", "1");
				args.putString("status", "1");
				fragment1.setArguments(args);
			}
			returnFragment = fragment1;
			break;
		case R.id.approved:
			if (fragment2 == null) {
				fragment2 = new GongwenListFragment();
				args = new Bundle();
				args.putString("type", "1");
				args.putString("status", "2");
				fragment2.setArguments(args);
			}
			returnFragment = fragment2;
			break;
		default:
			break;
		}
		return returnFragment;
	}

	private void setFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment currently occupies the container, and commit only
		// schedules the transaction rather than running it at once.
		transaction.replace(R.id.fragment_content, fragment);
		transaction.commit();
	}
}
