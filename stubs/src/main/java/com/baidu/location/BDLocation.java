// Stand-in for the Baidu location SDK, which no registry serves.
package com.baidu.location;

import java.io.Serializable;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it. Only
 * the getters that the app calls. It is Serializable because domain.ShareTemp holds one.
 */
public class BDLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	/** locType of a good fix (a network fix). */
	private static final int TypeNetWorkLocation = 161;
	/** locType of a failed fix (the request could not be met). */
	private static final int TypeCriteriaException = 62;

	private int locType;
	private double latitude;
	private double longitude;
	private String city;
	private String cityCode;
	private String province;

	public BDLocation() {
	}

	BDLocation(int locType, double latitude, double longitude, String city, String cityCode,
			String province) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.cityCode = cityCode;
		this.province = province;
	}

	public int getLocType() {
		return locType;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * Reads the system property baidu.location = "lat,lon,cityName,cityCode[,province]". Without
	 * it, or when it does not parse, the fix is a failed one: TypeCriteriaException, lat/lon
	 * 4.9E-324 and no city.
	 */
	static BDLocation fromSetting() {
		String setting = System.getProperty("baidu.location");
		if (setting != null) {
			String[] parts = setting.split(",");
			if (parts.length >= 4) {
				try {
					return new BDLocation(TypeNetWorkLocation, Double.parseDouble(parts[0].trim()),
							Double.parseDouble(parts[1].trim()), parts[2].trim(), parts[3].trim(),
							parts.length > 4 ? parts[4].trim() : null);
				} catch (NumberFormatException e) {
					// falls through to a failed fix
				}
			}
		}
		return new BDLocation(TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null,
				null, null);
	}
}
