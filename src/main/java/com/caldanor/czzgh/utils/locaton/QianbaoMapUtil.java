package com.caldanor.czzgh.utils.locaton;

import com.baidu.location.BDLocation;

/**
 * 保存最近一次定位结果，供首页“移动考勤”带到签到页。
 * 还没有定位结果时经纬度为0，签到页会自己再定位。
 */
public class QianbaoMapUtil {

	/** 最近一次定位，不为null */
	public static BDLocation qianbaoLocation = new BDLocation();

	/** 最近一次定位的地址，没有则为 "" */
	public static String getAddress() {
		String address = qianbaoLocation.getAddrStr();
		return address == null ? "" : address;
	}
}
