/*
 * Mutable holder for three int identifiers and a boolean praise flag tied to a circle comment. The
 * no-argument constructor leaves the ids at 0 and the flag false, and the plain setters are the
 * only way to change them.
 */
package com.calnevan.share.model;

public class CircleCommentPraise {

	public CircleCommentPraise() {
		super();
	}
	
	private int circleCommentPraiseDataId ;
	private int circleCommentPraiseGuid ;
	private int circleCommentPraiseUid ;
	private boolean circleCommentIsPraise;
	public int getCircleCommentPraiseDataId() {
		return circleCommentPraiseDataId;
	}
	public void setCircleCommentPraiseDataId(int circleCommentPraiseDataId) {
		this.circleCommentPraiseDataId = circleCommentPraiseDataId;
	}
	public int getCircleCommentPraiseGuid() {
		return circleCommentPraiseGuid;
	}
	public void setCircleCommentPraiseGuid(int circleCommentPraiseGuid) {
		this.circleCommentPraiseGuid = circleCommentPraiseGuid;
	}
	public int getCircleCommentPraiseUid() {
		return circleCommentPraiseUid;
	}
	public void setCircleCommentPraiseUid(int circleCommentPraiseUid) {
		this.circleCommentPraiseUid = circleCommentPraiseUid;
	}
	/**
	 * Under JavaBeans naming, this is-prefixed getter makes tools see a boolean property called
	 * circleCommentIsPraise.
	 */
	public boolean isCircleCommentIsPraise() {
		return circleCommentIsPraise;
	}
	public void setCircleCommentIsPraise(boolean circleCommentIsPraise) {
		this.circleCommentIsPraise = circleCommentIsPraise;
	}

}
