// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix with its address.
package com.baidu.location;

public class BDLocation {

	/** location types of the real SDK: a fix from GPS, from the network, or none */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeNone = 0;

	private double latitude;
	private double longitude;
	private String addrStr = "";
	private String time = "";
	private int locType = TypeNone;

	public BDLocation() {
	}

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	@Override
	public String toString() {
		return "BDLocation[lat=" + latitude + ", lng=" + longitude + ", addr=" + addrStr + ", time=" + time + "]";
	}
}
