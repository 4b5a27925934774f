/*
 * Serializable record for one goods entry, with every field public. Apart from the photo list and
 * the last two fields, all values are Strings, including the counts nComment, nPraise, nForward,
 * nPic and nReported. Callers must therefore parse those counts, and a missing one reads as null
 * rather than 0. The constructor sets nineteen fields. isPraise and nStarByRecv are left at false
 * and 0 until their setters run.
 */
package com.calnevan.share.model;

import java.util.List;

/**
 * For Java serialization to succeed, whatever List sits in photos must itself be Serializable at
 * runtime; otherwise writing the object throws NotSerializableException.
 */
public class GoodsEntityModel implements java.io.Serializable {
	public String  faceUri;
	public String  content;
	public String  cityName;
	public String  geoCode;
	public String  geoLat;
	public String  geoLng;
	public String  id;
	public String  userId;
	public String  nComment;	
	public String  nPraise;
	public String  nForward;
	public String  nPic;
	public String  sex;
	public String  status;
	public String  timeIn;
	public String  typeValue;
	public String  nReported;
	public String  name;
	public  List<String> photos;
	public  boolean isPraise;
	public  int nStarByRecv;
	public GoodsEntityModel() {
		super();
	}
	
	/**
	 * Stores the given photos reference by plain assignment, so later changes to that list through
	 * the caller's reference show up here.
	 */
	public GoodsEntityModel(String faceUri, String content, String cityName,
			String geoCode, String geoLat, String geoLng, String id,
			String userId, String nComment, String nPraise, String nForward,
			String nPic, String sex, String status, String timeIn,
			String typeValue, String nReported, String name, List<String> photos) {
		super();
		this.faceUri = faceUri;
		this.content = content;
		this.cityName = cityName;
		this.geoCode = geoCode;
		this.geoLat = geoLat;
		this.geoLng = geoLng;
		this.id = id;
		this.userId = userId;
		this.nComment = nComment;
		this.nPraise = nPraise;
		this.nForward = nForward;
		this.nPic = nPic;
		this.sex = sex;
		this.status = status;
		this.timeIn = timeIn;
		this.typeValue = typeValue;
		this.nReported = nReported;
		this.name = name;
		this.photos = photos;
	}

	public String getFaceUri() {
		return faceUri;
	}

	public void setFaceUri(String faceUri) {
		this.faceUri = faceUri;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getGeoCode() {
		return geoCode;
	}

	public void setGeoCode(String geoCode) {
		this.geoCode = geoCode;
	}

	public String getGeoLat() {
		return geoLat;
	}

	public void setGeoLat(String geoLat) {
		this.geoLat = geoLat;
	}

	public String getGeoLng() {
		return geoLng;
	}

	public void setGeoLng(String geoLng) {
		this.geoLng = geoLng;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The counts come back as text, for example "12" rather than 12, so callers must convert with
	 * Integer.parseInt, which throws on null or non-numeric text.
	 */
	public String getnComment() {
		return nComment;
	}

	public void setnComment(String nComment) {
		this.nComment = nComment;
	}

	public String getnPraise() {
		return nPraise;
	}

	public void setnPraise(String nPraise) {
		this.nPraise = nPraise;
	}

	public String getnForward() {
		return nForward;
	}

	public void setnForward(String nForward) {
		this.nForward = nForward;
	}

	public String getnPic() {
		return nPic;
	}

	public void setnPic(String nPic) {
		this.nPic = nPic;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimeIn() {
		return timeIn;
	}

	public void setTimeIn(String timeIn) {
		this.timeIn = timeIn;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	public String getnReported() {
		return nReported;
	}

	public void setnReported(String nReported) {
		this.nReported = nReported;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	/**
	 * Accessor pair for the public isPraise field, named in JavaBeans boolean style (isPraise and
	 * setPraise).
	 */
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getnStarByRecv() {
		return nStarByRecv;
	}

	public void setnStarByRecv(int nStarByRecv) {
		this.nStarByRecv = nStarByRecv;
	}

	/**
	 * Lists all twenty-one fields. The photo list is printed through its own toString, for example
	 * [a.jpg, b.jpg], and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "GoodsEntityModel [faceUri=" + faceUri + ", content=" + content
				+ ", cityName=" + cityName + ", geoCode=" + geoCode
				+ ", geoLat=" + geoLat + ", geoLng=" + geoLng + ", id=" + id
				+ ", userId=" + userId + ", nComment=" + nComment
				+ ", nPraise=" + nPraise + ", nForward=" + nForward + ", nPic="
				+ nPic + ", sex=" + sex + ", status=" + status + ", timeIn="
				+ timeIn + ", typeValue=" + typeValue + ", nReported="
				+ nReported + ", name=" + name + ", photos=" + photos
				+ ", isPraise=" + isPraise + ", nStarByRecv=" + nStarByRecv
				+ "]";
	}

}
