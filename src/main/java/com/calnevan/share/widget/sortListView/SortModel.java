package com.calnevan.share.widget.sortListView;

/**
 * A friend in the address book: name, user id, avatar URL and the letter it is sorted under
 * ("A" to "Z", or "#").
 */
public class SortModel {
	private String name;
	private int uId;
	private String iconUrl;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
