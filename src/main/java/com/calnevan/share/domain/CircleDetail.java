/*
 * Holds one circle post for display: author, text, location, photos, the Extend data and counters.
 * It is Serializable so it can be passed whole, and the Extend it holds is Serializable too.
 */
package com.calnevan.share.domain;

import java.io.Serializable;
import java.util.List;

public class CircleDetail implements Serializable {
	/**
	 * The full constructor does not set this field, so it stays 0 until it is assigned directly.
	 */
	public long birthday;
	public int dataId; // 说说的索引 key.
	public int userId; // 用户的id
	public String content;
	public String geoCode; // 地理位置
	public String geoName;
	public int nPic; // photos的图片的数量。
	public List<String> photos; // 大图

	public Extend extend; // 转发的信息。
	
	public long timeIn; // 发布时间

	public int nRead; // 阅读了多少次
	/**
	 * These counters are strings, unlike nRead, so callers must parse them before doing
	 * arithmetic.
	 */
	public String nComment;
	public String nPraise;
	public String nForward;
	public String nReported;
	public int status;

	/**
	 * The full constructor does not set this flag, so it stays false until a caller sets it.
	 */
	public boolean isPraise; // 是否点赞。

	// UI 显示.
	public String faceUri;
	public String name;
	public int sex;

	public CircleDetail(int dataId, int userId, String content, String geoCode,
			String geoName, int nPic, List<String> photos, Extend extend,
			long timeIn, int nRead, String nComment, String nPraise,
			String nForward, String nReported, int status, int sex,
			String name, String faceUri) {
		super();
		this.dataId = dataId;
		this.userId = userId;
		this.content = content;
		this.geoCode = geoCode;
		this.geoName = geoName;
		this.nPic = nPic;
		this.photos = photos;
		this.extend = extend;
		this.timeIn = timeIn;
		this.nRead = nRead;
		this.nComment = nComment;
		this.nPraise = nPraise;
		this.nForward = nForward;
		this.nReported = nReported;
		this.status = status;
		this.sex = sex;
		this.name = name;
		this.faceUri = faceUri;
	}

	/**
	 * The no-arg constructor leaves every field at its Java default, for code that fills the
	 * fields one by one.
	 */
	public CircleDetail() {
		super();
	}

	

}
