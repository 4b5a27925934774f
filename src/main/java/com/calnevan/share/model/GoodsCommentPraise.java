/*
 * Holds three int ids and a boolean flag for a comment praise. All four start at 0 or false and
 * change only through the setters.
 */
package com.calnevan.share.model;

public class GoodsCommentPraise {

	public GoodsCommentPraise() {
		super();
	}
	
	private int gCommentDataId;
	private int gCommentGuid;
	private int gCommentPraiseUid;
	private boolean CommentIsPraise;
	public int getgCommentDataId() {
		return gCommentDataId;
	}
	public void setgCommentDataId(int gCommentDataId) {
		this.gCommentDataId = gCommentDataId;
	}
	public int getgCommentGuid() {
		return gCommentGuid;
	}
	public void setgCommentGuid(int gCommentGuid) {
		this.gCommentGuid = gCommentGuid;
	}
	public int getgCommentPraiseUid() {
		return gCommentPraiseUid;
	}
	public void setgCommentPraiseUid(int gCommentPraiseUid) {
		this.gCommentPraiseUid = gCommentPraiseUid;
	}
	public boolean isCommentIsPraise() {
		return CommentIsPraise;
	}
	/**
	 * The field is capitalized, so no this. qualifier is needed: the parameter name differs from
	 * it only in case.
	 */
	public void setCommentIsPraise(boolean commentIsPraise) {
		CommentIsPraise = commentIsPraise;
	}
}
