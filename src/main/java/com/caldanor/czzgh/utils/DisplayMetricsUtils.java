/*
 * Provides static screen size and density helpers. They read one DisplayMetrics, taken at class
 * load from the application instance's resources.
 */
package com.caldanor.czzgh.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.caldanor.czzgh.DingDingApplication;

public class DisplayMetricsUtils {
	private static final Context mContext=DingDingApplication.getInstance();
	private static DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	
	public static float getHeight() {
		return (float) dm.heightPixels;
	}

	public static float getwidth() {
		return (float) dm.widthPixels;
	}

	public static float getDensity() {
		return (float) dm.density;
	}

	// 将dp转换为与之相等的px
	public static float dp2px(float dpValue) {
		// Adding 0.5f rounds when the caller casts to int. For example, density 2.0 and 10dp gives
		// 20.5, which casts to 20.
		return (dm.density * dpValue + 0.5f);
	}

	// 将px转换为与之相等的dp
	public static float px2dp(float pxValue) {
		final float scale = dm.density;
		// For example, 30px at density 1.5 gives 20.5. The result stays a float, so it is not
		// truncated here.
		return (pxValue / scale + 0.5f);
	}
}
