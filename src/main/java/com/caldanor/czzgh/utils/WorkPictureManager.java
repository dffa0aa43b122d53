package com.caldanor.czzgh.utils;

import android.content.Context;

import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.bean.StartPagePicItem;
import com.caldanor.czzgh.utils.sharedpreference.WorkPicShareedpreference;

import java.util.ArrayList;

/**
 * 首页图标图片：服务器配置的按时间段生效的图标名单，保存在 "work_pic" 里
 */
public class WorkPictureManager {

	private static WorkPictureManager instance = null;

	private WorkPictureManager() {
	}

	public static synchronized WorkPictureManager getInstance() {
		if (instance == null) {
			instance = new WorkPictureManager();
		}
		return instance;
	}

	/** 保存图标名单（替换原有的） */
	public void saveWorkPictures(BaseFragmentActivity context, ArrayList<StartPagePicItem> list) {
		WorkPicShareedpreference.clearData(context);
		WorkPicShareedpreference.saveStartPagePics(context, list);
	}

	/**
	 * 当前时间所在时间段的图标名单（逗号分隔）；没有则返回 ""
	 */
	public String getWorkPictureUrl(Context context) {
		ArrayList<StartPagePicItem> list = WorkPicShareedpreference.getStartPagePics(context);
		long now = System.currentTimeMillis();
		for (int i = 0; i < list.size(); i++) {
			StartPagePicItem item = list.get(i);
			if (item.getStartTime() <= now && now <= item.getEndTime() && item.getPicUrl() != null) {
				return item.getPicUrl();
			}
		}
		return "";
	}
}
