package com.caldanor.czzgh.utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.StartPagePicItem;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.sharedpreference.StartPagePicShareedpreference;

/**
 * 启动页广告图：从服务器取回并保存，启动时取当前有效的一张
 */
public class AdPictureManager {

	public static void getAdPicturesFromServer(final BaseActivity activity) {
		activity.getDataFromServer(Request.Method.GET, ServerUrl.URL_GETALLWELCOMEIMG,
				new HashMap<String, String>(), QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							JSONArray array = new JSONArray(response.getData());
							ArrayList<StartPagePicItem> items = new ArrayList<StartPagePicItem>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject pic = array.getJSONObject(i);
								StartPagePicItem item = new StartPagePicItem();
								item.setStartTime(DateUtil.getDate(pic.optString("start_time"), "").getTime());
								item.setEndTime(DateUtil.getDate(pic.optString("end_time"), "").getTime());
								item.setPicUrl(pic.optString("picUrl"));
								items.add(item);
							}
							StartPagePicShareedpreference.saveStartPagePics(activity, items);
						} catch (JSONException e) {
							LogX.getInstance().e("AdPictureManager", e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, com.android.volley.VolleyError error) {
						LogX.getInstance().e("AdPictureManager", String.valueOf(error.getMessage()));
					}
				});
	}

	/**
	 * 当前时间在有效期内的广告图相对地址，没有时返回空串
	 */
	public static String getAdPictureUrl(Context context) {
		long now = System.currentTimeMillis();
		for (StartPagePicItem item : StartPagePicShareedpreference.getStartPagePics(context)) {
			if (item.getStartTime() <= now && now <= item.getEndTime()) {
				return item.getPicUrl();
			}
		}
		return "";
	}
}
