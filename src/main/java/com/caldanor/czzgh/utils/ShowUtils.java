/*
 * Shows toasts through one reused Toast built on the application context, and hides the soft
 * keyboard for an Activity, FragmentActivity or Dialog. Reusing the same Toast means a new message
 * replaces the text already on screen instead of queueing behind it.
 */
package com.caldanor.czzgh.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caldanor.czzgh.DingDingApplication;

public class ShowUtils {
	private static Toast mToast = null;
	/**
	 * Resolved when the class loads, so DingDingApplication.getInstance must already be non-null
	 * before any method here is first used.
	 */
	private final static Context mContext = DingDingApplication.getInstance();

	/**
	 * The context argument is ignored; the application context is always used.
	 */
	public static void showToast(Context context, int showID) {
		showToast(showID);
	}

	public static void showToast(int showID) {
		String show_str = mContext.getString(showID);
		showToast(show_str);
	}

	public static void showToast(Context context, String show_str) {
		showToast(show_str);
	}

	public static void showToast(String str) {
		// Empty strings, null and the literal text "null" are silently dropped.
		if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
			if (mToast == null) {
				mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
			}
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.show();
		}
	}

	/**
	 * Does nothing when no view in the activity has focus, since there is no window token to
	 * target.
	 */
	public static void hideSoftInput(Activity context) {
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);// 取得系统的软键盘
		View view = context.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void hideSoftInput(FragmentActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);// 取得系统的软键盘
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public static void hideSoftInput(Dialog dialog) {
		// A null dialog or a dialog without a focused view is ignored.
		if (dialog != null && dialog.getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager)dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			mInputMethodManager.hideSoftInputFromWindow(
					dialog.getCurrentFocus().getWindowToken(), 0);
		}

	}
}
