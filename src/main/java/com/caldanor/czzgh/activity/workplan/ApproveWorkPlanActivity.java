/*
 * Hosts a three-tab list of weekly plans in one fragment container: the new_add tab shows
 * MySubmitFragment, started_my shows ApproveFragment and approved_my shows PublishFragment.
 * initViews reads the launch extras, wires the header and tabs, then setDefaultFirstFragment picks
 * the opening tab. Each tab switch replaces the container with a freshly built fragment whose
 * arguments carry the shared time string, and currentFragment records which one is showing so
 * onClick and setDateChange can compare against it by reference. Text written into a detached
 * EditText flows through its TextWatcher into setDateChange, which rebuilds only the publish tab.
 */
package com.caldanor.czzgh.activity.workplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;

public class ApproveWorkPlanActivity extends BaseFragmentActivity implements
		OnClickListener {

	private TextView new_add, myStarted, approved;

	private ApproveFragment approveFragment;
	private MySubmitFragment mySubmitFragment;
	private PublishFragment publishFragment;
	/**
	 * Whichever of the three fragments was last committed; compared with == so the tab already on
	 * screen is not rebuilt.
	 */
	private Fragment currentFragment;

	private TextView txtTitle, txtRight;
	/**
	 * Selected date as yyyy-MM-dd, seeded with today in initViews and passed as the "time"
	 * argument to every fragment this activity builds.
	 */
	private String time = "";
	private TimePickerShow timePickerShow;
	private ImageView backImageView;

	private ImageButton add_plan;

	private String id = "";
	private int type = -1;
	/**
	 * Chooses the opening tab: "new_add" and "submit" pick their own fragments, and any other
	 * value, such as the "publish" set by getIntent, opens PublishFragment.
	 */
	private String defaultFra = "new_add";

	/**
	 * Builds a launch intent that opens on the publish tab, carrying the plan id that initViews
	 * later hands to the first PublishFragment.
	 */
	public static Intent getIntent(Context context, String id,
			int type) {
		Intent intent = new Intent(context, ApproveWorkPlanActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("defaultFra", "publish");
		intent.putExtra("type", type);
		return intent;
	}

	@SuppressLint("NewApi")
	@Override
	public void initViews(Context context, View view) {

		// Must run before initHead, which copies time into the header text and the detached date
		// field.
		time = DateUtil.getCurrentDateString("yyyy-MM-dd");

		Bundle bundle = getIntent().getExtras();

		// Without extras the field defaults stand: an empty id and the new_add tab.
		if (bundle != null) {
			defaultFra = bundle.getString("defaultFra");
			id = bundle.getString("id");
			type = getIntent().getExtras().getInt("type");
		}

		// Passes the id to MessageReceiver to cancel its notification; the id is empty when the
		// activity started without extras.
		MessageReceiver.cancelNotificaton(id);

		initHead();
		new_add = (TextView) findViewById(R.id.new_add);
		new_add.setOnClickListener(this);
		myStarted = (TextView) findViewById(R.id.started_my);
		myStarted.setOnClickListener(this);
		approved = (TextView) findViewById(R.id.approved_my);
		approved.setOnClickListener(this);
		add_plan = (ImageButton) findViewById(R.id.add_plan);
		add_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApproveWorkPlanActivity.this,
						NewWorkPlanActivity.class);
				startActivity(intent);
			}
		});
		// Assigned after initHead registers the header click listener; that listener reads the
		// field only when clicked, so it sees this instance.
		timePickerShow = new TimePickerShow(mContext);
		// Runs last because its branches use add_plan and the tab views found above.
		setDefaultFirstFragment(defaultFra);
	}

	private void initHead() {

		backImageView = (ImageView) findViewById(R.id.back);
		txtTitle = (TextView) findViewById(R.id.middle_txt);
		txtRight = (TextView) findViewById(R.id.right_txt);
		txtRight.setText(time);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(onBackClickListener);
		txtTitle.setText("周计划列表");
		txtTitle.setVisibility(View.VISIBLE);
		txtRight.setVisibility(View.INVISIBLE);

		// Detached field that receives the date chosen in the picker
		final EditText editText = new EditText(mContext);
		editText.setText(time);

		// Each change to the field's text is forwarded to setDateChange with the new string.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDateChange(s.toString());

			}
		});
		txtRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker gets the detached field rather than a callback, so any text it writes
				// there reaches setDateChange through the watcher above.
				timePickerShow.datePickerAlertDialog(editText);

			}
		});
	}

	private OnClickListener onBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ApproveWorkPlanActivity.this.finish();
		}
	};

	@SuppressLint("NewApi")
	public void setDateChange(String dateString) {
		time = dateString;
		txtRight.setText(time);
		if (currentFragment == publishFragment) {
			publishFragment = new PublishFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_contents, publishFragment);
			Bundle bundle = new Bundle();
			bundle.putString("time", time);
			publishFragment.setArguments(bundle);
			transaction.commit();
			currentFragment = publishFragment;
		}
	}

	/**
	 * Example: getIntent's "publish" matches neither name, so the else branch opens
	 * PublishFragment with both time and id, hides add_plan and highlights approved_my.
	 */
	@SuppressLint("NewApi")
	private void setDefaultFirstFragment(String defaultFragment) {
		if (defaultFragment.equals("new_add")) {
			mySubmitFragment = new MySubmitFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_contents, mySubmitFragment);
			Bundle bundle = new Bundle();
			bundle.putString("time", time);
			mySubmitFragment.setArguments(bundle);
			transaction.commit();
			currentFragment = mySubmitFragment;
			setChecked(R.id.new_add);
		} else if (defaultFragment.equals("submit")) {
			approveFragment = new ApproveFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_contents, approveFragment);
			Bundle bundle = new Bundle();
			bundle.putString("time", time);
			approveFragment.setArguments(bundle);
			transaction.commit();
			currentFragment = approveFragment;
			setChecked(R.id.started_my);
		} else {
			publishFragment = new PublishFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_contents, publishFragment);
			Bundle bundle = new Bundle();
			bundle.putString("time", time);
			bundle.putString("id", id);
			publishFragment.setArguments(bundle);
			transaction.commit();
			currentFragment = publishFragment;
			add_plan.setVisibility(View.GONE);
			setChecked(R.id.approved_my);
		}
	}

	/**
	 * Marks exactly one of the three tab labels selected; an unknown id leaves all three as they
	 * were.
	 */
	public void setChecked(int itemID) {
		switch (itemID) {
		case R.id.started_my:
			new_add.setSelected(false);
			myStarted.setSelected(true);
			approved.setSelected(false);
			break;
		case R.id.approved_my:
			new_add.setSelected(false);
			myStarted.setSelected(false);
			approved.setSelected(true);
			break;
		case R.id.new_add:
			new_add.setSelected(true);
			myStarted.setSelected(false);
			approved.setSelected(false);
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

		// mImageFetcher is not declared here, so it comes from the base class; it is given an
		// image cache tied to this activity.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Each tab sets add_plan's visibility, highlights itself and, unless its fragment is
		// already current, commits a new fragment carrying the current time; tapping the active
		// tab again keeps its fragment.
		switch (v.getId()) {
		case R.id.started_my:
			add_plan.setVisibility(View.GONE);
			setChecked(R.id.started_my);
			if (currentFragment != approveFragment) {
				approveFragment = new ApproveFragment();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_contents, approveFragment);
				Bundle bundle = new Bundle();
				bundle.putString("time", time);
				approveFragment.setArguments(bundle);
				transaction.commit();
				currentFragment = approveFragment;
			}
			break;
		case R.id.approved_my:
			add_plan.setVisibility(View.GONE);
			setChecked(R.id.approved_my);
			if (currentFragment != publishFragment) {
				publishFragment = new PublishFragment();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_contents, publishFragment);
				Bundle bundle = new Bundle();
				bundle.putString("time", time);
				publishFragment.setArguments(bundle);
				transaction.commit();
				currentFragment = publishFragment;
			}
			break;
		case R.id.new_add:
			// Only the new_add tab shows the add button; the other two hide it.
			add_plan.setVisibility(View.VISIBLE);
			setChecked(R.id.new_add);
			if (currentFragment != mySubmitFragment) {
				mySubmitFragment = new MySubmitFragment();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_contents, mySubmitFragment);
				Bundle bundle = new Bundle();
				bundle.putString("time", time);
				mySubmitFragment.setArguments(bundle);
				transaction.commit();
				currentFragment = mySubmitFragment;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_myplan_approve;
	}
}
