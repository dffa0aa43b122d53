package com.caldanor.czzgh.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（应用启动时初始化）
 */
public class ScreenUtil {

	private static int width;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
	}

	public static int getWidth() {
		return width;
	}
}
