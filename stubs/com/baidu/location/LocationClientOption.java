/* Stand-in for the Baidu location SDK (not served by any registry): the request options
 * kept by LocationClient (only the setters the app calls). */
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;
	public static final int GpsFirst = 1;

	String coorType = "gcj02";
	String addrType = "";
	String serviceName = "";
	boolean openGps = false;
	boolean poiExtraInfo = false;
	boolean disableCache = false;
	int scanSpan = 0;
	int priority = NetWorkFirst;
	int poiNumber = 0;

	public void setCoorType(String coorType) { this.coorType = coorType; }
	public String getCoorType() { return coorType; }
	public void setAddrType(String addrType) { this.addrType = addrType; }
	public String getAddrType() { return addrType; }
	public void setServiceName(String serviceName) { this.serviceName = serviceName; }
	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	public void setPoiExtraInfo(boolean poiExtraInfo) { this.poiExtraInfo = poiExtraInfo; }
	public void disableCache(boolean disable) { this.disableCache = disable; }
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public int getScanSpan() { return scanSpan; }
	public void setPriority(int priority) { this.priority = priority; }
	public void setPoiNumber(int poiNumber) { this.poiNumber = poiNumber; }
}
