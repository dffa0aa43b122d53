/*
 * Fragment for MainActivity's "me" page. onCreateView inflates the layout, keeps the host activity
 * and sets up the shared header bar so that only the middle title shows. initHead looks up views
 * inside morePageView, so it must run after that field is assigned.
 */
package com.caldanor.czzgh.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.MainActivity;

public class MoreFragment extends Fragment {

	private MainActivity mMainActivity;
	private View morePageView;
	private String TAG = "MoreFragment";
	private ImageView back;
	private TextView title, right;
	private RelativeLayout barItem;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		morePageView = inflater.inflate(R.layout.fragment_more, container, false);
		// This cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		mMainActivity = (MainActivity) getActivity();
		initView(morePageView);
		return morePageView;
	}

	private void initHead() {
		barItem = (RelativeLayout) morePageView
				.findViewById(R.id.more_mume);
		back = (ImageView) barItem
				.findViewById(R.id.left_image);
		back.setVisibility(View.GONE);
		title = (TextView) barItem
				.findViewById(R.id.middle_name);
		// The title comes from the "me" string resource, while the back image and right text are
		// hidden.
		title.setText(getResources().getString(R.string.me));
		right = (TextView) barItem
				.findViewById(R.id.right_title);
		right.setVisibility(View.GONE);
	}
	

	private void initView(View view) {
		
		initHead();
	}
}
