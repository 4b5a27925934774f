/*
 * Static helpers that write local changes through the ContentResolver to content URIs held in
 * Confige, one method per kind of stored record. The praise setters turn a boolean into 1 or 0 for
 * an ispraise column and match rows by a data id plus a user id. The settings and notification
 * methods query first: when nothing matches they hand the model to ContentValuesUtils, otherwise
 * they update the existing row, and then they close the cursor. User-profile methods match rows by
 * u_uid, and the counter methods compute the new count from the caller's value rather than reading
 * it from storage.
 */
package com.calnevan.share.commondb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.calnevan.share.db.myself;
import com.calnevan.share.model.AllSet;
import com.calnevan.share.model.CircleCommentPraise;
import com.calnevan.share.model.CirclePraise;
import com.calnevan.share.model.DvPraise;
import com.calnevan.share.model.GoodsCommentPraise;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.model.NotifacationModel;

public class UpDateCommondb {
	
	/**
	 * Stores 1 when the goods praise is set and 0 otherwise, on the row matching both the praise's
	 * data id and user id; if no row matches, update changes nothing and this method adds no row.
	 */
	public static void upDateGpraise(GoodsPraise gp,Context context ){
		ContentValues c = new ContentValues();
		int gPraise = 0;
		if (gp.isPraise()) gPraise = 1;else gPraise=0;
		c.put("ispraise", gPraise);
		context.getContentResolver().update(Confige.GPRAISE_URI,
				c, "dataId=? and uid=?", new String[]{gp.getgPraiseDataId()+"", gp.getgPraiseUid()+""});
	}
	
	public static void upDateGcommentPraise(GoodsCommentPraise gp,Context context ){
		ContentValues c = new ContentValues();
		System.out.println("跟新dataId:"+gp.getgCommentDataId());
		int gPraise = 0;
		if (gp.isCommentIsPraise()) gPraise = 1;else gPraise=0;
		c.put("ispraise", gPraise);
		System.out.println("ispraise:"+gp.isCommentIsPraise());
		// The returned row count is only printed; 0 means no row had this dataId and uid pair.
		int update = context.getContentResolver().update(Confige.GCOMMENTPRAISE_URI,
				c, "dataId=? and uid=?", new String[]{gp.getgCommentDataId()+"", gp.getgCommentPraiseUid()+""});
		System.out.println("update:"+update);
	}
	
	/**
	 * Same 1/0 mapping and dataId/uid match as the goods praise, applied to CPRAISE_URI.
	 */
	public static void upDateCPraise(CirclePraise gp,Context context ){
		ContentValues c = new ContentValues();
		int gPraise = 0;
		if (gp.isCircleIsPraise()) gPraise = 1;else gPraise=0;
		c.put("ispraise", gPraise);
		context.getContentResolver().update(Confige.CPRAISE_URI,
				c, "dataId=? and uid=?", new String[]{gp.getCirclePraiseDataId()+"", gp.getCirclePraiseUid()+""});
	}
	
	/**
	 * Same pattern again, for circle comment praise rows under CCOMMENTPRAISE_URI.
	 */
	public static void upDateCcomment(CircleCommentPraise gp,Context context ){
		ContentValues c = new ContentValues();
		int gPraise = 0;
		if (gp.isCircleCommentIsPraise()) gPraise = 1;else gPraise=0;
		c.put("ispraise", gPraise);
		context.getContentResolver().update(Confige.CCOMMENTPRAISE_URI,
				c, "dataId=? and uid=?", new String[]{gp.getCircleCommentPraiseDataId()+"", gp.getCircleCommentPraiseUid()+""});
	}
	
	/**
	 * Treats the settings table as one row: with no rows it defers to
	 * ContentValuesUtils.addAllSet, otherwise it updates with a null selection, which touches
	 * every row in the table.
	 */
	public static void upDateAllSet(AllSet praise, Context context) {
		Cursor cursor = context.getContentResolver().query(Confige.ALLSET_URI, null, null, null, null);
		ContentValues c = new ContentValues();
        if (cursor==null||cursor.getCount()<1) {
        	ContentValuesUtils.addAllSet(praise, context);
		}else{
			// Each value travels with its timestamp and is written only when that timestamp is
			// non-zero, so a zero time leaves the stored pair as it was; e.g. face_uri_time 0 and
			// home_adv_uri_time 5 update only the home_adv_uri pair.
			if (praise.getFile_up_uri_time()!=0) {
				c.put("file_up_uri_time", praise.getFile_up_uri_time());
				c.put("file_up_uri", praise.getFile_up_uri());
			}
			if (praise.getFile_down_uri_time()!=0) {
				c.put("file_down_uri_time", praise.getFile_down_uri_time());
				c.put("file_down_uri", praise.getFile_down_uri());
			}
			if (praise.getGoods_max_report_time()!=0) {
				c.put("goods_max_report_time", praise.getGoods_max_report_time());
				c.put("goods_max_report", praise.getGoods_max_report());
			}
			if (praise.getFace_uri_time()!=0) {
				c.put("face_uri_time", praise.getFace_uri_time());
				c.put("face_uri", praise.getFace_uri());
			}
			if (praise.getHome_adv_uri_time()!=0) {
				c.put("home_adv_uri_time", praise.getHome_adv_uri_time());
				c.put("home_adv_uri", praise.getHome_adv_uri());
			}
			if (praise.getCircle_max_report_time()!=0) {
				c.put("circle_max_report_time", praise.getCircle_max_report_time());
				c.put("circle_max_report", praise.getCircle_max_report());
			}
			if (praise.getCircle_stranger_max_view_time()!=0) {
				// Unlike the other pairs, the timestamp column for this one is named
				// time_circle_stranger_max_view.
				c.put("time_circle_stranger_max_view", praise.getCircle_stranger_max_view_time());
				c.put("circle_stranger_max_view", praise.getCircle_stranger_max_view());
			}
			// When every timestamp was zero, c stays empty and no update call is made.
			if (c.size() > 0) {
				context.getContentResolver().update(Confige.ALLSET_URI, c, null, null);
			}
		}
		// Closed on both branches, including the add branch where the cursor was empty.
		if (cursor != null) {
			cursor.close();
		}
		
		
	}
	
	/**
	 * Counts notifications per type and uid: the first one for a pair goes to
	 * ContentValuesUtils.addNotification, and each later one raises the stored number by one.
	 */
	public static void upDateNotifacation(NotifacationModel n, Context context) {
		Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"number",BaseColumns._ID},
				"type=? and uid=? ", new String[]{n.getType()+"",n.getUid()+""}, null);
		System.out.println("cursor.getCount():"+(cursor == null ? 0 : cursor.getCount()));
        if (cursor==null||cursor.getCount()<1) {
        	ContentValuesUtils.addNotification(n, context);
        	System.out.println("插入成功");
		}else{
			// Reads number from the first matching row and writes old+1 to all rows with the same
			// type and uid; e.g. a stored 3 becomes 4.
			cursor.moveToNext();
			ContentValues c = new ContentValues();
			int old = cursor.getInt(cursor.getColumnIndex("number"));
			c.put("number", old+1);
			context.getContentResolver().update(Confige.NOTIFICATION_URI, c, "type=? and uid=? ", new String[]{n.getType()+"",n.getUid()+""});
			System.out.println("跟新成功");
		}
		if (cursor != null) {
			cursor.close();
		}
		
		
	}

	/**
	 * Like upDateNotifacation but also keyed by fromUserId: an existing row has its number
	 * incremented and its other columns overwritten with the new model's fields.
	 */
	public static void upDateNotifacationMsg(NotifacationModel n, Context context) {
		Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"number"+","+BaseColumns._ID},
				"type=? and uid=? and fromUserId=?", new String[]{n.getType()+"",n.getUid()+"",n.getFromUserId()+""}, null);
        if (cursor==null||cursor.getCount()<1) {
			ContentValuesUtils.addNotification(n, context);
		}else{
			cursor.moveToNext();
			ContentValues c = new ContentValues();
			c.put("uid", n.getUid());
			int old = cursor.getInt(cursor.getColumnIndex("number"));
			c.put("number", old+1);
			c.put("type", n.getType());
			c.put("fromUserId", n.getFromUserId());
			c.put("notifacationStatus", n.getNotifacationStatus());
			c.put("content", n.getContent());
			c.put("time", n.getTime());
			c.put("name", n.getName());
			c.put("faceUri", n.getFaceUri());
			c.put("xmppMsg", n.getXmppMsg());
			// Targets only the first matched row, by its _ID, whereas upDateNotifacation updates
			// every row matching its selection.
			context.getContentResolver().update(Confige.NOTIFICATION_URI, c, BaseColumns._ID + "=?", new String[]{cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))+""});
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Resets the counter to 0 and copies the status for the type and uid pair; when no row exists
	 * nothing is written and no row is added.
	 */
	public static void setupDateNotifacationNumber(NotifacationModel n, Context context) {
		Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"number"},
				"type=? and uid=? ", new String[]{n.getType()+"",n.getUid()+""}, null);
		if (cursor==null||cursor.getCount()<1) {

		}else{
			cursor.moveToNext();
			ContentValues c = new ContentValues();
			c.put("number", 0);
			c.put("notifacationStatus", n.getNotifacationStatus());
			context.getContentResolver().update(Confige.NOTIFICATION_URI, c, "type=? and uid=? ", new String[]{n.getType()+"",n.getUid()+""});
		}
		if (cursor != null) {
			cursor.close();
		}


	}

	public static void updateUserFaceurl(int uid, String uri,Context context) {
		ContentValues c = new ContentValues();
		c.put("u_url", uri);
		System.err.println(uid);
		context.getContentResolver().update(Confige.USERMODEL_URI, c, "u_uid=?", new String[]{uid+""});
		
	}

	public static void updateUserNickName(myself me, Context context) {
		ContentValues c = new ContentValues();
		c.put("u_name", me.getName());
		Log.e("updateUserNickName", me.getName());
		context.getContentResolver().update(Confige.USERMODEL_URI, c, "u_uid=?", new String[]{me.getUid()+""});
	
	}

	/**
	 * Writes all eight profile columns in one update with no per-field skip as in upDateAllSet, so
	 * each column takes me's current value.
	 */
	public static void updateUserMsg(myself me, Context context) {
		ContentValues c = new ContentValues();
		c.put("u_sex", me.getSex());
		c.put("u_cityValue ", me.getCity());
		c.put("u_sign", me.getSign());
		c.put("u_hobby ", me.getHobby());
		c.put("u_birthday", me.getBirthday());
		c.put("u_cityId", me.getCityId());
		c.put("u_photos", me.getPhotos());
		c.put("job", me.getJob());

		context.getContentResolver().update(Confige.USERMODEL_URI, c, "u_uid=?", new String[]{me.getUid()+""});
		
	}
	
	
	//修改是否是首次登录
	public static void updateMyselfIsFirstLogin(String uid,Context context,boolean isFirstLogin){
		// The uid arrives already as a string and is used directly as the selection argument; the
		// flag is stored as 1 or 0.
		ContentValues c = new ContentValues();
		if(isFirstLogin){
			c.put("isFirstLogin", 1);
		}else{
			c.put("isFirstLogin", 0);
		}
		context.getContentResolver().update(Confige.USERMODEL_URI, c, "u_uid=?", new String[]{uid});
	}
	
	/**
	 * This table uses the column isPraise, capital P, and matches on uid together with dvDataId.
	 */
	public static void updateDvPraise(DvPraise dv, Context context) {
		ContentValues c = new ContentValues();
		int isPraise = 0;
		System.out.println("dv.isPraise():"+dv.isPraise());
		if(dv.isPraise()) isPraise = 1;
		System.out.println("uid:"+dv.getUid());
		System.out.println("DvDateId:"+dv.getDvDateId());
		c.put("isPraise", isPraise);
		int update = context.getContentResolver().update(Confige.DV_PRAISE_URI, c, "uid=? and dvDataId=?",new String[] { dv.getUid()+"",dv.getDvDateId()+""});
		System.out.println("跟新成功："+update);
	}
	
	/**
	 * Changes only the status of rows matching uid, type and fromUserId; the printed count is how
	 * many rows were affected.
	 */
	public static void updateNotifiStatus(NotifacationModel no, Context context) {
		ContentValues c = new ContentValues();
		c.put("notifacationStatus", no.getNotifacationStatus());
		System.err.println("uid:"+no.getUid());
		System.err.println("type:"+no.getType());
		System.err.println("fromUserId"+no.getFromUserId());
		int update = context.getContentResolver().update(Confige.NOTIFICATION_URI, c, "uid=? and type=? and fromUserId=?", new String[]{no.getUid()+"",no.getType()+"",no.getFromUserId()+""});
		System.err.println("update:"+update);
	}
	
	
	/**
	 * The new count comes from the caller's num, not from storage: has true stores num-1 and false
	 * stores num+1; e.g. num 5 with has true stores 4, and num 0 with has true stores -1.
	 */
	public static void updateMygoodsNum(Context context,int num,int uid,boolean has) {
		ContentValues c = new ContentValues();
		if(has){
			c.put("u_ngoods", num-1);
		}else {
			c.put("u_ngoods", num+1);
		}
		
		context.getContentResolver().update(Confige.USERMODEL_URI, c, "u_uid=?", new String[]{uid+""});
	}
	
	/**
	 * Same num-1 / num+1 rule as updateMygoodsNum, applied to u_nattention of user uid.
	 */
	public static void updateAttentionNum(int uid,int num,Context context,boolean IsAttention){
		ContentValues c = new ContentValues();
		if(IsAttention){//如果有就取消
			c.put("u_nattention", num-1);
		}else{
			c.put("u_nattention", num+1);
		}
		context.getContentResolver().update(Confige.USERMODEL_URI, c, "u_uid=?", new String[]{uid+""});
	}
	
	/**
	 * Same rule for u_fans; e.g. num 10 with IsAttention false stores 11.
	 */
	public static void updateFansNum(int uid,int num,Context context,boolean IsAttention){
		ContentValues c = new ContentValues();
		if(IsAttention){//如果有就取消
			c.put("u_fans", num-1);
		}else{
			c.put("u_fans", num+1);
		}
		context.getContentResolver().update(Confige.USERMODEL_URI, c, "u_uid=?", new String[]{uid+""});
	}
	
}
