/*
 * Shows the meeting list screen, where two tab labels, started_my and approved, swap a
 * MeetingListFragment into fragment_content. Each tab id maps to a fragment built on first use,
 * whose arguments carry a status string and an isOwner string, and that cached instance is reused
 * on later switches. initViews reads the "pos" extra set by skipMeetingFragmentActivity to pick
 * the opening tab. currentFragment records which cached fragment is showing, so onClick can skip
 * replacing it with itself. The title bar offers a back action, and for users who pass the
 * security check, an add action that opens NewMeetingActivity.
 */
package com.caldanor.czzgh.activity.meeting;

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

public class MeetingFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Per-tab fragments, left null until getFragment first asks for them: fragment1 backs
	 * started_my, fragment2 backs approved and fragment3 backs owner.
	 */
	private MeetingListFragment fragment1;
	private MeetingListFragment fragment2;
	private MeetingListFragment fragment3;
	private TextView myStarted;
	private TextView approved;

	//标题栏
	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtTitle;
	private TextView txtRight;

	/**【当前fragment】*/
	private Fragment currentFragment;


	// 返回监听事件
	private android.view.View.OnClickListener onBackClickListener = new View.OnClickListener() {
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

		// Any pos other than 0 opens the approved tab; a missing extra defaults to 0 and so opens
		// started_my.
		int pos = getIntent().getIntExtra("pos",0);
		if(pos==0){
			setDefaultFirstFragment(R.id.started_my);
		}else{
			setDefaultFirstFragment(R.id.approved);
		}
	}

	private void initHead() {
		barItem = (LinearLayout) findViewById(R.id.my_savecheck_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight = (TextView) barItem.findViewById(R.id.right_txt);


		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);

		txtTitle.setText(R.string.meeting_title_str);
		txtTitle.setVisibility(View.VISIBLE);

		txtRight.setText(R.string.add_str);
		txtRight.setVisibility(View.GONE);
		txtRight.setOnClickListener(this);

		// The add action starts hidden and becomes visible only when
		// SecurityListManager.isHaveSecurity("29") returns true; in that case the listener set to
		// this activity just above is replaced by one that opens NewMeetingActivity.
		if(SecurityListManager.isHaveSecurity("29")){
			txtRight.setVisibility(View.VISIBLE);
			txtRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewMeetingActivity.class);
					startActivity(intent);
				}
			});
		}

	}

	@SuppressLint("NewApi")
	private void setDefaultFirstFragment(int posId) {
		setChecked(posId);
		setFragment(getFragment(posId));

		// currentFragment is set after the first replace, so a later click on the tab that is
		// already selected matches it in onClick and does nothing.
		if(posId==R.id.started_my){
			currentFragment = fragment1;
		}else if(posId==R.id.approved){
			currentFragment = fragment2;
		}else{
			currentFragment = fragment3;
		}
	}

	public void setChecked(int itemID){
		switch (itemID) {
			// owner clears the selected state of both visible tab labels, since neither label
			// stands for it.
			case R.id.owner:
				myStarted.setSelected(false);
				approved.setSelected(false);
				break;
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
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);

	}

	@Override
	public int getLayoutId() {
		// Android accepts requestWindowFeature only before content is added to the window, so this
		// call has to stay ahead of any setContentView that uses the returned layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
		return R.layout.activity_vacate_without_owner;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.owner:
				setChecked(R.id.owner);
				if (currentFragment != fragment3) {//如果不是这个正在显示的fragment才进去的setFragment
					setFragment(getFragment(R.id.owner));
					currentFragment = fragment3;
				}
				break;
			case R.id.started_my:
				setChecked(R.id.started_my);
				// Identity comparison against the cached instance; after startup, the first click
				// on the opening tab matches and causes no transaction.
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
	 * Returns the cached fragment for a tab id and builds it with its arguments only once; an id
	 * outside the three cases returns null. Example: started_my gets status "0" and isOwner
	 * "false", approved gets status "1" and isOwner "false", and owner gets status "1" and isOwner
	 * "true", so approved and owner differ only in isOwner.
	 */
	private MeetingListFragment getFragment(int posId) {
		MeetingListFragment returnFragment = null;
		switch (posId) {
			case R.id.owner:
				if (fragment3 == null) {
					fragment3 = new MeetingListFragment();
					Bundle args1 = new Bundle();
					args1.putString("status", "1");
					args1.putString("isOwner","true");
					fragment3.setArguments(args1);
				}
				returnFragment = fragment3;
				break;
			case R.id.started_my:
				if (fragment1 == null) {
					fragment1 = new MeetingListFragment();
					Bundle args1 = new Bundle();
					args1.putString("status", "0");
					args1.putString("isOwner","false");
					fragment1.setArguments(args1);
				}
				returnFragment = fragment1;
				break;
			case R.id.approved:
				if (fragment2 == null) {
					fragment2 = new MeetingListFragment();
					Bundle args1 = new Bundle();
					args1.putString("status", "1");
					args1.putString("isOwner","false");
					fragment2.setArguments(args1);
				}
				returnFragment = fragment2;
				break;
		}
		return returnFragment;
	}

	/**
	 * Replaces whatever fragment occupies fragment_content with the given one in a single
	 * committed transaction; no back-stack entry is added.
	 */
	private void setFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Entry point for other screens: pos 0 opens the started_my tab and any other value opens
	 * approved.
	 */
	public static void skipMeetingFragmentActivity(Context mContext,int pos) {
		Intent intent = new Intent(mContext, MeetingFragmentActivity.class);
		intent.putExtra("pos",pos);
		mContext.startActivity(intent);
	}
}
