package com.calnevan.share.domain;

import com.baidu.location.BDLocation;
import com.calnevan.share.db.myself;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a post being prepared before publishing: local image paths, text, publish time, location,
 * avatar URL and the user's own info. It is Serializable with a fixed serialVersionUID, so
 * serialized copies stay readable across compatible changes.
 */
public class ShareTemp implements Serializable {
	private static final long serialVersionUID = 4734076670810309765L;
	//本地文件地址
	public List<String> tempSelectBitmapUrl;
	//发布的内容
	public String content;
	//发布时间
	public long publishTime;
	//地理
	public BDLocation bdLocation;
	//个人头像URL
	public String headUrl;
	/**
	 * The user's own record from the db package, kept next to the draft.
	 */
	public myself myselfInfo;

}
