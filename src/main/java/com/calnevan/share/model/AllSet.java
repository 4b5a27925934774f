/*
 * Carries a bundle of values: picture upload and download addresses, a profile-picture upload
 * address, a home-page advertisement picture address, and three per-day count limits. Each value
 * is paired with a long update-time field that has the same name plus _time, giving seven values
 * and seven times. Every field is public, so direct field access and the getter/setter pairs read
 * and write the same storage. An instance is either built all at once through the
 * fourteen-argument constructor or created empty and filled one field at a time.
 */
package com.calnevan.share.model;

public class AllSet {
	
	/**
	 * Arguments are positional and easy to misplace. The first six values come first, then their
	 * six update times in the same order, and only then circle_stranger_max_view followed by its
	 * own time. For example, a caller that wants circle_stranger_max_view = 5 passes 5 as the
	 * thirteenth argument, after circle_max_report_time, not next to circle_max_report.
	 */
	public AllSet(String file_up_uri, String file_down_uri,
			int goods_max_report, String face_uri, String home_adv_uri,
			int circle_max_report, long file_up_uri_time,
			long file_down_uri_time, long goods_max_report_time,
			long face_uri_time, long home_adv_uri_time,
			long circle_max_report_time,int circle_stranger_max_view,long circle_stranger_max_view_time) {
		super();
		this.file_up_uri = file_up_uri;
		this.file_down_uri = file_down_uri;
		this.goods_max_report = goods_max_report;
		this.face_uri = face_uri;
		this.home_adv_uri = home_adv_uri;
		this.circle_max_report = circle_max_report;
		this.file_up_uri_time = file_up_uri_time;
		this.file_down_uri_time = file_down_uri_time;
		this.goods_max_report_time = goods_max_report_time;
		this.face_uri_time = face_uri_time;
		this.home_adv_uri_time = home_adv_uri_time;
		this.circle_max_report_time = circle_max_report_time;
		this.circle_stranger_max_view=circle_stranger_max_view;
		this.circle_stranger_max_view_time=circle_stranger_max_view_time;
	}
	
	
	/**
	 * Leaves every String null and every int and long at 0, so a value read before it is set
	 * returns those defaults rather than failing.
	 */
	public AllSet() {
		super();
	}

	public int getCircle_stranger_max_view() {
		return circle_stranger_max_view;
	}


	public void setCircle_stranger_max_view(int circle_stranger_max_view) {
		this.circle_stranger_max_view = circle_stranger_max_view;
	}


	public long getCircle_stranger_max_view_time() {
		return circle_stranger_max_view_time;
	}


	public void setCircle_stranger_max_view_time(long circle_stranger_max_view_time) {
		this.circle_stranger_max_view_time = circle_stranger_max_view_time;
	}


	/**
	 * These are public, and each setter does nothing but assign, so writing a field directly has
	 * the same effect as calling its setter.
	 */
	public String file_up_uri;		//图片上传的地址
	public String file_down_uri;	//图片下载的地址
	public int goods_max_report;	//每天每人举报商品的最大次数
	public String face_uri;		//用户头像上传地址
	public String home_adv_uri;	//主页广告图片地址
	public int circle_max_report;	//每天每人圈子（评论）的最大次数
	public int circle_stranger_max_view;//陌生人圈子每天访问的最大次数
	public long file_up_uri_time;		//更新时间
	public long file_down_uri_time;	//更新时间
	public long goods_max_report_time;	//更新时间
	public long face_uri_time;			//更新时间
	public long home_adv_uri_time;		//更新时间
	public long circle_max_report_time;//更新时间
	public long circle_stranger_max_view_time;//更新时间

	public String getFile_up_uri() {
		return file_up_uri;
	}
	public void setFile_up_uri(String file_up_uri) {
		this.file_up_uri = file_up_uri;
	}
	public String getFile_down_uri() {
		return file_down_uri;
	}
	public void setFile_down_uri(String file_down_uri) {
		this.file_down_uri = file_down_uri;
	}
	public int getGoods_max_report() {
		return goods_max_report;
	}
	public void setGoods_max_report(int goods_max_report) {
		this.goods_max_report = goods_max_report;
	}
	public String getFace_uri() {
		return face_uri;
	}
	public void setFace_uri(String face_uri) {
		this.face_uri = face_uri;
	}
	public String getHome_adv_uri() {
		return home_adv_uri;
	}
	public void setHome_adv_uri(String home_adv_uri) {
		this.home_adv_uri = home_adv_uri;
	}
	public int getCircle_max_report() {
		return circle_max_report;
	}
	public void setCircle_max_report(int circle_max_report) {
		this.circle_max_report = circle_max_report;
	}
	public long getFile_up_uri_time() {
		return file_up_uri_time;
	}
	public void setFile_up_uri_time(long file_up_uri_time) {
		this.file_up_uri_time = file_up_uri_time;
	}
	public long getFile_down_uri_time() {
		return file_down_uri_time;
	}
	public void setFile_down_uri_time(long file_down_uri_time) {
		this.file_down_uri_time = file_down_uri_time;
	}
	public long getGoods_max_report_time() {
		return goods_max_report_time;
	}
	public void setGoods_max_report_time(long goods_max_report_time) {
		this.goods_max_report_time = goods_max_report_time;
	}
	public long getFace_uri_time() {
		return face_uri_time;
	}
	public void setFace_uri_time(long face_uri_time) {
		this.face_uri_time = face_uri_time;
	}
	public long getHome_adv_uri_time() {
		return home_adv_uri_time;
	}
	public void setHome_adv_uri_time(long home_adv_uri_time) {
		this.home_adv_uri_time = home_adv_uri_time;
	}
	public long getCircle_max_report_time() {
		return circle_max_report_time;
	}
	public void setCircle_max_report_time(long circle_max_report_time) {
		this.circle_max_report_time = circle_max_report_time;
	}
	/**
	 * Joins field values into one "AllSet [name=value, ...]" line; a null String prints as the
	 * text null instead of throwing.
	 */
	@Override
	public String toString() {
		return "AllSet [file_up_uri=" + file_up_uri + ", file_down_uri="
				+ file_down_uri + ", goods_max_report=" + goods_max_report
				+ ", face_uri=" + face_uri + ", home_adv_uri=" + home_adv_uri
				+ ", circle_max_report=" + circle_max_report
				+ ", file_up_uri_time=" + file_up_uri_time
				+ ", file_down_uri_time=" + file_down_uri_time
				+ ", goods_max_report_time=" + goods_max_report_time
				+ ", face_uri_time=" + face_uri_time + ", home_adv_uri_time="
				+ home_adv_uri_time + ", circle_max_report_time="
				+ circle_max_report_time + "]";
	}

}
