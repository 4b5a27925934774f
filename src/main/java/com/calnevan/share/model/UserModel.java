/*
 * Plain holder for one user's profile. Each field has a getter and a setter with no logic,
 * defaults or validation, so every value is exactly what a caller last set, or the Java default of
 * 0 or null.
 */
package com.calnevan.share.model;

/**
 * Does not implement Serializable, unlike the notification model, so instances cannot be passed
 * where a Serializable is required.
 */
public class UserModel {
	// "_id"
	private int _id;
	// 用户id
	private int u_uid;
	// 用户账号
	private String u_account;
	// 用户昵称
	private String u_name;
	// 用户性别
	private int u_sex;
	// 用户所在地
	private String u_cityValue;
	// 用户个性签名
	private String u_sign;
	// 用户所有兴趣
	private String u_hobby;
	// 用户生日
	private int u_birthday;
	// 用户送出的物品数
	private int u_ngoods;
	// 用户收到的物品数
	private int u_nattention;
	// 用户所在城市ID
	private int u_cityId;
	// 粉丝数
	private int u_fans;
	// 用户等级
	private int u_grade;
	// 用户相册
	private String photos;
	// 用户图像URI
	private String faceUri;
	private String sid;//会话id
	

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * _id and u_uid are stored separately and neither is derived from the other here, so each one
	 * must be set on its own.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getU_uid() {
		return u_uid;
	}

	/**
	 * Any int is accepted, including 0 and negative values; nothing here checks that the id is
	 * real.
	 */
	public void setU_uid(int u_uid) {
		this.u_uid = u_uid;
	}

	public String getU_account() {
		return u_account;
	}

	public void setU_account(String u_account) {
		this.u_account = u_account;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public int getU_sex() {
		return u_sex;
	}

	public void setU_sex(int u_sex) {
		this.u_sex = u_sex;
	}

	public String getU_cityValue() {
		return u_cityValue;
	}

	public void setU_cityValue(String u_cityValue) {
		this.u_cityValue = u_cityValue;
	}

	public String getU_sign() {
		return u_sign;
	}

	public void setU_sign(String u_sign) {
		this.u_sign = u_sign;
	}

	public String getU_hobby() {
		return u_hobby;
	}

	public void setU_hobby(String u_hobby) {
		this.u_hobby = u_hobby;
	}

	/**
	 * Birthday is a plain int with no unit or range check; a value of 0 is stored like any other.
	 */
	public int getU_birthday() {
		return u_birthday;
	}

	public void setU_birthday(int u_birthday) {
		this.u_birthday = u_birthday;
	}

	public int getU_ngoods() {
		return u_ngoods;
	}

	public void setU_ngoods(int u_ngoods) {
		this.u_ngoods = u_ngoods;
	}

	public int getU_nattention() {
		return u_nattention;
	}

	public void setU_nattention(int u_nattention) {
		this.u_nattention = u_nattention;
	}

	public int getU_cityId() {
		return u_cityId;
	}

	public void setU_cityId(int u_cityId) {
		this.u_cityId = u_cityId;
	}

	/**
	 * The counters for fans, grade, goods and attention are independent ints; nothing here keeps
	 * them consistent with one another.
	 */
	public int getU_fans() {
		return u_fans;
	}

	public void setU_fans(int u_fans) {
		this.u_fans = u_fans;
	}

	public int getU_grade() {
		return u_grade;
	}

	public void setU_grade(int u_grade) {
		this.u_grade = u_grade;
	}

	/**
	 * photos is one string, not a list; splitting it into separate images is left to callers.
	 */
	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getFaceUri() {
		return faceUri;
	}

	/**
	 * Accepts null or any text without checking that it is a usable URI.
	 */
	public void setFaceUri(String faceUri) {
		this.faceUri = faceUri;
	}

}
