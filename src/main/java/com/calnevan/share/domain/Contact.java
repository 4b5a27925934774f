package com.calnevan.share.domain;

/**
 * Holds a contact's uid, avatar URI, name and type, all set at construction.
 */
public class Contact {
	public int uid;
	public String faceUri;
	public String name;
	public int type;

	public Contact(int uid, String faceUri, String name, int type) {
		super();
		this.uid = uid;
		this.faceUri = faceUri;
		this.name = name;
		this.type = type;
	}

}
