// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. There is no location service
// here: the phone's position is given by the system properties czzgh.lat and czzgh.lng (decimal degrees)
// and czzgh.address (optional; the coordinates stand in for it when unset). When they are not set, no
// fix is ever reported. Fixes are delivered on the main thread, at start() and then every scanSpan ms.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			if (location != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** the position set by czzgh.lat / czzgh.lng / czzgh.address, or null when none is set */
	public static BDLocation currentLocation() {
		String lat = System.getProperty("czzgh.lat");
		String lng = System.getProperty("czzgh.lng");
		if (lat == null || lng == null || lat.trim().length() == 0 || lng.trim().length() == 0) {
			return null;
		}
		BDLocation location = new BDLocation();
		try {
			location.setLatitude(Double.parseDouble(lat.trim()));
			location.setLongitude(Double.parseDouble(lng.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		String address = System.getProperty("czzgh.address");
		if (address == null || address.trim().length() == 0) {
			address = lat.trim() + "," + lng.trim();
		}
		location.setAddrStr(address);
		location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		return location;
	}
}
