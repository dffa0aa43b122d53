/*
 * Platform (not support-library) fragment that only inflates and returns the new-schedule layout.
 * It is declared as a dialog click listener, but its onClick does nothing.
 */
package com.caldanor.czzgh.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldanor.czzgh.R;

@SuppressLint("NewApi")
public class NewScheduleFragment extends Fragment implements
		android.content.DialogInterface.OnClickListener {

	private View newScheduleView;
	private String TAG = "NewScheduleFragment";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 新建
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		newScheduleView = inflater.inflate(R.layout.new_shedule, container,
				false);
		return newScheduleView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
