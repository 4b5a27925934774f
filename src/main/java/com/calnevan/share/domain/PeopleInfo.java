package com.calnevan.share.domain;

/**
 * Holds a nickname, an icon as an int and a signature; it has no constructor.
 */
public class PeopleInfo {
	public String nickName;
	public int icon;
	public String sign;       //发布者个性签名
}
