package com.calnevan.share.domain;

/**
 * Holds one forward record: who forwarded, their avatar, their text and the time, all set by the
 * constructor.
 */
public class Transmit {

	public int dataId;
	public int byUserId;
	public String byUserName;
	public String byUserFaceUrl;
	public long timeIn;
	public String content;

	public Transmit(int dataId, int byUserId, String byUserName,
			String byUserFaceUrl, long timeIn, String content) {
		super();
		this.dataId = dataId;
		this.byUserId = byUserId;
		this.byUserName = byUserName;
		this.byUserFaceUrl = byUserFaceUrl;
		this.timeIn = timeIn;
		this.content = content;
	}

}
