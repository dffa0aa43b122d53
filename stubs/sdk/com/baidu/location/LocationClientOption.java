// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the request settings. There is
// one source of fixes here (see LocationClient), so only the scan span is kept; the other settings are taken and
// left unused.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** ms between fixes; below 1000 means one fix only */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
	}
}
