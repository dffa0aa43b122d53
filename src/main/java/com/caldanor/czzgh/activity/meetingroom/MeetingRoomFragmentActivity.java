/*
 * Shows a three-tab screen of meeting room lists, with one MeetingRoomListFragment at a time
 * swapped into the fragment_content container. getFragment turns each tab id into a cached
 * fragment that it builds on first use with a status and isOwner argument pair. setChecked marks
 * the matching tab label as selected, and currentFragment records which fragment is shown so that
 * a repeat tap skips the transaction. The launching intent's "pos" extra picks the first tab. A
 * header add button appears only when SecurityListManager grants "29", and its result is passed on
 * to the shown tab.
 */
package com.caldanor.czzgh.activity.meetingroom;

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

public class MeetingRoomFragmentActivity extends
		BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout barItem;
	private ImageView backImageView;
	private TextView txtRight;
	private TextView txtTitle;
	/**
	 * These are the cached tab fragments: fragment1 for started_my, fragment2 for approved and
	 * fragment3 for owner. Each stays null until getFragment first builds it, and is kept after
	 * being replaced, so returning to a tab reuses the same instance and arguments.
	 */
	private MeetingRoomListFragment fragment1;
	private MeetingRoomListFragment fragment2;
	private MeetingRoomListFragment fragment3;
	/**
	 * This is the fragment last placed in the container. onClick compares against it by reference,
	 * and onActivityResult forwards add results to it.
	 */
	private Fragment currentFragment;

	private TextView myStarted;
	private TextView approved;
	private TextView owner;

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void initViews(Context mContext, View parent) {

		initHead();

		myStarted = (TextView) findViewById(R.id.started_my);
		myStarted.setOnClickListener(this);
		approved = (TextView) findViewById(R.id.approved);
		approved.setOnClickListener(this);
		owner = (TextView) findViewById(R.id.owner);
		owner.setOnClickListener(this);

		// A missing extra reads as 0, so only a nonzero pos opens the approved tab, and the owner
		// tab is never shown first.
		int pos = getIntent().getIntExtra("pos", 0);
		if (pos == 0) {
			setDefaultFirstFragment(R.id.started_my);
		} else {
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
		txtTitle.setText(R.string.meetingroom_title_str);
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setText(R.string.add_str);
		txtRight.setVisibility(View.GONE);
		txtRight.setOnClickListener(this);
		// Without permission "29", txtRight stays hidden, and its listener is this activity, whose
		// onClick has no case for it. With the permission, the listener is swapped for one that
		// opens NewMeetingRoomActivity under request 2323.
		if (SecurityListManager
				.isHaveSecurity("29")) {
			txtRight.setVisibility(View.VISIBLE);
			txtRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(mContext, NewMeetingRoomActivity.class);
					startActivityForResult(intent, 2323);
				}
			});
		}

	}

	@SuppressLint("NewApi")
	private void setDefaultFirstFragment(int posId) {
		setChecked(posId);

		// getFragment must run before the assignment below because it creates the field on first
		// use. Reading the field first would leave currentFragment null, and the next tap on this
		// tab would replace it again.
		setFragment(getFragment(posId));

		if (posId == R.id.started_my)
			currentFragment = fragment1;
		else if (posId == R.id.approved)
			currentFragment = fragment2;
		else
			currentFragment = fragment3;
	}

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
		default:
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
		// Android accepts requestWindowFeature only before the content view is set, so these
		// window settings have to stay ahead of that step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return R.layout.activity_vacate;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.owner:
			setChecked(R.id.owner);
			// The reference check keeps a repeat tap on the tab already shown from running another
			// replace transaction.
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
		default:
			break;
		}
	}

	/**
	 * Started_my gets status "0" and isOwner "false", approved gets "1" and "false", and owner
	 * gets "1" and "true". Approved and owner therefore differ only in isOwner. Any other id
	 * returns null.
	 */
	private MeetingRoomListFragment getFragment(int posId) {
		MeetingRoomListFragment returnFragment = null;

		Bundle args;
		switch (posId) {
		case R.id.owner:
			if (fragment3 == null) {
				fragment3 = new MeetingRoomListFragment();
				args = new Bundle();
				args.putString("status", "1");
				args.putString("isOwner", "true");
				fragment3.setArguments(args);
			}
			returnFragment = fragment3;
			break;
		case R.id.started_my:
			if (fragment1 == null) {
				fragment1 = new MeetingRoomListFragment();
				args = new Bundle();
				args.putString("status", "0");
				args.putString("isOwner", "false");
				fragment1.setArguments(args);
			}
			returnFragment = fragment1;
			break;
		case R.id.approved:
			if (fragment2 == null) {
				fragment2 = new MeetingRoomListFragment();
				args = new Bundle();
				args.putString("status", "1");
				args.putString("isOwner", "false");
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
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace removes whatever fragment fills fragment_content and adds this one. commit
		// queues the transaction rather than running it at once.
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Pos 0 opens the started_my tab, and any other value opens the approved tab.
	 */
	public static void skipMeetingRoomFragmentActivity(Context mContext, int pos) {
		Intent intent = new Intent(mContext, MeetingRoomFragmentActivity.class);
		intent.putExtra("pos", pos);
		mContext.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The tabs start the detail themselves, so super hands its result to them. The add screen
		// (2323) is started here, so its result goes to the visible tab.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2323 && currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
