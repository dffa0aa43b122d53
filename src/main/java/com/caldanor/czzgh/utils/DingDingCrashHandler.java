package com.caldanor.czzgh.utils;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃处理：记录异常后交给系统默认处理
 */
public class DingDingCrashHandler implements Thread.UncaughtExceptionHandler {

	private static DingDingCrashHandler instance = new DingDingCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	public static DingDingCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("DingDingCrashHandler", "uncaught exception in " + thread.getName(), ex);
		DingDing3Part.reportLog(mContext, Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
