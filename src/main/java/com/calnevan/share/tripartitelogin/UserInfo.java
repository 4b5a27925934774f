package com.calnevan.share.tripartitelogin;

/**
 * A third-party sign-in as the login request sends it: op and type (100 QQ, 101 WeChat, 102
 * Weibo), the platform's user id (userNote), its icon URL and the app's version name.
 */
public class UserInfo {
	private int op;
	private int type;
	private String userNote;
	private String userIcon;
	private String vn;

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getVn() {
		return vn;
	}

	public void setVn(String vn) {
		this.vn = vn;
	}
}
