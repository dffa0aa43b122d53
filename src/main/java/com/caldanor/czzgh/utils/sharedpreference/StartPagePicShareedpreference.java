/*
 * Caches the start page pictures. For each item it removes an undersized cached JPEG, stores the
 * start time, end time and picture URL under index-suffixed keys, and asks the activity's
 * ImageFetcher to load the image. A count entry written last limits how many indices
 * getStartPagePics reads back. Unlike the label and security stores, the file name is one fixed
 * name shared by all users.
 */
package com.caldanor.czzgh.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.StartPagePicItem;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StartPagePicShareedpreference {
	public static String fileName = "start_page_pic";
	public static String KEYNAME_STARTTIME = "startTime";
	public static String KEYNAME_ENDTIME = "endTime";
	public static String KEYNAME_PICURL = "picUrl";
	public static String KEYNAME_COUNT = "count";

	public static void saveStartPagePics(BaseActivity context,
			ArrayList<StartPagePicItem> valueItems) {
		int count = valueItems.size();
		ImageFetcher mImageFetcher = context.getImageFetcher();
		for (int i = 0; i < count; i++) {
			StartPagePicItem startPagePicItem = valueItems.get(i);
			try {
				// 如果文件小于100kb 则删除底图
				String fileName = FileUtil.convertUrlToFileName(
						startPagePicItem.getPicUrl(), ".jpg");
				// The URL is mapped to a .jpg name inside Constants.ICON_CACHE_DIR. Any exception
				// in this block is swallowed, so the item is still saved and loaded.
				String filePath = Constants.ICON_CACHE_DIR + "/" + fileName;
				File icon_file = new File(filePath);

				// The limit is 100 * 1024 = 102400 bytes; a cached file of 90000 bytes is deleted,
				// while one of 150000 is kept.
				if (icon_file != null && icon_file.exists()
						&& icon_file.length() < 100 * 1024) {
					icon_file.delete();
				}
			} catch (Exception e) {
			}

			saveStartPagePic(context, startPagePicItem, i);
			// 缓存启动时加载的图片
			ImageView mImageView = new ImageView(context);
			String url = ServerUrl.IMAG_URL
					+ startPagePicItem.getPicUrl();
			mImageFetcher.loadImage(url, mImageView,null);
		}

		// 存值
		HashMap<String, Integer> keyName = new HashMap<String, Integer>();
		keyName.put(KEYNAME_COUNT, count);
		// Outside the try block, so fileName here is the static preferences name, not the cache
		// file name declared inside the loop.
		SharedPreferencesUtil.save(context, fileName, keyName);
	}

	/**
	 * 保存小项值
	 * 
	 * @param context
	 * @param startPagePicItem
	 * @param count
	 */
	private static void saveStartPagePic(Context context,
			StartPagePicItem startPagePicItem, int count) {
		if (startPagePicItem == null) {
			return;
		}

		HashMap<String, Object> keyName = new HashMap<String, Object>();
		keyName.put(KEYNAME_STARTTIME + count, startPagePicItem.getStartTime());
		keyName.put(KEYNAME_ENDTIME + count, startPagePicItem.getEndTime());
		keyName.put(KEYNAME_PICURL + count, startPagePicItem.getPicUrl());

		SharedPreferencesUtil.save(context, fileName, keyName);
	}

	/**
	 * 查询值item
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<StartPagePicItem> getStartPagePics(Context context) {
		ArrayList<StartPagePicItem> listItem = new ArrayList<StartPagePicItem>();
		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(
				context, fileName);
		int count = sp.getInt(KEYNAME_COUNT, 0);
		for (int i = 0; i < count; i++) {
			StartPagePicItem item = getStartPagePic(context, i);
			listItem.add(item);
		}
		return listItem;
	}

	/**
	 * 查询简单值
	 * 
	 * @param context
	 * @param position
	 * @return
	 */
	private static StartPagePicItem getStartPagePic(Context context, int position) {
		StartPagePicItem startPagePicItem = new StartPagePicItem();

		SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences(
				context, fileName);
		// Times are read with getLong, so they must have been saved as longs. Missing keys come
		// back as 0, and a missing URL as an empty string.
		startPagePicItem.setEndTime(sp.getLong(KEYNAME_ENDTIME + position, 0));
		startPagePicItem.setStartTime(sp.getLong(KEYNAME_STARTTIME + position,
				0));
		startPagePicItem.setPicUrl(sp.getString(KEYNAME_PICURL + position, ""));

		return startPagePicItem;
	}

	public static void clearData(Context context) {
		SharedPreferences.Editor editor = SharedPreferencesUtil.getSharedPreferences(context,
				fileName).edit();
		// Removes every entry, count included, so getStartPagePics then returns an empty list.
		editor.clear().commit();
	}
}
