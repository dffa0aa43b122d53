/*
 * Keeps a list of ValueItems, each an id and a value, in a preferences file per user. Each item is
 * stored under index-suffixed keys id0, value0 and so on, plus a count entry. saveValueItems
 * writes every item and then the count. getValueItems and getValueItemsMap read count items back,
 * as a list or keyed by id. All methods are static and rebuild the file name from the stored user
 * id on every call, so saving and reading must happen under the same user id to reach the same
 * data.
 */
package com.caldanor.czzgh.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SecurityListManager.ValueItem;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SecurityListShareedpreference {
	public static String fileName = "security_list";
	public static String KEYNAME_ID = "id";
	public static String KEYNAME_VALUE = "value";
	public static String KEYNAME_COUNT = "count";

	private static String getFileName(Context context) {
		SharedPreferencesManager spm = new SharedPreferencesManager(context);
		String userId = spm.readUserId();
		// Computed on each access rather than cached, so a change of user id moves all later reads
		// and writes to another file.
		return SecurityListShareedpreference.fileName + userId;
	}

	/**
	 * 保存值item
	 * 
	 * @param context
	 * @param valueItems
	 */
	public static void saveValueItems(Context context,
			ArrayList<ValueItem> valueItems) {
		int count = valueItems.size();
		for (int i = 0; i < count; i++) {
			ValueItem valueItem = valueItems.get(i);
			// A null item is skipped but still uses up its index, so that slot later reads back as
			// empty strings or as older data.
			saveValueItem(context, valueItem, i);
		}
		// 存值
		HashMap<String, Integer> keyName = new HashMap<String, Integer>();
		keyName.put(KEYNAME_COUNT, count);
		SharedPreferencesUtil.save(context, getFileName(context), keyName);
	}

	/**
	 * 保存小项值
	 * 
	 * @param context
	 * @param item
	 * @param index
	 */
	private static void saveValueItem(Context context, ValueItem item, int index) {
		if (item == null) {
			return;
		}
		HashMap<String, Object> keyName = new HashMap<String, Object>();
		keyName.put(KEYNAME_ID + index, item.int_id);
		keyName.put(KEYNAME_VALUE + index, item.value);

		SharedPreferencesUtil.save(context, getFileName(context), keyName);
	}

	/**
	 * 查询值item
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<ValueItem> getValueItems(Context context) {
		ArrayList<ValueItem> listItem = new ArrayList<ValueItem>();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(
				context, getFileName(context));
		// A missing count gives 0, so an empty or cleared file yields an empty list.
		int count = sp.getInt(KEYNAME_COUNT, 0);
		for (int i = 0; i < count; i++) {
			ValueItem item = getValueItem(context, i);
			listItem.add(item);
		}
		return listItem;
	}

	/**
	 * 查询值item
	 * 
	 * @param context
	 * @return
	 */
	public static HashMap<String, ValueItem> getValueItemsMap(Context context) {
		HashMap<String, ValueItem> valuesMap = new HashMap<String, SecurityListManager.ValueItem>();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(
				context, getFileName(context));
		int count = sp.getInt(KEYNAME_COUNT, 0);
		for (int i = 0; i < count; i++) {
			ValueItem item = getValueItem(context, i);
			// If two indices hold the same id, the later one replaces the earlier. Entries whose
			// id key was never written are stored under the default empty id.
			valuesMap.put(item.int_id, item);
		}
		return valuesMap;
	}

	/**
	 * 查询简单值
	 * 
	 * @param context
	 * @param position
	 * @return
	 */
	private static ValueItem getValueItem(Context context, int position) {
		ValueItem item = new ValueItem();

		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(
				context, getFileName(context));
		item.int_id = sp.getString(KEYNAME_ID + position, "");
		item.value = sp.getString(KEYNAME_VALUE + position, "");

		return item;
	}

	public static void clearData(Context context) {
		SharedPreferences.Editor editor = SharedPreferencesUtil.getSharedPreferences(context,
				SecurityListShareedpreference.getFileName(context)).edit();
		editor.clear().commit();
	}

}
