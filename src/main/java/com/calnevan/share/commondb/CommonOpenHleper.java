/*
 * Creates and opens the SQLite file sdbler.db at version 2. On first creation, onCreate runs seven
 * CREATE TABLE IF NOT EXISTS statements, for goodsentity, usermodelname, fanslist, publish,
 * attention, recieve and share. These table names match the constants in Confige, so
 * CommonContentPriverder can reach each table by its URI path.
 */
package com.calnevan.share.commondb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CommonOpenHleper extends SQLiteOpenHelper {
	
	
	public int uid;
	public String name;
	public int sex;
	public int type;
	public String faceUri;
	public String sign;
	public int dataId;
	
	/**
	 * Rows are keyed by u_uid. An insert with an existing u_uid fails, and the provider then
	 * returns null. In SQLite, varchar(20) gives TEXT affinity and the length is not enforced.
	 */
	private String UserModelName="CREATE TABLE IF NOT EXISTS usermodelname(u_uid integer primary key ," +
			"sid integer," +
			"u_name varchar(20)," +
			"u_sex varchar(20)," +
			"u_cityValue varchar(20)," +
			"u_sign varchar(20),"+
			"u_hobby varchar(20)," +
			"u_birthday varchar(20),"+
			"u_ngoods varchar(20)," +
			"u_nattention varchar(20)," +
			"u_fans varchar(20)," +
			"u_account varchar(20),"+
			"u_cityId integer,"+
			"u_grade integer)";
	
	/**
	 * dataId is declared integer primary key, so it is the rowid. The id that insert returns is
	 * therefore the dataId; for example, inserting dataId 42 gives a URI ending in /42. All other
	 * columns are stored as text.
	 */
	private String GoodsEntityName="CREATE TABLE IF NOT EXISTS goodsentity" +
				"(dataId integer  primary key ," +
				"faceUri varchar(200)," +
				"content varchar(200) ," +
				"cityName varchar(200)," +
				"geoCode varchar(200)," +
				"geoLat varchar(200)," +
				"geoLng varchar(200) ," +
				"userId varchar(200)," +
				"nComment varchar(200)," +
				"nPraise varchar(200)," +
				"nForward varchar(200)," +
				"nPic varchar(200)," +
				"sex varchar(200)," +
				"status varchar(200)," +
				"timeIn varchar(200) ," +
				"typeValue varchar(200)," +	
				"nReported varchar(200)," +
				"name varchar(200)," +
				"nStarByRecv varchar(200)," +
				"isPraise varchar(200)," +
				"photos varchar(200))";
	private String FriendName="CREATE TABLE IF NOT EXISTS FriendName(_id integer primary key autoincrement,userId integer,friendUserId integer,type integer, status integer)";
		
	private String Friendship="CREATE TABLE IF NOT EXISTS friendlist(_id integer primary key autoincrement,u_uid integer,f_name varchar(20),faceUri varchar(20))";
	
	/**
	 * SQLite derives affinity from the type text: f_id's type contains INT and gets INTEGER
	 * affinity, while sex's type matches no keyword and gets NUMERIC affinity.
	 */
	private String AttentionList="CREATE TABLE IF NOT EXISTS attention" +
				"(dataId integer primary key ," +
				"f_id integeter," +
				"uid integer," +
				"name varchar(20)," +
				"faceUri varchar(20)," +
				"type integer," +
				"sex ingeter," +
				"sign integer," +
				"timeIn integer)";
	
	private String FriendCircle="CREATE TABLE IF NOT EXISTS friendCircle(_id primary key autoincrement," +
				"userId varchar(20)," +
				"geoCode varchar(20),"+ 
				"geoName varchar(20)," +
				"photos varchar(20)," +
				"shareId integer,"+
				"content varchar(20)," +
				"shareContent varchar(20)," +
				"nRead integer," +
				"timein integer," +
				"nPraise integer," +
				"nComment integer," +
				"status integer)";
	
	private String Extend="CREATE TABLE IF NOT EXISTS friendCircle()";

	/**
	 * The type of name still contains CHAR, so it gets TEXT affinity like the varchar columns.
	 */
	private String FansList="CREATE TABLE IF NOT EXISTS fanslist(dataId integer primary key," +
			"id integer," +
			"f_uid integer," +
			"name vachar(20)," +
			"sex varchar(20)," +
			"sign varchar(200)," +
			"type integer," +
			"faceUri varchar(200))";
	
	/**
	 * publish, share and recieve repeat the goodsentity column list but are keyed by id instead of
	 * dataId, and id is their rowid.
	 */
	private String Publish_GoodsGoods="CREATE TABLE IF NOT EXISTS publish" +
			"(id integer  primary key ," +
			"faceUri varchar(200)," +
			"content varchar(200) ," +
			"cityName varchar(200)," +
			"geoCode varchar(200)," +
			"geoLat varchar(200)," +
			"geoLng varchar(200) ," +
			"userId varchar(200)," +
			"nComment varchar(200)," +
			"nPraise varchar(200)," +
			"nForward varchar(200)," +
			"nPic varchar(200)," +
			"sex varchar(200)," +
			"status varchar(200)," +
			"timeIn varchar(200) ," +
			"typeValue varchar(200)," +	
			"nReported varchar(200)," +
			"name varchar(200)," +
			"nStarByRecv varchar(200)," +
			"isPraise varchar(200)," +
			"photos varchar(200))";
	
	/**
	 * Same layout as publish, under the table name share.
	 */
	private String Share_GoodsGoods="CREATE TABLE IF NOT EXISTS share" +
			"(id integer  primary key ," +
			"faceUri varchar(200)," +
			"content varchar(200) ," +
			"cityName varchar(200)," +
			"geoCode varchar(200)," +
			"geoLat varchar(200)," +
			"geoLng varchar(200) ," +
			"userId varchar(200)," +
			"nComment varchar(200)," +
			"nPraise varchar(200)," +
			"nForward varchar(200)," +
			"nPic varchar(200)," +
			"sex varchar(200)," +
			"status varchar(200)," +
			"timeIn varchar(200) ," +
			"typeValue varchar(200)," +	
			"nReported varchar(200)," +
			"name varchar(200)," +
			"nStarByRecv varchar(200)," +
			"isPraise varchar(200)," +
			"photos varchar(200))";
	
	/**
	 * Same layout as publish, under the table name recieve.
	 */
	private String Recieve_GoodsGoods="CREATE TABLE IF NOT EXISTS recieve" +
			"(id integer  primary key ," +
			"faceUri varchar(200)," +
			"content varchar(200) ," +
			"cityName varchar(200)," +
			"geoCode varchar(200)," +
			"geoLat varchar(200)," +
			"geoLng varchar(200) ," +
			"userId varchar(200)," +
			"nComment varchar(200)," +
			"nPraise varchar(200)," +
			"nForward varchar(200)," +
			"nPic varchar(200)," +
			"sex varchar(200)," +
			"status varchar(200)," +
			"timeIn varchar(200) ," +
			"typeValue varchar(200)," +	
			"nReported varchar(200)," +
			"name varchar(200)," +
			"nStarByRecv varchar(200)," +
			"isPraise varchar(200)," +
			"photos varchar(200))";
	
	public CommonOpenHleper(Context context) {
		// The file name and version are fixed here. The literal 2 equals Confige.DATA_VERSION but
		// is not read from it. A database file stored at a lower version makes SQLiteOpenHelper
		// call onUpgrade instead of onCreate.
		super(context, "sdbler.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("info", "create table");
	
		// IF NOT EXISTS makes each statement do nothing when its table already exists. The order
		// does not matter, since no table refers to another.
		db.execSQL(GoodsEntityName);
		db.execSQL(UserModelName);
		db.execSQL(FansList);
		db.execSQL(Publish_GoodsGoods);
		db.execSQL(AttentionList);
		db.execSQL(Recieve_GoodsGoods);
		db.execSQL(Share_GoodsGoods);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
