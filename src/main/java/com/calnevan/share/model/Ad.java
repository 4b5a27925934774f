package com.calnevan.share.model;

/**
 * A home banner ad: its id and picture URL, as the local ad table keeps them.
 */
public class Ad {
	private int dataId;
	private String adUrl;

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
