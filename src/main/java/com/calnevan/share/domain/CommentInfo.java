package com.calnevan.share.domain;

/**
 * Holds one comment with its author, the user it replies to, its praise count and its time.
 */
public class CommentInfo {
	public int id;
	public String content;
	public String byUserId;
	public String byUserName;
	public String byUserFaceUrl;
	public long time;

	/**
	 * The constructor never sets this flag, so it defaults to false.
	 */
	public boolean isPraise;
	public int nPraise;

	public int toUserId;
	public String toUserName;

	public CommentInfo(int id, String content, String byUserId,
			String byUserName, String byUserFaceUrl, int toUserId,
			String toUserName, int nPraise, long timeIn) {
		super();
		this.id = id;
		this.content = content;
		this.byUserId = byUserId;
		this.byUserName = byUserName;
		this.byUserFaceUrl = byUserFaceUrl;
		this.toUserId = toUserId;
		this.toUserName = toUserName;
		this.nPraise = nPraise;
		// The timeIn parameter is stored in the field named time.
		this.time = timeIn;
	}

}
