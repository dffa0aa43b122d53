/*
 * Shows one of three car-list tabs, each a CarListFragment, inside R.id.fragment_content and
 * switches between them with a fragment replace transaction when a tab label is tapped. Each tab's
 * fragment is built on first use and then reused. The "pos" extra, set by skipCarFragmentActivity,
 * chooses the first tab: 0 opens the started_my tab and any other value opens the approved tab.
 * currentFragment remembers which instance is showing, so tapping the active tab again skips the
 * transaction. The header's right text is shown, and opens NewCarActivity, only when
 * SecurityListManager.isHaveSecurity("24") is true.
 */
package com.caldanor.czzgh.activity.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.utils.SecurityListManager;

public class CarFragmentActivity extends BaseFragmentActivity implements
		OnClickListener {

	private ImageView backImageView;
	private LinearLayout barItem;
	private TextView txtTitle;
	private TextView txtRight;
	private TextView myStarted;
	private TextView approved;
	private TextView owner;

	/**
	 * Each field stays null until getFragment first builds it and is reused after that. The three
	 * differ only in the "status" and "isOwner" strings in their arguments.
	 */
	private CarListFragment fragment1;
	private CarListFragment fragment2;
	private CarListFragment fragment3;
	private Fragment currentFragment;

	/**
	 * 监听back键,完成返回上一页功能设置
	 */
	private OnClickListener onBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void initViews(Context context, View root) {
		// initHead must run first because it looks up txtRight, which the permission check below
		// uses. It also leaves txtRight hidden unless that check passes.
		initHead();
		myStarted = (TextView) findViewById(R.id.started_my);
		myStarted.setOnClickListener(this);
		approved = (TextView) findViewById(R.id.approved);
		approved.setOnClickListener(this);
		owner = (TextView) findViewById(R.id.owner);
		owner.setOnClickListener(this);

		// A missing extra reads as 0. For example, pos 1 or pos 2 both open the approved tab, so
		// the owner tab can never be the starting tab.
		int pos = (int) getIntent().getIntExtra("pos", 0);
		if (pos == 0) {
			setDefaultFirstFragment(R.id.started_my);
		} else {
			setDefaultFirstFragment(R.id.approved);
		}

		if (SecurityListManager.isHaveSecurity("24")) {
			txtRight.setVisibility(View.VISIBLE);

			// This replaces the listener that initHead set on txtRight.
			txtRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewCarActivity.class);
					startActivity(intent);
				}
			});
		}

	}

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.my_savecheck_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText(R.string.car_title_str);
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(getResources().getString(R.string.add_str));
		txtRight.setVisibility(View.GONE);
		txtRight.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void setDefaultFirstFragment(int posId) {
		// 设置默认第一个显示内容
		setChecked(posId);
		// getFragment creates the fragment fields, so currentFragment must be assigned after this
		// call. Assigning it first would store null.
		setFragment(getFragment(posId));
		if (posId == R.id.started_my) {
			currentFragment = fragment1;
		} else if (posId == R.id.approved) {
			currentFragment = fragment2;
		} else {
			currentFragment = fragment3;
		}
	}

	/**
	 * Marks exactly one label as selected. An id outside the three cases leaves the selection
	 * unchanged.
	 */
	public void setChecked(int itemID) {
		switch (itemID) {
		case R.id.owner:
			myStarted.setSelected(false);
			approved.setSelected(false);
			owner.setSelected(true);
			break;
		case R.id.started_my:
			myStarted.setSelected(true);
			approved.setSelected(false);
			owner.setSelected(false);
			break;
		case R.id.approved:
			myStarted.setSelected(false);
			approved.setSelected(true);
			owner.setSelected(false);
			break;
		}
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	@Override
	public int getLayoutId() {
		// requestWindowFeature only takes effect before the content view is set, so it runs here,
		// next to the layout choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_vacate;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.owner:
			setChecked(R.id.owner);
			// The comparison is by reference. On the first tap of this tab, fragment3 is still
			// null while currentFragment is not, so the fragment is created and shown.
			if (currentFragment != fragment3) {
				setFragment(getFragment(R.id.owner));
				currentFragment = fragment3;
			}
			break;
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
		}
	}

	/**
	 * Returns null for any id other than the three tab ids. Tab arguments: started_my gets status
	 * "0" and isOwner "false", approved gets "1" and "false", owner gets "1" and "true".
	 */
	private CarListFragment getFragment(int posId) {
		CarListFragment returnFragment = null;
		switch (posId) {
		case R.id.owner:
			if (fragment3 == null) {
				fragment3 = new CarListFragment();
				Bundle args1 = new Bundle();
				args1.putString("status", "1");
				args1.putString("isOwner", "true");
				fragment3.setArguments(args1);
			}
			returnFragment = fragment3;
			break;
		case R.id.started_my:
			if (fragment1 == null) {
				fragment1 = new CarListFragment();
				Bundle args1 = new Bundle();
				args1.putString("status", "0");
				args1.putString("isOwner", "false");
				fragment1.setArguments(args1);
			}
			returnFragment = fragment1;
			break;
		case R.id.approved:
			if (fragment2 == null) {
				fragment2 = new CarListFragment();
				Bundle args1 = new Bundle();
				args1.putString("status", "1");
				args1.putString("isOwner", "false");
				fragment2.setArguments(args1);
			}
			returnFragment = fragment2;
			break;
		}
		return returnFragment;
	}

	/**
	 * replace removes whatever fragment currently sits in the container. Because the instances are
	 * kept in fields, switching back re-adds the same object with its original arguments. commit
	 * schedules the change rather than running it immediately.
	 */
	private void setFragment(Fragment fragment) {
		// 1,得到FragmentManager
		FragmentManager fragmentManager = getSupportFragmentManager();
		// 2,开启事务
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 3,replace

		fragmentTransaction.replace(R.id.fragment_content, fragment);
		// 4,commit
		fragmentTransaction.commit();

	}

	/**
	 * Any nonzero pos makes the new screen open on the approved tab.
	 */
	public static void skipCarFragmentActivity(Context mContext, int pos) {
		Intent intent = new Intent(mContext, CarFragmentActivity.class);
		intent.putExtra("pos", pos);
		mContext.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The tabs start the detail themselves, so super hands its result to them.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
