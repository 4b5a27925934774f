package com.calnevan.share.event;

/**
 * One row of a user's comments, praises or shares: the avatar URL, the name and the text.
 */
public class UserDetailBean {
	private String avatar;
	private String name;
	private String message;

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}
}
