/*
 * Caches work-nature items in a static list and turns comma-separated id strings into names. When
 * the list is empty, the getters start DingDingService to fetch the data but return at once with
 * the current, still empty contents. The list is filled later through setNatureItem, so an early
 * caller may receive empty arrays.
 */
package com.caldanor.czzgh.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.service.DingDingService;

import java.util.ArrayList;

public class StaticDataManager {
	
	private static ArrayList<NatureItem> natureItems = new ArrayList<StaticDataManager.NatureItem>();

	public static void setNatureItem(ArrayList<NatureItem> data){
		// Null or empty input is ignored, so an empty reply never wipes an existing cache.
		if(data != null && data.size() > 0){
			natureItems.clear();
			natureItems.addAll(data);
		}
	}
	
	public static ArrayList<NatureItem> getNatureItems(){
		if(natureItems.size() == 0){
			getWorkNature();
		}
		return natureItems;
	}
	
	/**
	 * Names and ids are built from the same list in the same order, so their arrays are
	 * index-aligned.
	 */
	public static String[] getNatureNames(){
		if(natureItems.size() == 0){
			getWorkNature();
		}
		String[] names = new String[natureItems.size()];
		for(int i=0; i<names.length; i++){
			names[i] = natureItems.get(i).nature_name;
		}
		return names;
	}
	
	
	
	public static String[] getNatureIds(){
		if(natureItems.size() == 0){
			getWorkNature();
		}
		String[] names = new String[natureItems.size()];
		for(int i=0; i<names.length; i++){
			names[i] = natureItems.get(i).int_id;
		}
		return names;
	}
	
	/**
	 * Example: items {1:A, 2:B} and input "1,3,2" give "A,B"; unknown ids are skipped without
	 * leaving gaps. No fetch is triggered here, so an empty cache yields "".
	 */
	public static String getNatureStr(String nature){		
		if(!TextUtils.isEmpty(nature)){
			StringBuffer natureStr = new StringBuffer();
			String[] natureSubs = nature.split(",");
			for(String str : natureSubs){
				String natureSub = getNatureStrSub(str);
				if(TextUtils.isEmpty(natureSub)){
					continue;
				}
				if(TextUtils.isEmpty(natureStr)){
					natureStr.append(natureSub);
				}
				else{
					natureStr.append("," + natureSub);
				}
			}
			return natureStr.toString();
		}	
		else 
			return "";
	}
	
	/**
	 * Scans without an early exit, so the last item with a matching id wins; nature must be
	 * non-null.
	 */
	public static String getNatureStrSub(String nature){
		String natureStr = "";
		for(NatureItem str : natureItems){
			if(nature.equals(str.int_id)){ 
				natureStr = str.nature_name;
			}
		}
		return natureStr;
	}
	//获取工作性质（请求码 65553 交由 DingDingService 处理）
	public static void getWorkNature() {
		// The service is started on every call made while the list is empty, so several getters
		// called before data arrives each request it again.
		Intent intent = new Intent(DingDingApplication.getInstance(), DingDingService.class);
		intent.setAction(String.valueOf(65553));
		DingDingApplication.getInstance().startService(intent);
	}
	
	
	public static class NatureItem{
		public String int_id = "";
		public String nature_name = "";
	}
	
}
