package com.caldanor.czzgh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存较大的数据（如部门人员树的JSON），放在单独的 "data" 文件里
 */
public class DataSharedPreferencesManager {

	private static final String FILE_NAME = "data";
	// 部门人员树，JSON数组文字
	private static final String REQUEST_NAME = "REQUEST_NAME";

	private SharedPreferences sharedPreferences;

	public DataSharedPreferencesManager(Context context) {
		sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void writeREQUEST_NAME(String tree) {
		sharedPreferences.edit().putString(REQUEST_NAME, tree).commit();
	}

	/** 没有缓存时返回 "" */
	public String readREQUEST_NAME() {
		return sharedPreferences.getString(REQUEST_NAME, "");
	}
}
