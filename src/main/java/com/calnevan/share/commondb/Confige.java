package com.calnevan.share.commondb;

import android.net.Uri;

public class Confige {
	
	public static final String TABLE_NAME="persons";        
	
	/**
	 * Holds the same number that CommonOpenHleper passes as its version, but changing this
	 * constant alone does not change the database version.
	 */
	public static final int DATA_VERSION=2;               //数据库开启版本号
	/**
	 * Must equal the authority the provider is declared under, or resolver calls with the URIs
	 * below will not reach it.
	 */
	public static final String AOTHORITY = "com.calnevan.share.commondb.mycontentpriverder";
	public static final String USERMODEL_TABLE_NAME = "usermodelname";
	public static final String FANSLIST_TABLE_NAME = "fanslist";
	public static final String GOODSENTITY_TABLE_NAME = "goodsentity";
	public static final String ATTENTION_TABLE_NAME = "attention";
	public static final String NOTIFICATION_TABLE_NAME = "notification";//通知
	public static final String MESSAGE_TABLE_NAME = "message";//私信
	public static final String ALLSET_TABLE_NAME = "allset";//全局设置
	public static final String FRIENDNAME="friendname";
	public static final String FRIENDLIST="friendlist";
	public static final String FRIENDCIRCLE="friendcircle";
	public static final String PUBLISH_GOODS_TABLE_NAME = "publish";
	public static final String SHARE_GOODS_TABLE_NAME = "share";
	public static final String RECIEVE_GOODS_TABLE_NAME = "recieve";
	public static final String AD_TABLE_NAME = "ad";
	public static final String DV_TABLE_NAME = "dvuser";
	public static final String GPRAISE_TABLE_NAME = "gpraise";
	public static final String GCOMMENTPRAISE_TABLE_NAME = "gCommentPraise";
	public static final String CPRAISE_TABLE_NAME = "cPraise";
	public static final String CCOMMENTPRAISE_TABLE_NAME = "cCommentPraise";
	public static final String DV_PRAISE = "dvPraise";
	public static final String MYGOODSNUM_TABLE_NAME = "myGoodsNum";
	
	public static final Uri USERMODEL_URI=Uri.parse("content://"+AOTHORITY+"/"+USERMODEL_TABLE_NAME);
	public static final Uri GOODSENTITY_URI=Uri.parse("content://"+AOTHORITY+"/"+GOODSENTITY_TABLE_NAME);
	public static final Uri ATTENTION_URI=Uri.parse("content://"+AOTHORITY+"/"+ATTENTION_TABLE_NAME);
	public static final Uri FANS_URI =Uri.parse("content://"+AOTHORITY+"/"+FANSLIST_TABLE_NAME);
	public static final Uri PUBLISH_GOODS_URI =Uri.parse("content://"+AOTHORITY+"/"+PUBLISH_GOODS_TABLE_NAME);
	public static final Uri SHARE_GOODS_URI =Uri.parse("content://"+AOTHORITY+"/"+SHARE_GOODS_TABLE_NAME);
	public static final Uri RECIEVE_GOODS_URI =Uri.parse("content://"+AOTHORITY+"/"+RECIEVE_GOODS_TABLE_NAME);
	/**
	 * From here on, the URIs name tables that the provider neither registers nor creates. A
	 * resolver call with one of them matches no code there, so insert and query return null.
	 */
	public static final Uri AD_URI =Uri.parse("content://"+AOTHORITY+"/"+AD_TABLE_NAME);
	public static final Uri DV_URI =Uri.parse("content://"+AOTHORITY+"/"+DV_TABLE_NAME);
	public static final Uri GPRAISE_URI =Uri.parse("content://"+AOTHORITY+"/"+GPRAISE_TABLE_NAME);
	public static final Uri GCOMMENTPRAISE_URI =Uri.parse("content://"+AOTHORITY+"/"+GCOMMENTPRAISE_TABLE_NAME);
	public static final Uri CPRAISE_URI =Uri.parse("content://"+AOTHORITY+"/"+CPRAISE_TABLE_NAME);
	public static final Uri CCOMMENTPRAISE_URI =Uri.parse("content://"+AOTHORITY+"/"+CCOMMENTPRAISE_TABLE_NAME);
	public static final Uri NOTIFICATION_URI =Uri.parse("content://"+AOTHORITY+"/"+NOTIFICATION_TABLE_NAME);
	public static final Uri MESSAGE_URI =Uri.parse("content://"+AOTHORITY+"/"+MESSAGE_TABLE_NAME);
	public static final Uri ALLSET_URI =Uri.parse("content://"+AOTHORITY+"/"+ALLSET_TABLE_NAME);
	public static final Uri DV_PRAISE_URI =Uri.parse("content://"+AOTHORITY+"/"+DV_PRAISE);
	public static final Uri MYGOODS_NUM_URI =Uri.parse("content://"+AOTHORITY+"/"+MYGOODSNUM_TABLE_NAME);
}
