package com.caldanor.czzgh.utils;

import android.content.Context;

public class CommonUtils {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		return Utils.isNetValid(context);
	}
}
