/*
 * Holds one forward of a circle post: the forwarding user, their text and the time.
 */
package com.calnevan.share.domain;

public class CircleTransmit {

	public int dataId;
	public int circleId;
	public int userId;
	public String userName;
	public String userFaceUrl;
	public String content;
	public long timeIn;

	public CircleTransmit(int dataId, int circleId, int userId,
			String userName, String userFaceUrl, String content, long timeIn) {
		super();
		this.dataId = dataId;
		this.circleId = circleId;
		this.userId = userId;
		this.userName = userName;
		this.userFaceUrl = userFaceUrl;
		this.content = content;
		this.timeIn = timeIn;
	}

	/**
	 * The empty constructor leaves every field at its default for later assignment.
	 */
	public CircleTransmit() {
		super();
	}

}
