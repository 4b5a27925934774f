/*
 * Holds one comment on a circle post: its author, the user it replies to, its praise count, its
 * time and ids.
 */
package com.calnevan.share.domain;

public class CircleCommentInfo {
	public int circleId;
	public String toUserFaceUrl;
	public int id;
	public String content;
	public String byUserId;
	public String byUserName;
	public String byUserFaceUrl;
	public long time;

	/**
	 * The constructor never sets this flag, so it stays false until a caller sets it.
	 */
	public boolean isPraise;
	public int nPraise;

	public int toUserId;
	public String toUserName;
	public int commentId;

	public CircleCommentInfo(int circleId, String toUserFaceUrl, int id,
			String content, String byUserId, String byUserName,
			String byUserFaceUrl, int toUserId, String toUserName, int nPraise, long timeIn, int commentId) {
		super();
		this.circleId = circleId;
		this.toUserFaceUrl = toUserFaceUrl;
		this.id = id;
		this.content = content;
		this.byUserId = byUserId;
		this.byUserName = byUserName;
		this.byUserFaceUrl = byUserFaceUrl;
		this.toUserId = toUserId;
		this.toUserName = toUserName;
		this.nPraise = nPraise;
		// The constructor's timeIn argument is stored in the field named time.
		this.time = timeIn;
		this.commentId = commentId;
	}

}
