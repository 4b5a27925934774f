package com.calnevan.share.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one shared goods post for display and for passing between screens: ids, city, author
 * profile, text, location, counters, photos and praise state. Most values are kept as strings
 * exactly as received. The full constructor fills the received fields, and the empty one leaves
 * everything for later assignment.
 */
public class GoodsDetailInfo implements Serializable {

	/**
	 * Keeping this value fixed lets serialized copies still read after compatible field changes;
	 * changing it makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public int dataId;       //goods的id

	public int cityValue; //城市的编码。
	public int wealth;
	public String faceUri;  //个人的头像
	public String content;   //分享的自己的内容部分。描述。
	public String cityName;
	public String geoCode;  //发生的位置
	/**
	 * Coordinates are strings here, unlike the doubles in NearPeople, so callers must parse them
	 * before computing with them.
	 */
	public String geoLat;
	public String geoLng;
	public String userId;   //发布人的id
	/**
	 * Counters and status are strings, so callers must parse them before comparing or adding.
	 */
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
	/**
	 * The constructor sets none of isPraise, toUserId or birthday, so they keep false and 0 until
	 * they are assigned.
	 */
	public boolean isPraise; 
	public int toUserId;
	public long birthday;
	
	public GoodsDetailInfo(int dataId, int cityValue, int wealth,
			String faceUri, String content, String cityName, String geoCode,
			String geoLat, String geoLng, String userId, String nComment,
			String nPraise, String nForward, String nPic, String sex,
			String status, String timeIn, String typeValue, String nReported,
			String name, List<String> photos) {
		super();
		this.dataId = dataId;
		this.cityValue = cityValue;
		this.wealth = wealth;
		this.faceUri = faceUri;
		this.content = content;
		this.cityName = cityName;
		this.geoCode = geoCode;
		this.geoLat = geoLat;
		this.geoLng = geoLng;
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
	/**
	 * The output lists isPraise but not toUserId or birthday.
	 */
	@Override
	public String toString() {
		return "GoodsDetailInfo [dataId=" + dataId + ", cityValue=" + cityValue
				+ ", wealth=" + wealth + ", faceUri=" + faceUri + ", content="
				+ content + ", cityName=" + cityName + ", geoCode=" + geoCode
				+ ", geoLat=" + geoLat + ", geoLng=" + geoLng + ", userId="
				+ userId + ", nComment=" + nComment + ", nPraise=" + nPraise
				+ ", nForward=" + nForward + ", nPic=" + nPic + ", sex=" + sex
				+ ", status=" + status + ", timeIn=" + timeIn + ", typeValue="
				+ typeValue + ", nReported=" + nReported + ", name=" + name
				+ ", photos=" + photos + ", isPraise=" + isPraise + "]";
	}
	public GoodsDetailInfo() {
		super();
	}
	
	
}
