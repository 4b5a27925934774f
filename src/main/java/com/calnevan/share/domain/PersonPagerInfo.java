package com.calnevan.share.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a user's profile page data: account, city, counters, photos and profile text. Most fields
 * are public. userId, type and content are private and reachable only through their accessors. The
 * full constructor fills the public profile fields, but not job, attention_type or the private
 * ones. No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing members breaks reading older serialized copies.
 */
public class PersonPagerInfo implements Serializable {
	public String account;
	/**
	 * The birthday is a string here, while Fans, NearPeople and GoodsDetailInfo keep it as a long.
	 */
	public String birthday;
	public String cityName;
	public int cityValue;
	public int dataId;
	public String faceUri;

	public String hobby;
	public String levelName;

	public int nFans;
	public int nFansInShadow;
	public int nFollow;
	public int nFriends;
	public int nReported;
	public int nScore;
	public int nShareGoods;

	public String name;
	public List<String> photos;
	public int sex;
	public String sign;
	/**
	 * The constructor sets neither job nor attention_type, so they keep null and 0 until they are
	 * assigned.
	 */
	public String job;
	
	public int attention_type;
	
	public long regtime;
	/**
	 * These three fields are private and left out of the constructor, so setUserId, setType and
	 * setContent are the only way to fill them.
	 */
	private int userId;
	private int type;
	private String content;
	

	public PersonPagerInfo() {
		super();
	}


	public PersonPagerInfo(String account, String birthday, String cityName,
			int cityValue, int dataId, String faceUri, String hobby,
			String levelName, int nFans, int nFansInShadow, int nFollow,
			int nFriends, int nReported, int nScore, int nShareGoods,
			String name, List<String> photos, int sex, String sign, long regtime) {
		super();
		this.account = account;
		this.birthday = birthday;
		this.cityName = cityName;
		this.cityValue = cityValue;
		this.dataId = dataId;
		this.faceUri = faceUri;
		this.hobby = hobby;
		this.levelName = levelName;
		this.nFans = nFans;
		this.nFansInShadow = nFansInShadow;
		this.nFollow = nFollow;
		this.nFriends = nFriends;
		this.nReported = nReported;
		this.nScore = nScore;
		this.nShareGoods = nShareGoods;
		this.name = name;
		this.photos = photos;
		this.sex = sex;
		this.sign = sign;
		this.regtime = regtime;
	}


	/**
	 * This getter and its setter, like those for name and sex, read and write public fields that
	 * callers can also touch directly.
	 */
	public String getFaceUri() {
		return faceUri;
	}


	public void setFaceUri(String faceUri) {
		this.faceUri = faceUri;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}


	public int getUserId() {
		return userId;
	}


	public void setUserId(int userId) {
		this.userId = userId;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}

	

}
