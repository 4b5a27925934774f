/*
 * Adds a circle id to PraiseInfo. The five-argument constructor leaves circleId at 0, and the
 * six-argument constructor sets it.
 */
package com.calnevan.share.domain;

public class CirclePraiseInfo extends PraiseInfo {
	public int circleId;
	
	public CirclePraiseInfo(int id, String byUserId, String byUserName,
			String byUserFaceUrl, long time) {
		super(id, byUserId, byUserName, byUserFaceUrl, time);
	}
	
	public CirclePraiseInfo(int id, String byUserId, String byUserName,
			String byUserFaceUrl, long time, int circleId) {
		super(id, byUserId, byUserName, byUserFaceUrl, time);
		this.circleId = circleId;
	}

}
