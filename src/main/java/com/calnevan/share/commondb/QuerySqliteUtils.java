/*
 * Reads rows from the content-provider tables addressed by the Confige URIs and turns them into
 * model objects. Methods that take a Context run their own query. Methods that take a Cursor walk
 * one the caller already opened. Each method closes its cursor before returning, so a caller must
 * not use a passed cursor afterwards. The praise lookups also insert: when no row matches the
 * given dataId and uid, they add one through ContentValuesUtils and report false. The user-table
 * and notification-status lookups filter on the current user id held in
 * CustomApplication.getInstance().sUid.
 */
package com.calnevan.share.commondb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.db.myself;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.model.Ad;
import com.calnevan.share.model.AllSet;
import com.calnevan.share.model.CircleCommentPraise;
import com.calnevan.share.model.CirclePraise;
import com.calnevan.share.model.DvModel;
import com.calnevan.share.model.DvPraise;
import com.calnevan.share.model.GoodsCommentPraise;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.model.MessageModel;
import com.calnevan.share.model.NotifacationModel;
import com.calnevan.share.model.UserModel;
import com.calnevan.share.model.attentionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static helpers; every method gets the content resolver from the Context it
 * receives, so none keeps a handle between calls.
 */
public class QuerySqliteUtils {
	/**
	 * Selects the user row whose u_uid equals the current sUid, turned into a string by
	 * concatenation for the selection argument. Returns u_nattention from the first matching row,
	 * or 0 when no row matches.
	 */
	public static int queryMyAttentionNum(Context context){
		Cursor query = context.getContentResolver().query(Confige.USERMODEL_URI, null,  "u_uid=?", new String[]{""+CustomApplication.getInstance().sUid}, null);
		int u_nattention = query.moveToNext() ? query.getInt(query.getColumnIndex("u_nattention")) : 0;
		query.close();
		return u_nattention;
	}
	/**
	 * Same lookup as queryMyAttentionNum but reads u_ngoods; the variable named u_nattention holds
	 * the goods count here, and the value is also printed to standard error.
	 */
	public static int queryMygoodsNum(Context context){
		Cursor query = context.getContentResolver().query(Confige.USERMODEL_URI, null,  "u_uid=?", new String[]{""+CustomApplication.getInstance().sUid}, null);
		int u_nattention = query.moveToNext() ? query.getInt(query.getColumnIndex("u_ngoods")) : 0;
		System.err.println("u_ngoods"+u_nattention);
		query.close();
		return u_nattention;
	}
	/**
	 * Iteration starts from the cursor's current position, so rows the caller already moved past
	 * are not included. The uid column fills U_id and name fills F_name. An empty cursor yields an
	 * empty list.
	 */
	public static List<attentionModel> queryAttention(Cursor cursor){
		List<attentionModel> modes=new ArrayList<attentionModel>();
		while(cursor.moveToNext()){
			attentionModel model=new attentionModel();
			model.setF_id(cursor.getInt(cursor.getColumnIndex("f_id")));
			model.setFaceUri(cursor.getString(cursor.getColumnIndex("faceUri")));
			model.setU_id(cursor.getInt(cursor.getColumnIndex("uid")));
			model.setDataId(cursor.getInt(cursor.getColumnIndex("dataId")));
			model.setF_name(cursor.getString(cursor.getColumnIndex("name")));
			model.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			model.setSign(cursor.getString(cursor.getColumnIndex("sign")));
			modes.add(model);
		}
		cursor.close();
		return modes;
	}
	/**
	 * Query has no selection, so every row of the user table becomes a UserModel; an empty table
	 * gives an empty list.
	 */
	public static List<UserModel> queryUserModel(Context context){
		Cursor cursor = context.getContentResolver().query(Confige.USERMODEL_URI, null, null, null,
				null);
		List<UserModel> modes=new ArrayList<UserModel>();
		UserModel model=null;
		while(cursor.moveToNext()){
		model=new UserModel();
		model.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		model.setSid(cursor.getString(cursor.getColumnIndex("sid")));
		model.setU_uid(cursor.getInt(cursor.getColumnIndex("u_uid")));
		model.setU_name(cursor.getString(cursor.getColumnIndex("u_name")));
		model.setU_sex(cursor.getInt(cursor.getColumnIndex("u_sex")));
		model.setU_sign(cursor.getString(cursor.getColumnIndex("u_sign")));
		model.setU_hobby(cursor.getString(cursor.getColumnIndex("u_hobby")));
		model.setU_birthday(cursor.getInt(cursor.getColumnIndex("u_birthday")));
		model.setU_ngoods(cursor.getInt(cursor.getColumnIndex("u_ngoods")));
		model.setU_nattention(cursor.getInt(cursor.getColumnIndex("u_nattention")));
		model.setU_fans(cursor.getInt(cursor.getColumnIndex("u_fans")));
		model.setU_account(cursor.getString(cursor.getColumnIndex("u_account")));
		model.setU_cityId(cursor.getInt(cursor.getColumnIndex("u_cityId")));
		model.setU_grade(cursor.getInt(cursor.getColumnIndex("u_grade")));
		model.setU_cityValue(cursor.getString(cursor.getColumnIndex("u_cityValue")));
		// The u_url column feeds the face URI field, which is named differently from the column.
		model.setFaceUri(cursor.getString(cursor.getColumnIndex("u_url")));
		model.setPhotos(cursor.getString(cursor.getColumnIndex("u_photos")));
		modes.add(model);
		}
		cursor.close();
		return modes;
	}
	/**
	 * Only model2.getUid() is used from the argument; it becomes the u_uid selection value.
	 * Returns null when no row matches. If several rows share that uid, each pass builds a new
	 * object, so the last row read is returned.
	 */
	public static myself queryMyselfFormUid(myself model2,Context context){
		myself model=null;
		Log.e("queryMyselfFormUid", "uid:"+model2.getUid());
		Cursor cursor = context.getContentResolver().query(Confige.USERMODEL_URI, null,   "u_uid=?", new String[]{""+model2.getUid()}, null);
		while(cursor.moveToNext()){
		model=new myself();
	    // The first-login flag is stored as an integer. Only the value 1 maps to true; 0 or any
	    // other number gives false.
	    int isFirst = cursor.getInt(cursor.getColumnIndex("isFirstLogin"));
		if (isFirst==1) {
			model.setIsFirstLogin(true);
		}else{
			model.setIsFirstLogin(false);
			
		}
		model.setJob(cursor.getString(cursor.getColumnIndex("job")));
		model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		model.setSid(cursor.getString(cursor.getColumnIndex("sid")));
		model.setUid(cursor.getInt(cursor.getColumnIndex("u_uid")));
		model.setName(cursor.getString(cursor.getColumnIndex("u_name")));
		model.setSex(cursor.getInt(cursor.getColumnIndex("u_sex")));
		model.setSign(cursor.getString(cursor.getColumnIndex("u_sign")));
		model.setHobby(cursor.getString(cursor.getColumnIndex("u_hobby")));
		model.setBirthday(cursor.getInt(cursor.getColumnIndex("u_birthday")));
		model.setGoods(cursor.getInt(cursor.getColumnIndex("u_ngoods")));
		model.setAttention(cursor.getInt(cursor.getColumnIndex("u_nattention")));
		model.setFans(cursor.getInt(cursor.getColumnIndex("u_fans")));
		model.setAccount(cursor.getString(cursor.getColumnIndex("u_account")));
		model.setCityId(cursor.getInt(cursor.getColumnIndex("u_cityId")));
		model.setGrade(cursor.getInt(cursor.getColumnIndex("u_grade")));
		model.setCity(cursor.getString(cursor.getColumnIndex("u_cityValue")));
		model.setUrl(cursor.getString(cursor.getColumnIndex("u_url")));
		model.setPhotos(cursor.getString(cursor.getColumnIndex("u_photos")));
		
		}
		cursor.close();
		return model;
	}
	/**
	 * Unlike queryMyselfFormUid, this reads every user row without a filter, does not read
	 * isFirstLogin or job, and collects all rows into a list.
	 */
	public static List<myself> queryMyself(Context context){
		Cursor cursor = context.getContentResolver().query(Confige.USERMODEL_URI, null,null, null,	null);
		myself model=null;
		List<myself> models=new ArrayList<myself>();
		while(cursor.moveToNext()){
		model=new myself();
		model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		model.setCity(cursor.getString(cursor.getColumnIndex("u_city")));
		model.setSid(cursor.getString(cursor.getColumnIndex("sid")));
		model.setUid(cursor.getInt(cursor.getColumnIndex("u_uid")));
		model.setName(cursor.getString(cursor.getColumnIndex("u_name")));
		model.setSex(cursor.getInt(cursor.getColumnIndex("u_sex")));
		model.setSign(cursor.getString(cursor.getColumnIndex("u_sign")));
		model.setHobby(cursor.getString(cursor.getColumnIndex("u_hobby")));
		model.setBirthday(cursor.getInt(cursor.getColumnIndex("u_birthday")));
		model.setGoods(cursor.getInt(cursor.getColumnIndex("u_ngoods")));
		model.setAttention(cursor.getInt(cursor.getColumnIndex("u_nattention")));
		model.setFans(cursor.getInt(cursor.getColumnIndex("u_fans")));
		model.setAccount(cursor.getString(cursor.getColumnIndex("u_account")));
		model.setCityId(cursor.getInt(cursor.getColumnIndex("u_cityId")));
		model.setGrade(cursor.getInt(cursor.getColumnIndex("u_grade")));
		// This replaces the value set from u_city earlier, so the city the model ends up with
		// comes from u_cityValue.
		model.setCity(cursor.getString(cursor.getColumnIndex("u_cityValue")));
		model.setUrl(cursor.getString(cursor.getColumnIndex("u_url")));
		model.setPhotos(cursor.getString(cursor.getColumnIndex("u_photos")));
		models.add(model);
		}
		cursor.close();
		return models;
	}
	/**
	 * The comment, forward and praise counts are read as strings and stored as strings, so a
	 * numeric column is passed on in its text form. The dataId column becomes the entity id.
	 */
	public static List<GoodsEntity> queryGoodEntity(Cursor cursor) {
		List<GoodsEntity> goodsEntityList = new ArrayList<GoodsEntity>();
		
		while (cursor.moveToNext()) {
			GoodsEntity entity = new GoodsEntity();
			entity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			String nComment = cursor.getString(cursor.getColumnIndex("nComment"));
			String nForward = cursor.getString(cursor.getColumnIndex("nForward"));
			String nPraise = cursor.getString(cursor.getColumnIndex("nPraise"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String photos = cursor.getString(cursor.getColumnIndex("photos"));
			String  faceUri= cursor.getString(cursor.getColumnIndex("faceUri"));
			entity.setnForward(nForward);
			entity.setnComment(nComment);
			entity.setnPraise(nPraise);
			entity.setContent(content);
			entity.setFaceUri(faceUri);
			entity.setId(cursor.getString(cursor.getColumnIndex("dataId")));
			entity.setTimeIn(cursor.getString(cursor.getColumnIndex("timeIn")));
			entity.setName(cursor.getString(cursor.getColumnIndex("name")));
			goodsEntityList.add(entity);
			

		}
		cursor.close();
		return goodsEntityList;
	}

	/**
	 * Maps each row to a DvModel. The time is read as an int, while the latitude and longitude are
	 * kept as strings.
	 */
	public static List<DvModel> queryDvEntity(Cursor cursor) {
		List<DvModel> dvEntityList = new ArrayList<DvModel>();
		
		while (cursor.moveToNext()) {
			DvModel entity = new DvModel();
			entity.setDvContent(cursor.getString(cursor.getColumnIndex("dvContent")));
			entity.setDvDataId(cursor.getInt(cursor.getColumnIndex("dvDataId")));
			entity.setDvFaceUrl(cursor.getString(cursor.getColumnIndex("dvFaceUrl")));
			entity.setDvUid(cursor.getInt(cursor.getColumnIndex("dvUid")));
			entity.setDvTimeIn(cursor.getInt(cursor.getColumnIndex("dvTimeIn")));
			entity.setDvGeoLat(cursor.getString(cursor.getColumnIndex("dvGeoLat")));
			entity.setnPraise(cursor.getInt(cursor.getColumnIndex("nPraise")));
			entity.setnAttention(cursor.getInt(cursor.getColumnIndex("nAttention")));
			entity.setJob(cursor.getString(cursor.getColumnIndex("job")));
			entity.setPhotos(cursor.getString(cursor.getColumnIndex("photos")));
			entity.setDvGeoLng(cursor.getString(cursor.getColumnIndex("dvGeoLng")));
			entity.setnComment(cursor.getInt(cursor.getColumnIndex("nComment")));
			entity.setDvSex(cursor.getInt(cursor.getColumnIndex("dvSex")));

			dvEntityList.add(entity);
		}
		cursor.close();
		return dvEntityList;
	}
	
	/**
	 * Each row keeps only the ad URL and its dataId. The list is named like the one in
	 * queryDvEntity but holds Ad objects.
	 */
	public static List<Ad> queryAdEntity(Cursor cursor) {
		List<Ad> dvEntityList = new ArrayList<Ad>();
		
		while (cursor.moveToNext()) {
			Ad entity = new Ad();
			entity.setAdUrl(cursor.getString(cursor.getColumnIndex("adUrl")));
			entity.setDataId(cursor.getInt(cursor.getColumnIndex("dataId")));
			dvEntityList.add(entity);
		}
		cursor.close();
		return dvEntityList;
	}
	/**
	 * Returns true only when a row for this dataId and uid exists and its ispraise is 1. A row
	 * with any other ispraise value gives false. No row also gives false, and in that case a
	 * record is added. For example, the first call for dataId 5 and uid 9 inserts a row and
	 * returns false; later calls read that row.
	 */
	public static boolean queryGpraise(Context context,GoodsPraise gPraise) {
		boolean isave=false;
		Cursor cursor = context.getContentResolver().query(Confige.GPRAISE_URI, new String[]{"ispraise"},  "dataId=? and uid=?", new String[]{""+gPraise.getgPraiseDataId(),gPraise.getgPraiseUid()+""}, null);
		// When duplicates exist, only the first matching row is checked.
		if ((cursor!=null)&&(cursor.getCount() >= 1)) {
			cursor.moveToFirst();
			int int1 = cursor.getInt(cursor.getColumnIndex("ispraise"));
			if ((int1 == 1)) {
				isave=true;

			} 
		}else{
			// no record yet: store one for this praise
			ContentValuesUtils.addGoodsPraise(gPraise, context);
		}
		cursor.close();
		return isave;
	}
	/**
	 * Same check-or-insert pattern as queryGpraise, applied to the goods-comment praise table and
	 * keyed on the comment's dataId and the praising uid.
	 */
	public static boolean queryGCommentPraise(Context context,GoodsCommentPraise gCommentPraise) {
		boolean isave = false;
		Cursor cursor = context.getContentResolver().query(Confige.GCOMMENTPRAISE_URI, new String[]{"ispraise"},  "dataId=? and uid=?", new String[]{""+gCommentPraise.getgCommentDataId(),gCommentPraise.getgCommentPraiseUid()+""}, null);

		// A count of 0 sends control to the insert branch, so after this method returns, a row for
		// the pair exists either way.
		if ((cursor!=null)&&(cursor.getCount()>0)) {
			cursor.moveToNext();
			int int1 = cursor.getInt(cursor.getColumnIndex("ispraise"));
			if (int1 == 1) {
				isave = true;
			} 
			
		} else {
			ContentValuesUtils.addGoodsCommentPraise(gCommentPraise, context);
		}

		cursor.close();
		return isave;
	}
	/*
	 * Looks up the praise record for this dataId and uid.
	 * If found, returns whether ispraise is set;
	 * otherwise adds a new record to the cPraise table.
	 * */
	public static boolean queryCPraise(Context context,CirclePraise cPraise) {
		// Follows the same check-or-insert pattern as queryGpraise. The selection arguments are
		// given in placeholder order: dataId first, then uid.
		boolean isave=false;
		ContentValues cv=new ContentValues();
		Cursor cursor = context.getContentResolver().query(Confige.CPRAISE_URI, new String[]{"ispraise"},  "dataId=?and uid =?", new String[]{""+cPraise.getCirclePraiseDataId(),""+cPraise.getCirclePraiseUid()}, null);
		if ((cursor!=null)&&(cursor.getCount()>0)) {
			cursor.moveToNext();
			int int1 = cursor.getInt(cursor.getColumnIndex("ispraise"));
			if (int1 == 1) {
				isave=true;
			} 
			System.out.println("有这条数据-----------------");
		}else{
			ContentValuesUtils.addCirclePraise(cPraise, context);
		}
		cursor.close();
		return isave;
	}
	/**
	 * This table differs from the other praise tables: the flag column is isPraise with a capital
	 * P, and rows are keyed on dvDataId rather than dataId. The return value and the insert on
	 * absence work as in queryGpraise.
	 */
	public static boolean queryDvPraise(Context context,DvPraise dvPraise) {
		boolean isave=false;
		ContentValues cv=new ContentValues();
		Cursor cursor = context.getContentResolver().query(Confige.DV_PRAISE_URI, new String[]{"isPraise"},  "dvDataId=? and uid=?", new String[]{""+dvPraise.getDvDateId(),""+dvPraise.getUid()}, null);
		System.out.println("cursor:"+cursor.getCount());
		if ((cursor!=null)&&(cursor.getCount()>=1)) {
			cursor.moveToNext();
			int int1 = cursor.getInt(cursor.getColumnIndex("isPraise"));
			if (int1 == 1) {
				isave=true;
			} 
			System.out.println("有这条数据-----------------");
		}else{
			ContentValuesUtils.addDvPraise(dvPraise, context);
		}
		cursor.close();
		return isave;
	}
	/**
	 * Check-or-insert for circle-comment praise; true only for an existing row whose ispraise is
	 * 1, otherwise false, with an insert when no row matched.
	 */
	public static boolean queryCCommentpraise(Context context, CircleCommentPraise cPraise) {
		boolean isave = false;
		Cursor cursor = context.getContentResolver().query(Confige.CCOMMENTPRAISE_URI, new String[]{"ispraise"},  "dataId=?and uid=?", 
				new String[]{""+cPraise.getCircleCommentPraiseDataId(),""+cPraise.getCircleCommentPraiseUid()}, null);
		if ((cursor!=null)&&(cursor.getCount()>=1)) {
			cursor.moveToNext();
			int int1 = cursor.getInt(cursor.getColumnIndex("ispraise"));
			if (int1 == 1) {
				isave=true;
			}
		}else{
			ContentValuesUtils.addCircleCOmmentPraise(cPraise, context);
			
		}
		
		cursor.close();
		return isave;
		
	}
	
	/**
	 * Maps message rows; userId, fromUserId and toUserId are read as ints, as is sendTime, so the
	 * send time must fit an int in the stored column.
	 */
	public static List<MessageModel> queryMessage(Cursor cursor) {
		List<MessageModel> messageModels=new ArrayList<>();
		while(cursor.moveToNext()){
			MessageModel model=new MessageModel();
			model.setUseruid(cursor.getInt(cursor.getColumnIndex("userId")));
			model.setFromUserUid(cursor.getInt(cursor.getColumnIndex("fromUserId")));
			model.setToUserId(cursor.getInt(cursor.getColumnIndex("toUserId")));
			model.setMessage(cursor.getString(cursor.getColumnIndex("message")));
			int int1 = cursor.getInt(cursor.getColumnIndex("isCome"));
			
			model.setMessageType(cursor.getInt(cursor.getColumnIndex("messageType")));
			model.setSendTime(cursor.getInt(cursor.getColumnIndex("sendTime")));
			
			
			messageModels.add(model);
		}
		cursor.close();
		return messageModels;
	}
	
	/**
	 * Returns the stored number for the model's type and uid. Absence also yields 0, so a caller
	 * cannot tell "no row" apart from a stored 0.
	 */
	public static int queryNotifacation(Context context, NotifacationModel model) {
		int number=0;
		Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"number"},  "type=? and uid =?", new String[]{""+model.getType(),""+model.getUid()}, null);
		if ((cursor!=null) && (cursor.getCount()>=1)) {
			cursor.moveToNext();
		 number = cursor.getInt(cursor.getColumnIndex("number"));
		}
		cursor.close();
		return number;
		
	}	
	/**
	 * True when at least one notification row for the current user has notifacationStatus "0". For
	 * example, two such rows give a count of 2 and return true.
	 */
	public static boolean queryNotifacationTotalNum(Context context) {
		boolean hasNotifacation=false;
		Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"notifacationStatus"},  "notifacationStatus=? and uid =?", new String[]{"0",CustomApplication.getInstance().sUid+""}, null);
		System.out.println("cursor.getCount():"+cursor.getCount());
		if ((cursor!=null) &&(cursor.getCount()!=0)) {
			hasNotifacation=true;
		}
		cursor.close();
		return hasNotifacation;
		
	}	
	
	/**
	 * Same as queryNotifacation but also filters on fromUserId, so counts are kept per sender.
	 */
	public static int queryNotifacationMsg(Context context, NotifacationModel model) {
		int number=0;
		Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"number"},  "type=? and uid =? and fromUserId=?", new String[]{""+model.getType(),""+model.getUid(),""+model.getFromUserId()}, null);
		if ((cursor!=null) && (cursor.getCount()>=1)) {
			cursor.moveToNext();
		 number = cursor.getInt(cursor.getColumnIndex("number"));
		}
		cursor.close();
		return number;
		
	}
/**
 * Returns the row id of the first notification matching type, uid and fromUserId, or 0 when none
 * matches. Uses the same key as queryNotifacationMsg.
 */
public static int queryNotifacation_Id(Context context, NotifacationModel model) {
		int id=0;
		Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"_id"},  "type=? and uid =? and fromUserId=?", new String[]{""+model.getType(),""+model.getUid(),""+model.getFromUserId()}, null);
		if ((cursor!=null) && (cursor.getCount()>=1)) {
			cursor.moveToNext();
		 id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return id;
		
	}
	
/**
 * Returns a new model with only content set; no other field of the argument is copied. When no row
 * matches, the result keeps NotifacationModel's default content.
 */
public static NotifacationModel queryNotifacatioContent(Context context, NotifacationModel model) {
NotifacationModel result=new NotifacationModel();
Cursor cursor = context.getContentResolver().query(Confige.NOTIFICATION_URI, new String[]{"content"},  "type=? and uid =? and fromUserId=?", new String[]{""+model.getType(),""+model.getUid(),""+model.getFromUserId()}, null);
if ((cursor!=null) && (cursor.getCount()>=1)) {
	cursor.moveToNext();
result.setContent(cursor.getString(cursor.getColumnIndex("content"))) ;
}
cursor.close();
return result;
}
/**
 * Reads only the first row of the settings table. An empty table returns an AllSet with its
 * default field values.
 */
public static AllSet queryAllSet(Context context) {
AllSet allSet=new AllSet();
Cursor cursor = context.getContentResolver().query(Confige .ALLSET_URI, null,null, null,null);


if(cursor.moveToNext()){
	allSet.setFile_up_uri(cursor.getString(cursor.getColumnIndex("file_up_uri")));
	allSet.setFile_down_uri(cursor.getString(cursor.getColumnIndex("file_down_uri")));
	allSet.setGoods_max_report(cursor.getInt(cursor.getColumnIndex("goods_max_report")));
	allSet.setFace_uri(cursor.getString(cursor.getColumnIndex("face_uri")));
	allSet.setHome_adv_uri(cursor.getString(cursor.getColumnIndex("home_adv_uri")));
	allSet.setCircle_max_report(cursor.getInt(cursor.getColumnIndex("circle_max_report")));
	
	// Each setting is paired with a long column named after it with a _time suffix; these are read
	// with getLong so the values are not cut to int.
	long timeStemp1=cursor.getLong(cursor.getColumnIndex("file_up_uri_time"));
	allSet.setFile_up_uri_time(timeStemp1);
	long timeStemp2=cursor.getLong(cursor.getColumnIndex("file_down_uri_time"));
	allSet.setFile_down_uri_time(timeStemp2);
	long timeStemp3=cursor.getLong(cursor.getColumnIndex("goods_max_report_time"));
	allSet.setGoods_max_report_time(timeStemp3);
	long timeStemp4=cursor.getLong(cursor.getColumnIndex("face_uri_time"));
	allSet.setFace_uri_time(timeStemp4);
	long timeStemp5=cursor.getLong(cursor.getColumnIndex("home_adv_uri_time"));
	allSet.setHome_adv_uri_time(timeStemp5);
	long timeStemp6=cursor.getLong(cursor.getColumnIndex("circle_max_report_time"));
	allSet.setCircle_max_report_time(timeStemp6);
	
	int  circle_stranger_max_view= cursor.getInt(cursor.getColumnIndex("circle_stranger_max_view"));
	allSet.setCircle_stranger_max_view(circle_stranger_max_view);
	// This column puts the time marker first, unlike the _time suffix used above, so the column
	// name must be kept as written.
	long time_circle_stranger_max_view = cursor.getLong(cursor.getColumnIndex("time_circle_stranger_max_view"));
	allSet.setCircle_stranger_max_view_time(time_circle_stranger_max_view);

}
cursor.close();
return allSet;
}
/**
 * Opens all four praise tables without a filter. Returns true only when every one of the four
 * cursors is non-null and has no rows. For example, one row in the circle-praise table makes the
 * result false.
 */
public static boolean queryPraiseTable(Context context) {
	boolean flag=false;
	Cursor cursor = context.getContentResolver().query(Confige.CCOMMENTPRAISE_URI, null, null, null,
			null);
	
	Cursor cursor2 = context.getContentResolver().query(Confige.CPRAISE_URI, null, null, null,
			null);
	Cursor cursor3 = context.getContentResolver().query(Confige.GCOMMENTPRAISE_URI, null, null, null,
			null);
	Cursor cursor4 = context.getContentResolver().query(Confige.GPRAISE_URI, null, null, null,
			null);
	// The && chain stops at the first false test, so the null checks on each cursor come before
	// their getCount calls.
	if ((cursor != null && cursor.getCount() < 1) && (cursor2 != null && cursor2.getCount() < 1) && (cursor3 != null && cursor3.getCount() < 1) && (cursor4 != null && cursor4.getCount() < 1)) {
		cursor.close();
		flag=true;
	}else
		cursor.close();
	// Cursors 2 to 4 are closed in both branches, each guarded against null since any of them may
	// be absent.
	if (cursor2 != null) cursor2.close();
	if (cursor3 != null) cursor3.close();
	if (cursor4 != null) cursor4.close();
	return flag;
}
}
