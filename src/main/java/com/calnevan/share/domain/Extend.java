package com.calnevan.share.domain;

import java.io.Serializable;

/**
 * Holds the extra data a CircleDetail carries. It is Serializable so a CircleDetail holding one
 * can be serialized, and its empty constructor leaves every field at its default.
 */
public class Extend implements Serializable{
	public int type;
	public int shareId;
	public String photo;
	public String content;

	public Extend(int type, int shareId, String photo, String content) {
		super();
		this.type = type;
		this.shareId = shareId;
		this.photo = photo;
		this.content = content;
	}

	public Extend() {
		super();
	}

	
}
