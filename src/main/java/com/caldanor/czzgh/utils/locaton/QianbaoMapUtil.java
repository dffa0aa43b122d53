package com.caldanor.czzgh.utils.locaton;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 保存最近一次定位结果，供首页“移动考勤”带到签到页。
 * 还没有定位结果时经纬度为0，签到页会自己再定位。
 */
public class QianbaoMapUtil {

	/** 最近一次定位，不为null */
	public static BDLocation qianbaoLocation = new BDLocation();

	private static LocationClient locationClient = null;

	private static final BDLocationListener listener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && location.getLocType() != BDLocation.TypeNone) {
				qianbaoLocation = location;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	/** 最近一次定位的地址，没有则为 "" */
	public static String getAddress() {
		String address = qianbaoLocation.getAddrStr();
		return address == null ? "" : address;
	}

	/** 开始定位（每分钟更新一次） */
	public static synchronized void startLocation(Context context) {
		if (locationClient == null) {
			locationClient = new LocationClient(context.getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setAddrType("all");
			option.setScanSpan(60 * 1000);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(listener);
		}
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	public static synchronized void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}
}
