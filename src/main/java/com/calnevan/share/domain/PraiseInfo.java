package com.calnevan.share.domain;

/**
 * Holds who praised something and when; CirclePraiseInfo extends it with a circle id.
 */
public class PraiseInfo {
	public int id;
	public String byUserId;
	public String byUserName;
	public String byUserFaceUrl;
	public long time;

	public PraiseInfo(int id, String byUserId, String byUserName,
			String byUserFaceUrl, long time) {
		super();
		this.id = id;
		this.byUserId = byUserId;
		this.byUserName = byUserName;
		this.byUserFaceUrl = byUserFaceUrl;
		// Unlike CommentInfo, the parameter and the field share the name time.
		this.time = time;
	}

}
