package com.calnevan.share.model;

/**
 * A followed user as the local attention table keeps it: f_id and f_name are the followed user's
 * id and name, u_id the follower's; sex is 0 for female and 1 for male.
 */
public class attentionModel {
	private int f_id;
	private String faceUri;
	private int u_id;
	private int dataId;
	private String f_name;
	private int sex;
	private String sign;

	public void setF_id(int f_id) {
		this.f_id = f_id;
	}

	public void setFaceUri(String faceUri) {
		this.faceUri = faceUri;
	}

	public void setU_id(int u_id) {
		this.u_id = u_id;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		return "attentionModel [f_id=" + f_id + ", faceUri=" + faceUri + ", u_id=" + u_id
				+ ", dataId=" + dataId + ", f_name=" + f_name + ", sex=" + sex + ", sign=" + sign
				+ "]";
	}
}
