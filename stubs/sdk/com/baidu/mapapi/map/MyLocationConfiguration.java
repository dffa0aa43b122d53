// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the "my location" layer is
// drawn (there is no such layer here, so nothing is kept).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
