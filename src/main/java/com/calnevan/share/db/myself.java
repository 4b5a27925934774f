/*
 * Mutable holder of one user's profile, serializable so Java serialization can write and read it
 * whole. It does no work of its own: each getter and setter reads or writes exactly one field,
 * with no checks or conversions.
 */
package com.calnevan.share.db;

import java.io.Serializable;

/**
 * The logged-in user's profile, as the local usermodel row and the profile replies hold it. sex is
 * 0 for female and 1 for male, birthday and regtime are in seconds, and photos is a comma-joined
 * list of picture names (empty, never null, when there are none).
 */
public class myself implements Serializable {
	/**
	 * A fixed serialVersionUID keeps copies serialized earlier readable after a rebuild, as long
	 * as field changes stay compatible; changing the value makes those copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is written only through setId; nothing in this class reads it back, and it is a separate
	 * value from uid.
	 */
	private int id;
	/**
	 * uid is public as well as having a getter and setter, so other code can change it directly
	 * without going through setUid.
	 */
	public int uid;
	private String sid;
	private String account;
	private String name;
	private int sex;
	private String city;
	private int cityId;
	private String sign;
	private String hobby;
	private String job;
	/**
	 * birthday and regtime are signed int counts of seconds, so they top out at 2147483647.
	 */
	private int birthday;
	private int regtime;
	private int goods;
	private int attention;
	private int fans;
	private int grade;
	private String url;
	/**
	 * Starting at the empty string makes a fresh object keep the class rule of empty, never null;
	 * setPhotos stores whatever it is given, so passing null breaks that rule.
	 */
	private String photos = "";
	/**
	 * Defaults to false until setIsFirstLogin is called.
	 */
	private boolean isFirstLogin;

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public int getBirthday() {
		return birthday;
	}

	public void setBirthday(int birthday) {
		this.birthday = birthday;
	}

	public void setRegtime(int regtime) {
		this.regtime = regtime;
	}

	public int getGoods() {
		return goods;
	}

	public void setGoods(int goods) {
		this.goods = goods;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public boolean getIsFirstLogin() {
		return isFirstLogin;
	}

	public void setIsFirstLogin(boolean isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}
}
