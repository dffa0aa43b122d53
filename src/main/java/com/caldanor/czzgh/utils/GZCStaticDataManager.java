/*
 * Holds four static lookup lists of ValueItem: material types, material managers, drivers and
 * device types. Setters fill the lists and getters read them. A getter that finds its list empty
 * starts DingDingService with the action string built from 65559, then returns the current list
 * anyway. Because startService returns at once, that first result may be empty, and data arrives
 * later through the setters. The lists are returned by reference, so callers holding one see later
 * replacements.
 */
package com.caldanor.czzgh.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.service.DingDingService;

import java.util.ArrayList;

public class GZCStaticDataManager {
	private static ArrayList<ValueItem> materialTypeList=new ArrayList<ValueItem>();
	private static ArrayList<ValueItem> materialManagerList=new ArrayList<ValueItem>();
	private static ArrayList<ValueItem> driverList=new ArrayList<ValueItem>();
	private static ArrayList<ValueItem> shebeiTypeList=new ArrayList<ValueItem>();
	
	public static void setMaterialTypeList(ArrayList<ValueItem> data){
		// Null or empty input is ignored, so the previous contents stay. The list is refilled in
		// place, which keeps references held by callers valid.
		if(data!=null&&data.size()>0){
			LogX.getInstance().e("test","materialTypeList获取成功");
			materialTypeList.clear();
			materialTypeList.addAll(data);
		}
	}
	
	public static void setMaterialManagerList(ArrayList<ValueItem> data){
		if(data!=null&&data.size()>0){
			LogX.getInstance().e("test","MaterialManagerList获取成功");
			materialManagerList.clear();
			materialManagerList.addAll(data);
		}
	}
	
	public static void setDriverList(ArrayList<ValueItem> data){
		if(data!=null&&data.size()>0){
			LogX.getInstance().e("test","driverList获取成功");
			driverList.clear();
			driverList.addAll(data);
		}
	}
	
	public static void setShebeiTypeList(ArrayList<ValueItem> data){
		if(data!=null&&data.size()>0){
			LogX.getInstance().e("test","driverList获取成功");
			shebeiTypeList.clear();
			shebeiTypeList.addAll(data);
		}
	}
	
	
	
	public static ArrayList<ValueItem> getMaterialTypeList(){
		// An empty list triggers a reload request, but this call still returns the empty list.
		if(materialTypeList.size()==0){
			getStaticValue();
		}
		return materialTypeList;
	}
	
	
	public static ArrayList<ValueItem> getMaterialManagerList(){
		if(materialManagerList.size()==0){
			getStaticValue();
		}
		return materialManagerList;
	}
	
	public static ArrayList<ValueItem> getShebeiTypeList(){
		if(shebeiTypeList.size()==0){
			getStaticValue();
		}
		return shebeiTypeList;
	}
	
	
	
	public static ArrayList<ValueItem> getDriverList(){
		if(driverList.size()==0){
			getStaticValue();
		}
		return driverList;
	}
	
	
	
	  //转string[]
	public static String[] getValueNames( ArrayList<ValueItem> items){
		 // The array is sized right after the asynchronous reload request, so empty input still
		 // gives an empty array.
		 if(items.size()==0){
			 getStaticValue();
		 }
		 String[] names=new  String[items.size()];
		 for(int i=0;i<names.length;i++){
			 names[i]=items.get(i).value;
		 }
		 return names;
	}
	
	
	/**
	 * Scans linearly for int_id equal to nature. If ids repeat, the last match wins. A null or
	 * empty nature, or no match, returns "". No reload is requested here.
	 */
	public static String getValueName(String nature,ArrayList<ValueItem> items){
		String valueName="";
		if(TextUtils.isEmpty(nature)){
		}else{
			for(ValueItem item:items){
				if(nature.equals(item.int_id)){
					valueName=item.value;
				}
			}
		}
		 return valueName;
	}
	
	public static void getStaticValue(){
		Intent mIntent = new Intent(DingDingApplication.getInstance(), DingDingService.class);
		mIntent.setAction(String.valueOf(65559));
		DingDingApplication.getInstance().startService(mIntent);
	}
	
	/**
	 * Each field starts as "" or false. int_id is the key matched by getValueName, and value is
	 * the display text.
	 */
	public  static class ValueItem{
		 public  String int_id="";
		 public  String value="";	
		 public  String valueTemp="";
		 public boolean select=false;
	}
}
