/*
 * Holds a praise record with a data id, two user ids and a boolean flag. The flag's accessors are
 * isPraise and setPraise, so JavaBeans tools name the property praise.
 */
package com.calnevan.share.model;

public class DvPraise {

	private int dvDateId;
	private int uid;
	private int dvUid;
	private boolean isPraise;
	public int getDvDateId() {
		return dvDateId;
	}
	public void setDvDateId(int dvDateId) {
		this.dvDateId = dvDateId;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getDvUid() {
		return dvUid;
	}
	public void setDvUid(int dvUid) {
		this.dvUid = dvUid;
	}
	public boolean isPraise() {
		return isPraise;
	}
	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
}
