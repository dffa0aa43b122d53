/*
 * Loads duty rosters per member and month from a SharedPreferences cache, fills that cache from
 * the server and reports the results to DutyActivity's handler. A month request with a cached
 * entry answers at once from the cache and refreshes it in the background. Without a cached entry
 * it waits for the download and then answers from the newly saved entry. Day requests reuse the
 * month entry that contains the day and keep only that day's duties. Month results arrive as
 * message 111 and day results as message 222, each with a Bundle that echoes the request so the
 * receiver can drop stale answers.
 */
package com.caldanor.czzgh.activity.duty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.bean.DutyBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.sharedpreference.SharedPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DutyDataManager {
	public static String fileName = "duty";
	public static String KEY_MONTH = "month";

	private DutyActivity activity = null;
	private Handler mHandler = null;

	public DutyDataManager(DutyActivity activity, Handler mHandler) {
		this.activity = activity;
		this.mHandler = mHandler;
	}

	private void saveDutyStr(String content, String member_id, String year_month) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(getKey(member_id, year_month), content);
		SharedPreferencesUtil.save(activity, fileName, map);
	}

	/**
	 * Builds the cache key from the member, the month label and the yyyy-MM string, for example
	 * member 7 gives 7-monthyyyy-MM.
	 */
	private static String getKey(String member_id, String year_month) {
		return member_id + "-" + KEY_MONTH + year_month;
	}
	private String getDutyStr(String member_id, String year_month) {
		// 判断是否存在
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(activity, fileName);
		String returnStr = sp.getString(getKey(member_id, year_month), "");
		return returnStr;
	}
	/**
	 * Wipes every cached month for every member, because the whole duty file is cleared.
	 */
	public static void clearData(Context context){
		SharedPreferences.Editor edit = SharedPreferencesUtil.getSharedPreferences(context, fileName).edit();
		edit.clear().commit();
	}

	/************************************** 月 *****************************************************/
	public ArrayList<DutyBean> getDutysByMonth(final String year_month, final String member_id) {
		String dutyStr = getDutyStr(member_id, year_month);
		ArrayList<DutyBean> list = null;
		if (TextUtils.isEmpty(dutyStr)) {
			this.getDutyByMonthFromWeb(year_month, member_id,new CallBack() {				
				@Override
				public void callBack(String year_month, String member_id) {	
					String dutyStr = getDutyStr(member_id, year_month);
					ArrayList<DutyBean> list = changeStrToBean(dutyStr);	
					sendMessage111(year_month, member_id, list);
				}
			});
		} else {
			list = changeStrToBean(dutyStr);
			sendMessage111(year_month, member_id, list);
			// The refresh passes no callback, so fresher server data is only saved and is shown on
			// the next request for that month.
			this.getDutyByMonthFromWeb(year_month, member_id,null);
		}
		return list;
	}
	private void sendMessage111(String year_month, String member_id,
			ArrayList<DutyBean> list) {
		Message msg = mHandler.obtainMessage();
		msg.what = 111;
		msg.obj = list;
		Bundle bundle = new Bundle();
		bundle.putString("member_id", member_id);
		bundle.putString("year_month", year_month);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Expects a JSON array of duty objects; if parsing fails partway, the beans read so far are
	 * returned, and empty or bad input gives an empty or partial list.
	 */
	private ArrayList<DutyBean> changeStrToBean(String content) {
		ArrayList<DutyBean> list = new ArrayList<DutyBean>();
		try {
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				DutyBean bean = new DutyBean();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				bean = JsonUtil.parseJsonToBean(jsonObject, DutyBean.class);
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public interface CallBack {
		public void callBack(String year_month, String member_id);
	}

	/**
	 * 从网络上获取月数据
	 * 
	 * @param year_month
	 * @param member_id
	 * @param callback
	 */
	public void getDutyByMonthFromWeb(final String year_month, final String member_id, final CallBack callback) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("year_month", year_month);
		// The server query uses the user id stored in preferences, while the cache entry is saved
		// under the member_id passed in.
		paramMap.put("user_id", new SharedPreferencesManager(activity).readUserId());
		final String url = ServerUrl.URL_GETDUTYLIST;
		activity.getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,QBStringDataModel response) {
						try {
							// An exception while saving or in the callback is only printed, so no
							// message is sent for that request.
							saveDutyStr(response.getData(), member_id, year_month);
							if(callback != null){
								callback.callBack(year_month, member_id);							
							}							
						} catch (Exception e) {
							e.printStackTrace();						
						}						
					}
				}, activity.mErrorListener);
	}

	/************************************** 日 *****************************************************/
	public void getDutysByDay(final String year_month_dd, final String member_id) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
		Date date = null;
		try {
			date = sdf.parse(year_month_dd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reduces the padded day, for example yyyy-MM-dd, to its yyyy-MM month so that the day is
		// served from that month's cache entry.
		final String year_month    = sdf2.format(date);		
		String dutyStr = getDutyStr(member_id, year_month);
		
		if (TextUtils.isEmpty(dutyStr)) {
			this.getDutyByMonthFromWeb(year_month, member_id,new CallBack() {				
				@Override
				public void callBack(String year_month, String member_id) {	
					String dutyStr = getDutyStr(member_id, year_month);
					ArrayList<DutyBean> list = changeStrToBean(dutyStr);	
					sendMessage222(year_month_dd, member_id, list);
				}
			});
		} else {
			ArrayList<DutyBean> list = changeStrToBean(dutyStr);
			sendMessage222(year_month_dd, member_id, list);
		
		}		
		
	}
	private void sendMessage222(final String year_month_dd,
			final String member_id, ArrayList<DutyBean> list) {
		ArrayList<DutyBean> returnList = new ArrayList<DutyBean>();
		for(DutyBean bean:list){
			// Keeps only duties whose day string equals the requested date exactly, so the day
			// values must use the same padded yyyy-MM-dd form.
			if(year_month_dd.equals((bean.getDuty_day()))){
				returnList.add(bean);
			}
		}		
		Message msg = mHandler.obtainMessage();
		msg.what = 222;
		msg.obj = returnList;
		Bundle bundle = new Bundle();
		bundle.putString("member_id", member_id);
		bundle.putString("year_month_dd", year_month_dd);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
