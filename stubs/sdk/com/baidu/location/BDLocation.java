// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix with its address.
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String addrStr = "";
	private String time = "";

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr == null ? "" : addrStr;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "BDLocation[lat=" + latitude + ", lng=" + longitude + ", addr=" + addrStr + ", time=" + time + "]";
	}
}
