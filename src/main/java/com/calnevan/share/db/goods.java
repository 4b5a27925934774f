package com.calnevan.share.db;

/**
 * A share to publish: what JsonHelper.getAddShareInfo sends. urls is the comma-joined list of
 * uploaded picture names.
 */
public class goods {
	private String title;
	private int cityid;
	private int type;
	private String urls;
	private String content;
	private double lat;
	private double lon;
	private String geocode;
	private String addr;

	public String getTitle() {
		return title;
	}

	public int getCityid() {
		return cityid;
	}

	public int getType() {
		return type;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getContent() {
		return content;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getGeocode() {
		return geocode;
	}

	public String getAddr() {
		return addr;
	}
}
