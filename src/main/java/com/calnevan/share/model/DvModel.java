/*
 * Holds one post record: the author uid, a data id, an int entry time, the content text, the
 * photos as one String, and the author's name, face URL, latitude, longitude, job and sex. It also
 * holds comment, praise and attention counters. Coordinates are kept as Strings, so callers must
 * parse them before doing arithmetic. The public dvPhotoList is set by neither constructor nor any
 * setter, so it stays null until code assigns it directly.
 */
package com.calnevan.share.model;

import java.util.List;

public class DvModel {
	private int dvUid;
	private int dvDataId;
	private int dvTimeIn;
	private String dvContent;
	private String photos;
	private String geoCode;
	private String dvName;
	private int nComment;
	private int nPraise;
	private int nAttention;
	private String dvFaceUrl;
	private String dvGeoLat;
	private String dvGeoLng;
	private String job;
	private int dvSex;
	public List<String> dvPhotoList;

	public DvModel() {
		super();
	}
	
	/**
	 * Parameter order differs from field order: face URL, latitude and longitude come before
	 * photos, and name comes before geoCode. For example, new DvModel(1, 2, 3, "c", "f", "la",
	 * "ln", "p", "n", "g", 0, 0, 0, "j", 1) stores photos "p", dvName "n" and geoCode "g". The
	 * last parameter, sex, is stored in dvSex.
	 */
	public DvModel(int dvUid, int dvDataId, int dvTimeIn, String dvContent,
			String dvFaceUrl, String dvGeoLat, String dvGeoLng, String photos,
			String dvName, String geoCode, int nComment, int nPraise,
			int nAttention, String job, int sex) {
		super();
		this.dvUid = dvUid;
		this.dvDataId = dvDataId;
		this.dvTimeIn = dvTimeIn;
		this.dvContent = dvContent;
		this.dvFaceUrl = dvFaceUrl;
		this.dvGeoLat = dvGeoLat;
		this.dvGeoLng = dvGeoLng;
		this.photos = photos;
		this.dvName = dvName;
		this.geoCode = geoCode;
		this.nComment = nComment;
		this.nPraise = nPraise;
		this.nAttention = nAttention;
		this.job = job;
		this.dvSex = sex;
	}

	public int getDvSex() {
		return dvSex;
	}

	public void setDvSex(int dvSex) {
		this.dvSex = dvSex;
	}

	public String getGeoCode() {
		return geoCode;
	}

	public void setGeoCode(String geoCode) {
		this.geoCode = geoCode;
	}

	public String getDvName() {
		return dvName;
	}

	public void setDvName(String dvName) {
		this.dvName = dvName;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	/**
	 * Counter accessors keep the lowercase n after get/set, so they are getnAttention, getnComment
	 * and getnPraise.
	 */
	public int getnAttention() {
		return nAttention;
	}

	public void setnAttention(int nAttention) {
		this.nAttention = nAttention;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public int getDvUid() {
		return dvUid;
	}

	public void setDvUid(int dvUid) {
		this.dvUid = dvUid;
	}

	public int getDvDataId() {
		return dvDataId;
	}

	public void setDvDataId(int dvDataId) {
		this.dvDataId = dvDataId;
	}

	public int getDvTimeIn() {
		return dvTimeIn;
	}

	public void setDvTimeIn(int dvTimeIn) {
		this.dvTimeIn = dvTimeIn;
	}

	public String getDvContent() {
		return dvContent;
	}

	public void setDvContent(String dvContent) {
		this.dvContent = dvContent;
	}

	public String getDvFaceUrl() {
		return dvFaceUrl;
	}

	public void setDvFaceUrl(String dvFaceUrl) {
		this.dvFaceUrl = dvFaceUrl;
	}

	public String getDvGeoLat() {
		return dvGeoLat;
	}

	public void setDvGeoLat(String dvGeoLat) {
		this.dvGeoLat = dvGeoLat;
	}

	public String getDvGeoLng() {
		return dvGeoLng;
	}

	public void setDvGeoLng(String dvGeoLng) {
		this.dvGeoLng = dvGeoLng;
	}

	public int getnComment() {
		return nComment;
	}

	public void setnComment(int nComment) {
		this.nComment = nComment;
	}

	public int getnPraise() {
		return nPraise;
	}

	public void setnPraise(int nPraise) {
		this.nPraise = nPraise;
	}

}
