// Stand-in for the Baidu location SDK, which no registry serves.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span changes what the
 * stand-in client does; the other options are accepted and have no effect on a fix taken from a
 * setting.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** Below 1000 ms the client reports one fix only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
