/*
 * Plain holder for a release description: version code and name, an MD5 string, release notes and
 * size. Each accessor reads or writes one field.
 */
package com.calnevan.share.model;

/**
 * The newest app version as version.txt describes it; fileSize is in bytes.
 */
public class Version {
	private int versionCode;
	private String versionName;
	private String md5;
	private String content;
	/**
	 * An int of bytes holds sizes up to 2147483647 bytes.
	 */
	private int fileSize;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}
