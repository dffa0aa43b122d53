/*
 * Persists a list of WorkBean entries in a per-user preferences file and rebuilds the list from
 * it. Each item is flattened into index-suffixed keys such as label_id0 and label_name0. A
 * separate count1 entry records how many indices were written, and getLabels reads exactly that
 * many back. The file name is fixed when the instance is built, so an instance keeps using the
 * same user's file even if the stored user id changes later.
 */
package com.caldanor.czzgh.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldanor.czzgh.bean.WorkBean;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelShareedpreference {
	/**
	 * Base name only; the constructor appends the user id, so a user id of 42 gives work_icon_142.
	 */
	public  String fileName = "work_icon_1";
	public static String KEYNAME_LABELID = "label_id";
	public static String KEYNAME_LABELNAME = "label_name";
	public static String KEYNAME_LABEL = "label_content";
	public static String KEYNAME_DRABLE = "label_drable";
	public static String KEYNAME_resources_id = "resources_id";
	public static String KEYNAME_COUNT = "count1";

	private Context context = null;

	public LabelShareedpreference(Context context) {
		this.context = context;
		SharedPreferencesManager spm = new SharedPreferencesManager(context);
		String userId = spm.readUserId();
		fileName+=userId;
	}
	
	public void clearData(){
		SharedPreferences.Editor editor = SharedPreferencesUtil.getSharedPreferences(context, fileName).edit();
		// clear() drops every key in this user's file, count1 included, and commit() writes the
		// change synchronously, so getLabels then returns an empty list.
		editor.clear().commit();
	}

	public void saveLabels(List<WorkBean> listBean) {
		
		int count = listBean.size();
		for (int i = 0; i < count; i++) {
			WorkBean labelItem = listBean.get(i);
			// The list position becomes the key suffix. A null element writes nothing, so its slot
			// later reads back either as data from an earlier save or as the empty defaults.
			saveLabel(labelItem, i);
		}
		// 存值
		HashMap<String, Integer> keyName = new HashMap<String, Integer>();
		// The count is written after the items. Keys left over from a longer earlier list stay in
		// the file but lie beyond the new count, so they are never read.
		keyName.put(KEYNAME_COUNT, count);
		SharedPreferencesUtil.save(context,fileName, keyName);
	}

	private void saveLabel(WorkBean labelItem, int count) {
		if(labelItem==null){
			return;
		}

		HashMap<String, Object> keyName = new HashMap<String, Object>();
		keyName.put(KEYNAME_LABELID+count, labelItem.getWorkId());
		keyName.put(KEYNAME_LABELNAME+count, labelItem.getWorkName());
		keyName.put(KEYNAME_DRABLE+count, labelItem.getDrawable());
		keyName.put(KEYNAME_resources_id+count, labelItem.getResources_id());
		
		SharedPreferencesUtil.save(context,fileName, keyName);
	}

	public ArrayList<WorkBean> getLabels() {
		ArrayList<WorkBean> listItem = new ArrayList<WorkBean>();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, fileName);
		int count = sp.getInt(KEYNAME_COUNT, 0);
		for (int i = 0; i < count; i++) {
			WorkBean item = getLabel(i);
			listItem.add(item);
		}
		return listItem;
	}

	private WorkBean getLabel(int pos) {
		WorkBean item = new WorkBean();

		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(context, fileName);
		item.setWorkId(sp.getString(KEYNAME_LABELID + pos, ""));
		item.setWorkName(sp.getString(KEYNAME_LABELNAME+ pos, ""));
		// Read with getInt, so the drawable must have been saved as an int; a missing key gives 0.
		item.setDrawable(sp.getInt(KEYNAME_DRABLE+ pos, 0));
		item.setResources_id(sp.getString(KEYNAME_resources_id+ pos, ""));

		return item;
	}

}
