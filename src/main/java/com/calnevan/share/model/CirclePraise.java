/*
 * Mutable holder for a circle praise record: two int ids, the uid of the post owner, and a boolean
 * praise flag. Until a setter runs, the ids read as 0 and the flag reads as false; the setters
 * only assign and check nothing.
 */
package com.calnevan.share.model;

/**
 * 圈子点赞的模型类
 * 
 *            <p>circlePraiseDataId : 点赞的电视圈圈子的GUid</p>
 *            <p>circlePraiseGuid : 点赞的圈子的GUid</p>
 *            <p>circlePraiseUid : 电视圈帖子的主人</p>
 *            
 */
public class CirclePraise {

	public CirclePraise() {
		super();
	}
	private int circlePraiseDataId;
	private int circlePraiseGuid;
	private int circlePraiseUid;
	private boolean circleIsPraise;
	
	public int getCirclePraiseDataId() {
		return circlePraiseDataId;
	}
	public void setCirclePraiseDataId(int circlePraiseDataId) {
		this.circlePraiseDataId = circlePraiseDataId;
	}
	public int getCirclePraiseGuid() {
		return circlePraiseGuid;
	}
	public void setCirclePraiseGuid(int circlePraiseGuid) {
		this.circlePraiseGuid = circlePraiseGuid;
	}
	public int getCirclePraiseUid() {
		return circlePraiseUid;
	}
	public void setCirclePraiseUid(int circlePraiseUid) {
		this.circlePraiseUid = circlePraiseUid;
	}
	public boolean isCircleIsPraise() {
		return circleIsPraise;
	}
	public void setCircleIsPraise(boolean circleIsPraise) {
		this.circleIsPraise = circleIsPraise;
	}
	
	
}
