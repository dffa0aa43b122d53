/*
 * Hosts three tabs of YongcanListFragment that differ only in their status and isOwner arguments,
 * swapping them into R.id.fragment_content as the tab labels are tapped. getFragment creates each
 * fragment on first use and keeps it in a field. currentFragment records which fragment is shown,
 * so tapping the already selected tab only reselects its label. The launch extra pos picks the
 * opening tab.
 */
package com.caldanor.czzgh.activity.yongcan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.caldanor.czzgh.utils.SecurityListManager;

public class YongcanFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * fragment1, fragment2 and fragment3 back the started_my, approved and owner tabs; each stays
	 * null until its tab is first opened.
	 */
	private YongcanListFragment fragment1;
	private YongcanListFragment fragment2;
	private YongcanListFragment fragment3;
	private Fragment currentFragment;

	private TextView myStarted;
	private TextView approved;
	private TextView owner;

	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, View root) {

		initHead();
		myStarted = (TextView) findViewById(R.id.started_my);
		myStarted.setOnClickListener(this);
		approved = (TextView) findViewById(R.id.approved);
		approved.setOnClickListener(this);
		owner = (TextView) findViewById(R.id.owner);
		owner.setOnClickListener(this);

		// 设置默认选中第一个fragment
		int pos = getIntent().getIntExtra("pos", 0);
		// Only 0 opens started_my; any other value, for example 1 or 2, opens approved, so the
		// owner tab is never the starting one.
		if (pos == 0) {
			setDefaultFirstFragment(R.id.started_my);
		} else {
			setDefaultFirstFragment(R.id.approved);
		}
		// 拥有权限码33的成员可在右上角新建
		if(SecurityListManager.isHaveSecurity("33")){
			txtRight.setVisibility(View.VISIBLE);
			txtRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 	
					Intent intent = new Intent();
					intent.setClass(mContext, NewYongcanActivity.class);
					startActivity(intent);
				} 
			});
		}
		
	}

	// InitHead
	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle;
	private TextView txtRight;
	
	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.my_savecheck_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText(R.string.yongcan_title_str);
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(R.string.add_str);
		txtRight.setVisibility(View.GONE);
		// This listener applies only while the action is hidden. initViews replaces it with the
		// one that starts NewYongcanActivity when the permission is held.
		txtRight.setOnClickListener(this);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 设置默认选中第一个fragment
	 * */
	@SuppressLint("NewApi")
	private void setDefaultFirstFragment(int posId) {
		setChecked(posId);
		// currentFragment is assigned after getFragment because getFragment is what creates the
		// field it is assigned from.
		setFragment(getFragment(posId));
		if (posId == R.id.started_my) {
			currentFragment = fragment1;
		} else if(posId == R.id.approved) {
			currentFragment = fragment2;
		}else {
			currentFragment = fragment3;
		}
	}

	
	
	/**
	 * 设置选中的Radio
	 * 
	 * @param itemID
	 * */
	public void setChecked(int itemID) {
		// Exactly one label is marked selected so the tab bar follows the shown fragment; an
		// unknown id leaves all three labels as they were.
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
		// 预览图片缓存参数设置
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	@Override
	public int getLayoutId() {
		// Android accepts window features only before content is added, so this call depends on
		// getLayoutId running before the returned layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_vacate;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.owner:
			setChecked(R.id.owner);
			// Comparing references skips a replace transaction when this tab is already the one
			// shown.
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

	/*
	 * 获取Fragment页面实例 */
	private YongcanListFragment getFragment(int posId) {
		YongcanListFragment returnFragment = null;
		switch (posId) {
		// status is "1" for both approved and owner, and isOwner "true" is what separates the
		// owner list; started_my alone uses status "0".
		case R.id.owner:
			if (fragment3 == null) {
				fragment3 = new YongcanListFragment();
				Bundle args1=new Bundle();
				args1.putString("status", "1");
				args1.putString("isOwner", "true");
				fragment3.setArguments(args1);
			}
			returnFragment = fragment3;
			break;
		case R.id.started_my:
			if (fragment1 == null) {
				fragment1 = new YongcanListFragment();
				Bundle args1 = new Bundle(); 
				args1.putString("status", "0");
				args1.putString("isOwner", "false");
				fragment1.setArguments(args1);
			}
			returnFragment = fragment1;
			break;
		case R.id.approved:
			if (fragment2 == null) {
				fragment2 = new YongcanListFragment(); 
				Bundle args1=new Bundle();
				args1.putString("status", "1");
				args1.putString("isOwner", "false");
				fragment2.setArguments(args1);
			}
			returnFragment = fragment2;
			break;
		}
		// Null is returned for an id that matches none of the three tabs.
		return returnFragment;
	}

	/**
	 * 设置布局内容
	 * 
	 * @param fragment
	 * */
	private void setFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace removes whichever fragment was in the container, but the instances survive in
		// the fields, so returning to a tab reuses the same object with its original arguments.
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		fragmentTransaction.commit();
	}
	
	public static void skipYongcanFragmentActivity(Context mContext, int pos) {
		Intent intent = new Intent(mContext, YongcanFragmentActivity.class);
		intent.putExtra("pos", pos);
		mContext.startActivity(intent);
	}
}
