package com.calnevan.share.domain;

/**
 * Holds a nearby user's profile, location and time. The constructor sets every field except
 * birthday.
 */
public class NearPeople {

	public int userId;
	public String name; 
	public int sex;
	public String faceUri;
	public String sign;

	public String geoCode;
	/**
	 * Latitude and longitude are doubles here, unlike the string coordinates in GoodsDetailInfo.
	 */
	public double geoLat;
	public double geoLng;
	
	public long timeIn;
	
	/**
	 * The constructor does not set this field, so it stays 0 until it is assigned directly.
	 */
	public long birthday;

	public NearPeople(int userId, String name, int sex,
			String faceUri, String sign, String geoCode, double geoLat,
			double geoLng, long timeIn) {
		super();
		this.userId = userId;
		this.name = name;
		this.sex = sex;
		this.faceUri = faceUri;
		this.sign = sign;
		this.geoCode = geoCode;
		this.geoLat = geoLat;
		this.geoLng = geoLng;
		this.timeIn = timeIn;
	}

}
