package com.caldanor.czzgh.utils;

import android.content.Context;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.WorkBean;
import com.caldanor.czzgh.config.ModuleValue;
import com.caldanor.czzgh.utils.sharedpreference.LabelShareedpreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页应用（快捷入口）的名单和图标，以及表单里固定的选项。
 * 应用名称要和 Utils.handleSkip 里的名称一致，点击时按名称打开模块。
 */
public class DataUtils {

	/** 全部应用：名称、模块代码、图标 */
	private static final Object[][] ALL_WORKS = {
			{ "会议通知", ModuleValue.CODE_MEETING, R.drawable.work_meeting },
			{ "公告", ModuleValue.CODE_BULLETIN, R.drawable.work_notice },
			{ "日程", ModuleValue.CODE_TODO, R.drawable.work_schedule },
			{ "工作预约", ModuleValue.CODE_WORK_APPOINTMENT, R.drawable.work_order },
			{ "用车申请", ModuleValue.CODE_UER_CAR, R.drawable.work_car },
			{ "请假", ModuleValue.CODE_LEAVE, R.drawable.work_leave },
			{ "值班", ModuleValue.CODE_DUTY, R.drawable.work_duty },
			{ "新闻", 0, R.drawable.work_news },
			{ "会议室申请", ModuleValue.CODE_MEETING_ROOM, R.drawable.work_meetingroom },
			{ "公务接待", ModuleValue.CODE_GONGWUJIEDAI, R.drawable.work_reception },
			{ "物资", ModuleValue.CODE_MATERIAL, R.drawable.work_wuzhi },
			{ "出差申请", ModuleValue.CODE_AWAY, R.drawable.work_chucha },
			{ "加班", ModuleValue.CODE_OVERTIME, R.drawable.work_overtime },
			{ "调休申请", 0, R.drawable.work_exchange },
			{ "工作计划", ModuleValue.CODE_PLAN_PUBLISH, R.drawable.work_plan },
			{ "工作圈", 0, R.drawable.work_circle },
			{ "通讯录", 0, R.drawable.work_contact },
			{ "移动考勤", 0, R.drawable.work_signin },
			{ "文件传输", ModuleValue.CODE_FILE, R.drawable.work_file },
			{ "公文管理", ModuleValue.CODE_DOCUEMENT, R.drawable.work_gongwen },
			{ "我的清单", 0, R.drawable.qingdan_unread } };

	/** 默认放在首页的应用个数（首页最多7个，第8格是“全部”） */
	private static final int DEFAULT_COUNT = 7;

	private static WorkBean makeWork(Object[] row) {
		String name = (String) row[0];
		int code = (Integer) row[1];
		return new WorkBean(code == 0 ? "" : String.valueOf(code), name, (Integer) row[2], "");
	}

	/**
	 * 用户保存的首页应用；图标按名称重新对应（资源id在不同版本间会变）
	 */
	public static ArrayList<WorkBean> getSavedWorkBean(Context context) {
		ArrayList<WorkBean> list = new LabelShareedpreference(context).getLabels();
		for (WorkBean bean : list) {
			int id = getDrawableId(bean.getWorkName());
			if (id != -1) {
				bean.setDrawable(id);
			}
		}
		return list;
	}

	/** 默认的首页应用（7个） */
	public static ArrayList<WorkBean> getDefaultLabels() {
		ArrayList<WorkBean> list = new ArrayList<WorkBean>();
		for (int i = 0; i < DEFAULT_COUNT && i < ALL_WORKS.length; i++) {
			list.add(makeWork(ALL_WORKS[i]));
		}
		return list;
	}

	/** 全部应用 */
	public static ArrayList<WorkBean> getAllLabels() {
		ArrayList<WorkBean> list = new ArrayList<WorkBean>();
		for (int i = 0; i < ALL_WORKS.length; i++) {
			list.add(makeWork(ALL_WORKS[i]));
		}
		return list;
	}

	/**
	 * 按应用名称取图标，不认识的名称返回 -1
	 */
	public static int getDrawableId(String workName) {
		if (workName == null) {
			return -1;
		}
		if ("备忘录".equals(workName)) {
			return R.drawable.work_schedule;
		}
		if ("审批".equals(workName)) {
			return R.drawable.work_approval;
		}
		for (int i = 0; i < ALL_WORKS.length; i++) {
			if (workName.equals(ALL_WORKS[i][0])) {
				return (Integer) ALL_WORKS[i][2];
			}
		}
		// 名称里含“调休”的都算调休
		if (workName.contains("调休")) {
			return R.drawable.work_exchange;
		}
		return -1;
	}

	private static ArrayList<GZCStaticDataManager.ValueItem> makeItems(String[] values,
			HashMap<String, String> idToName) {
		ArrayList<GZCStaticDataManager.ValueItem> list = new ArrayList<GZCStaticDataManager.ValueItem>();
		for (int i = 0; i < values.length; i++) {
			GZCStaticDataManager.ValueItem item = new GZCStaticDataManager.ValueItem();
			item.int_id = String.valueOf(i + 1);
			item.value = values[i];
			list.add(item);
			if (idToName != null) {
				idToName.put(item.int_id, item.value);
			}
		}
		return list;
	}

	/**
	 * 出差的交通方式；传入的map会填上 编号→名称
	 */
	public static ArrayList<GZCStaticDataManager.ValueItem> getTrafics(HashMap<String, String> idToName) {
		return makeItems(new String[] { "飞机", "火车", "汽车", "轮船", "单位派车", "自驾" }, idToName);
	}

	/**
	 * 出差的食宿安排（“其他”可以填写）；传入的map会填上 编号→名称
	 */
	public static ArrayList<GZCStaticDataManager.ValueItem> getShisus(HashMap<String, String> idToName) {
		return makeItems(new String[] { "单位安排", "接待方安排", "自行解决", "其他" }, idToName);
	}
}
