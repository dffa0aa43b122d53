package com.caldanor.czzgh.utils;

import android.util.Log;

import com.caldanor.czzgh.BuildConfig;

/**
 * 日志工具（单例）
 */
public class LogX {

	private static LogX instance = new LogX();

	public static LogX getInstance() {
		return instance;
	}

	public void d(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public void i(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
