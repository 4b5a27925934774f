/*
 * Defines the schema of the local sdbl.db store and builds it through SQLiteOpenHelper. Each
 * string field holds one CREATE TABLE IF NOT EXISTS statement, and onCreate runs a fixed set of
 * them in sequence when the database file is first created. The provider in this package triggers
 * that by calling getWritableDatabase. Table names here must match the names the provider passes
 * to insert, query, update and delete. onUpgrade does nothing, so a schema change here reaches
 * only devices that create the database fresh.
 */
package com.calnevan.share.commondb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyOpenHleper extends SQLiteOpenHelper {
	/**
	 * Columns prefixed u_ hold the user profile. In SQLite, integer columns get INTEGER affinity
	 * and varchar(n) columns get TEXT affinity, and the length n is not enforced, so u_city
	 * varchar(20) still stores longer text.
	 */
	private String userModelName = "CREATE TABLE IF NOT EXISTS usermodelname(_id integer primary key autoincrement,u_uid integer,sid varchar(200),u_name varchar(200),u_city varchar(20),u_sex integer,u_cityValue varchar(200),u_sign varchar(200),u_hobby varchar(200),u_birthday integer,u_ngoods integer,u_nattention integer,u_fans integer,u_account varchar(200),u_cityId integer,u_grade integer,u_url varchar(200),u_photos varchar(200),isFirstLogin integer,job varchar(200))";
	/**
	 * Only timeIn is non-text here: SQLite gives the declared type long NUMERIC affinity. The
	 * varchar counters such as nComment and nPraise have TEXT affinity, so a count inserted as 3
	 * is stored as the text "3".
	 */
	private String goodsEntityName = "CREATE TABLE IF NOT EXISTS goodsentity(_id integer primary key autoincrement,dataId integer ,faceUri varchar(200),content varchar(200),cityName varchar(200),geoCode varchar(200),geoLat varchar(200),geoLng varchar(200) ,userId varchar(200),nComment varchar(200),nPraise varchar(200),nForward varchar(200),nPic varchar(200),sex varchar(200),status varchar(200),timeIn long,typeValue varchar(200),nReported varchar(200),name varchar(200),nStarByRecv varchar(200),isPraise varchar(200),photos varchar(200))";
	private String Friendship = "CREATE TABLE IF NOT EXISTS FriendName(_id integer primary key autoincrement,userId integer,friendUserId integer,type integer, status integer)";
	//好友列表

	private String Friendlist = "CREATE TABLE IF NOT EXISTS friendlist(_id integer primary key autoincrement,u_uid integer,f_name varchar(20),faceUri varchar(20))";
	//关注好友列表

	private String attentionList = "CREATE TABLE IF NOT EXISTS attention(dataId integer primary key ,f_id integeter,uid integer,name varchar(20),faceUri varchar(20),type integer,sex ingeter,sign integer,timeIn integer)";

	private String FriendCircle = "CREATE TABLE IF NOT EXISTS friendCircle(_id primary key autoincrement,userId varchar(20),geoCode varchar(20),geoName varchar(20),photos varchar(20),shareId integer,content varchar(20),shareContent varchar(20),nRead integer,timein integer,nPraise integer,nComment integer,status integer)";
	private String Extend = "CREATE TABLE IF NOT EXISTS friendCircle()";
	
	
	//粉丝列表

	private String fansList = "CREATE TABLE IF NOT EXISTS fanslist(dataId integer primary key,id integer,f_uid integer,name vachar(20),sex varchar(20),sign varchar(200),type integer,faceUri varchar(200))";
	//发布的物品

	private String publish_GoodsGoods = "CREATE TABLE IF NOT EXISTS publish(id integer  primary key autoincrement,dataId integer,faceUri varchar(200),content varchar(200) ,cityName varchar(200),geoCode varchar(200),geoLat varchar(200),geoLng varchar(200) ,userId varchar(200),nComment varchar(200),nPraise varchar(200),nForward varchar(200),nPic varchar(200),sex varchar(200),status varchar(200),timeIn varchar(200) ,typeValue varchar(200),nReported varchar(200),name varchar(200),nStarByRecv varchar(200),isPraise varchar(200),photos varchar(200))";
	//转发物品

	private String share_GoodsGoods = "CREATE TABLE IF NOT EXISTS share(id integer  primary key autoincrement,dataId integerfaceUri varchar(200),content varchar(200),cityName varchar(200),geoCode varchar(200),geoLat varchar(200),geoLng varchar(200) ,userId varchar(200),nComment varchar(200),nPraise varchar(200),nForward varchar(200),nPic varchar(200),sex varchar(200),status varchar(200),timeIn varchar(200) ,typeValue varchar(200),nReported varchar(200),name varchar(200),nStarByRecv varchar(200),isPraise varchar(200),photos varchar(200))";

	/**
	 * Same columns as goodsentity and publish. Like goodsentity, this table declares timeIn as
	 * long, while publish and share declare it varchar(200) and so store it as text.
	 */
	private String recieve_GoodsGoods = "CREATE TABLE IF NOT EXISTS recieve(id integer  primary key autoincrement,dataId integer,faceUri varchar(200),content varchar(200) ,cityName varchar(200),geoCode varchar(200),geoLat varchar(200),geoLng varchar(200) ,userId varchar(200),nComment varchar(200),nPraise varchar(200),nForward varchar(200),nPic varchar(200),sex varchar(200),status varchar(200),timeIn long ,typeValue varchar(200),nReported varchar(200),name varchar(200),nStarByRecv varchar(200),isPraise varchar(200),photos varchar(200))";

	/**
	 * gpraise, gCommentPraise, cPraise and cCommentPraise share one layout; the provider routes
	 * each to its own table by URI path.
	 */
	private String gPraise = "CREATE TABLE IF NOT EXISTS gpraise(dataId integer pramary key,uid integer,guid integer,ispraise integer)";

	private String gCommentPraise = "CREATE TABLE IF NOT EXISTS gCommentPraise(dataId integer pramary key,uid integer,guid integer,ispraise integer)";
	// 圈子赞
	private String cPraise = "CREATE TABLE IF NOT EXISTS cPraise(dataId integer pramary key,uid integer,guid integer,ispraise integer)";
	//圈评论赞

	private String cCommentPraise = "CREATE TABLE IF NOT EXISTS cCommentPraise(dataId integer pramary key,uid integer,guid integer,ispraise integer)";

	//广告信息
	private String ad = "CREATE TABLE IF NOT EXISTS ad(dataId integer pramary key,adUrl varchar(200))";


	/**
	 * dvDataId integer primary key aliases the rowid, so inserting a dvDataId already present
	 * violates the key, and SQLiteDatabase.insert then returns -1 rather than throwing.
	 */
	private String dvUser = "CREATE TABLE IF NOT EXISTS dvuser(dvDataId integer primary key,dvUid integer,dvTimeIn integer,dvContent varchar(200),dvFaceUrl varchar(200),dvGeoLat varchar(200),dvGeoLng varchar(200), photos varchar(200), nComment integer, nPraise integer, nAttention integer,job varchar(200),dvName varchar(20),dvSex integer,geoCode varchar(200))";
	// dv 的赞的表
	private String dvPraise = "CREATE TABLE IF NOT EXISTS dvpraise(_id integer primary key autoincrement,dvDataId integer,uid integer,dvUid integer,isPraise integer)";




	private String notification = "CREATE TABLE IF NOT EXISTS notification(_id integer primary key autoincrement,uid integer,number integer,type integer,fromUserId integer,content varchar(200),time long,notifacationStatus integer,name varchar(20),faceUri varchar(30),xmppMsg varchar(200))";

	/**
	 * AUTOINCREMENT never reuses the ids of deleted rows, so ordering by _id follows insertion
	 * order. sendTime, like time in notification, is declared long and so sorts numerically in an
	 * orderBy.
	 */
	private String message = "CREATE TABLE IF NOT EXISTS message(_id integer primary key autoincrement,isCome integer,uid integer,fromUserId integer,toUserId integer,message varchar(200),messageType integer,sendTime long,messagStatus integer,name varchar(20),faceUri varchar(30))";

	/**
	 * 设置
	 */
	private String allSet = "CREATE TABLE IF NOT EXISTS allset(id integer primary key autoincrement,file_up_uri varchar(10),file_down_uri varchar(10), face_uri varchar(10), goods_max_report integer,circle_max_report integer ,home_adv_uri varchar(10),time_circle_stranger_max_view long,circle_stranger_max_view integer,file_up_uri_time long,file_down_uri_time long, face_uri_time long, goods_max_report_time long,circle_max_report_time long, home_adv_uri_time long)";

	/**
	 * 关注删除粉丝数量记录
	 */
	private String myGoodsNum = "CREATE TABLE IF NOT EXISTS myGoodsNum(_id integer primary key autoincrement,myGoodnum integer,attentionNum integer fansNum integer,uid integer)";

	/**
	 * The file is not opened here; it is opened or created on the first getWritableDatabase or
	 * getReadableDatabase call. The null factory gives standard cursors, and 2 is the version the
	 * stored database is compared against.
	 */
	public MyOpenHleper(Context context) {
		super(context, "sdbl.db", null, 2);
	}

	/**
	 * SQLiteOpenHelper runs this in one transaction and records version 2 only after it returns,
	 * so a throwing statement leaves no tables and creation is retried on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("info", "create table");
		db.execSQL(goodsEntityName);
		db.execSQL(userModelName);
		db.execSQL(fansList);
		db.execSQL(publish_GoodsGoods);
		db.execSQL(myGoodsNum);
		db.execSQL(attentionList);
		db.execSQL(recieve_GoodsGoods);
		db.execSQL(share_GoodsGoods);
		db.execSQL(dvUser);
		db.execSQL(ad);
		db.execSQL(gPraise);
		db.execSQL(gCommentPraise);
		db.execSQL(cPraise);
		db.execSQL(cCommentPraise);
		db.execSQL(message);
		db.execSQL(notification);
		db.execSQL(allSet);
		db.execSQL(dvPraise);
		System.out.println("创建数据库成功");

	}

	/**
	 * Called when the stored version is below 2; it changes nothing, so an older database keeps
	 * its tables and is then marked version 2.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

}
