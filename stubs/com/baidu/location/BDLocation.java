/* Stand-in for the Baidu location SDK (not served by any registry): one location fix
 * (coordinates and address) as LocationClient hands it to its listeners. */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeNone = 0;

	private double latitude;
	private double longitude;
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";
	private String addrStr = "";
	private int locType = TypeNone;
	private String time = "";
	private float radius = 0f;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude, String province, String city, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province == null ? "" : province;
		this.city = city == null ? "" : city;
		this.district = district == null ? "" : district;
		this.addrStr = addrStr == null ? "" : addrStr;
		this.locType = TypeNetWorkLocation;
	}

	/** Parses "lat,lon[,province,city,district,address]"; null when the text holds no coordinates. */
	public static BDLocation parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		String[] p = text.split(",", 6);
		if (p.length < 2) {
			return null;
		}
		try {
			double lat = Double.parseDouble(p[0].trim());
			double lon = Double.parseDouble(p[1].trim());
			return new BDLocation(lat, lon, p.length > 2 ? p[2].trim() : "", p.length > 3 ? p[3].trim() : "",
					p.length > 4 ? p[4].trim() : "", p.length > 5 ? p[5].trim() : "");
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public BDLocation copy() {
		BDLocation l = new BDLocation(latitude, longitude, province, city, district, addrStr);
		l.street = street;
		l.locType = locType;
		l.time = time;
		l.radius = radius;
		return l;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
	public String getStreet() { return street; }
	public String getAddrStr() { return addrStr; }
	public int getLocType() { return locType; }
	public String getTime() { return time; }
	public float getRadius() { return radius; }
	public boolean hasAddr() { return addrStr.length() > 0 || city.length() > 0; }

	public void setLatitude(double latitude) { this.latitude = latitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public void setProvince(String province) { this.province = province; }
	public void setCity(String city) { this.city = city; }
	public void setDistrict(String district) { this.district = district; }
	public void setStreet(String street) { this.street = street; }
	public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
	public void setLocType(int locType) { this.locType = locType; }
	public void setTime(String time) { this.time = time; }
	public void setRadius(float radius) { this.radius = radius; }
}
