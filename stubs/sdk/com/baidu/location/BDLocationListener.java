// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (old 4.x/5.x form, with onReceivePoi).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
