/*
 * Wraps MobclickAgent analytics calls in static helpers. Application setup turns debug logging off
 * and sets a 60-second session window. Main-page setup enables error capture, fetches online
 * parameters and logs them through a listener, and turns on auto location. Error and event
 * reporting skip null or blank strings. The only shared state is TAG, which is used for logging.
 */
package com.caldanor.czzgh.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class DingDing3Part {
	public static String TAG=DingDing3Part.class.getSimpleName();
	/**
	 * 友盟Debug模式设置,true：打印logcat日志，false：关闭日志输出
	 * 超过多少时间算两次onResume,单位毫秒
	 * */
	public static void initApplicationUmeng(){
		MobclickAgent.setDebugMode(false);
		// 60*1000 gives 60000 ms, the window value passed to setSessionContinueMillis.
		MobclickAgent.setSessionContinueMillis(60*1000);
	}
	/**
	 * 友盟：监听onError,更新在线参数
	 * */
	public static void initMainPageUmeng(Context context){
		MobclickAgent.onError(context);
		MobclickAgent.updateOnlineConfig(context);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
	 	  @Override
	       public void onDataReceived(JSONObject data) {
	    	  // The listener only logs parameters that arrive non-null and stores nothing.
	    	  if(data!=null){
	    		  LogX.getInstance().d(TAG,data.toString());
	    	  }
	       }
	   });
		MobclickAgent.setAutoLocation(true);
	}
	
	/***
	 * s是打印出的log
	 */
	public static void reportLog(Context context,String s) {
		  // trim() also rejects whitespace-only text such as "   ", so nothing is sent for it.
		  if(s==null||s.trim().equals("")){
			  return;
		  }else{
			  MobclickAgent.reportError(context, s);
		  }
	}
	
	public static void onEvent(Context context,String s){
		// This uses the same blank guard as reportLog, so an event id of "" or "  " is dropped
		// silently.
		if(s==null||s.trim().equals("")){
			  return;
		  }else{
			  MobclickAgent.onEvent( context,s);
		  } 
	}
	
	public static void onKillProcess(Context context){
		MobclickAgent.onKillProcess(context);
	}

}
