/*
 * Holds three int ids and a boolean praise flag for a goods praise. toString shows all four for
 * logging; the ids start at 0 and the flag at false.
 */
package com.calnevan.share.model;

public class GoodsPraise {

	private int gPraiseDataId ;
	private int gPraiseGuid ;
	private int gPraiseUid ;
	private boolean isPraise;
	public int getgPraiseDataId() {
		return gPraiseDataId;
	}
	public void setgPraiseDataId(int gPraiseDataId) {
		this.gPraiseDataId = gPraiseDataId;
	}
	public int getgPraiseGuid() {
		return gPraiseGuid;
	}
	public void setgPraiseGuid(int gPraiseGuid) {
		this.gPraiseGuid = gPraiseGuid;
	}
	public int getgPraiseUid() {
		return gPraiseUid;
	}
	public void setgPraiseUid(int gPraiseUid) {
		this.gPraiseUid = gPraiseUid;
	}
	public boolean isPraise() {
		return isPraise;
	}
	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
	@Override
	public String toString() {
		return "GoodsPraise [gPraiseDataId=" + gPraiseDataId + ", gPraiseGuid="
				+ gPraiseGuid + ", gPraiseUid=" + gPraiseUid + ", isPraise="
				+ isPraise + "]";
	}

}
