package com.calnevan.share.domain;

/**
 * Holds one fan entry with profile fields and signature. The constructor sets every field except
 * birthday.
 */
public class Fans {
	public int dataId;

	public int uid;
	public String faceUri;
	public String name;
	public int type;
	public int sex;
	//个性签名
	public String sign;
	/**
	 * The constructor does not set this field, so it stays 0 until it is assigned directly.
	 */
	public long birthday;

	public Fans(int dataId, int uid, String faceUri, String name, int type,
			int sex, String sign) {
		super();
		this.dataId = dataId;
		this.uid = uid;
		this.faceUri = faceUri;
		this.name = name;
		this.type = type;
		this.sex = sex;
		this.sign = sign;
	}
	

}
