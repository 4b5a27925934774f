package com.calnevan.share.event;

import com.calnevan.share.domain.Extend;

import java.io.Serializable;
import java.util.List;

/**
 * A share or circle post as the lists show it. Ids, counters, sex ("1" = male), status and timeIn
 * (seconds) are kept as the server's text; photos holds the picture names and simplePhotos the
 * same names comma-joined, as received. birthday is the poster's, in seconds, 0 when unset.
 */
public class GoodsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String faceUri;
	public String content;
	public String cityName;
	public String geoCode;
	public String geoLat;
	public String geoLng;
	public String id;
	public String userId;
	public String nComment;
	public String nPraise;
	public String nForward;
	public String nPic;
	public String sex;
	public String status;
	public String timeIn;
	public String typeValue;
	public String nReported;
	public String name;
	public List<String> photos;
	public String simplePhotos;
	public boolean isPraise;
	public int nStarByRecv;
	public int shareId;
	public int timeId;
	public long birthday;
	public Extend extend;

	public GoodsEntity() {
	}

	public GoodsEntity(String faceUri, String content, String cityName, String geoCode, String geoLat, String geoLng, String id, String userId, String nComment, String nPraise, String nForward, String nPic, String sex, String status, String timeIn, String typeValue, String nReported, String name,
			List<String> photos, String simplePhotos) {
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
		this.simplePhotos = simplePhotos;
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

	public String getGeoCode() {
		return geoCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	public String getSex() {
		return sex;
	}

	public String getStatus() {
		return status;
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

	public String getnReported() {
		return nReported;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimplePhotos() {
		return simplePhotos;
	}
}
