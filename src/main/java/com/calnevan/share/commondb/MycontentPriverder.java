/*
 * Routes content-URI requests onto sdbl.db tables through one writable SQLiteDatabase, which
 * onCreate opens via MyOpenHleper and also publishes as CustomApplication.db. Each CRUD method
 * maps the URI through the static uriMatcher to an integer code, then switches on it to pick the
 * table, passing the caller's projection, selection, arguments and values through. Message
 * inserts, notification inserts, updates and deletes, and dvPraise updates call notifyChange on
 * the request URI, so observers registered there, such as Myobserver, can requery. goodsentity
 * inserts are held to total rows using getCount.
 */
package com.calnevan.share.commondb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.calnevan.share.CustomApplication;

/**
 * Exposes sdbl.db tables under the authority com.calnevan.share.commondb.mycontentpriverder, with each
 * path naming one table. A URI that matches no case falls to default, and nothing is read or
 * written.
 */
public class MycontentPriverder extends ContentProvider {

	/**
	 * Match codes returned by uriMatcher; they only select switch cases, so they need only differ
	 * from each other and from UriMatcher.NO_MATCH (-1).
	 */
	public static final int INCOMING_USER_COLLECTION = 1;
	public static final int INCOMING_GOODSENTITY_COLLECTION = 2;
	public static final int INCOMING_ATTENTION_COLLECTION = 3;
	public static final int INCOMING_FANS_COLLECTION = 4;
	public static final int INCOMING_PUBLISH_GOODS_COLLECTION = 5;
	public static final int INCOMING_SHARE_GOODS_COLLECTION = 6;
	public static final int INCOMING_RECIEVE_GOODS_COLLECTION = 7;
	public static final int INCOMING_AD_COLLECTION = 8;
	public static final int INCOMING_DV_COLLECTION = 9;
	public static final int INCOMING_GOOD_PRAISE_COLLECTION = 10;
	public static final int INCOMING_GOODCOMMENT_PRAISE_COLLECTION = 11;
	public static final int INCOMING_CIRCLE_PRAISE_COLLECTION = 12;
	public static final int INCOMING_CIRCLECOMMENT_PRAISE_COLLECTION = 13;
	public static final int INCOMING_MESSAGE_COLLECTION = 14;
	public static final int INCOMING_ALLSET_COLLECTION = 15;
	public static final int INCOMING_NOTIFACATION_COLLECTION = 16;
	public static final int INCOMING_DV_PRAISE_COLLECTION = 17;
	public static final int INCOMING_MYSELFNUM_COLLECTION_COLLECTION = 18;
	/**
	 * Row cap for goodsentity enforced in insert: at 5 rows the next insert deletes one row before
	 * adding, so the count stays 5.
	 */
	public static final int total = 5;
	private int count=0;
	/** Shared by query and insert, so both are synchronized: concurrent queries each get their own cursor. */
	private Cursor cursor;
	
	public static final UriMatcher uriMatcher;
	static {
		// NO_MATCH is the code for the root URI. Each path below is one literal segment, compared
		// case-sensitively, so .../goodsentity matches but .../goodsentity/3 or .../GoodsEntity do
		// not.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"usermodelname", INCOMING_USER_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"goodsentity", INCOMING_GOODSENTITY_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"fanslist", INCOMING_FANS_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"publish", INCOMING_PUBLISH_GOODS_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"share", INCOMING_SHARE_GOODS_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"recieve", INCOMING_RECIEVE_GOODS_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"attention", INCOMING_ATTENTION_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder", "ad",
				INCOMING_AD_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"dvuser", INCOMING_DV_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"gpraise", INCOMING_GOOD_PRAISE_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"gCommentPraise", INCOMING_GOODCOMMENT_PRAISE_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"cPraise", INCOMING_CIRCLE_PRAISE_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"cCommentPraise", INCOMING_CIRCLECOMMENT_PRAISE_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"message", INCOMING_MESSAGE_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"allset", INCOMING_ALLSET_COLLECTION);
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"notification", INCOMING_NOTIFACATION_COLLECTION);
		// The path dvPraise differs in case from the created table dvpraise; SQLite resolves table
		// names without regard to case, so insert, query and update still reach it.
		uriMatcher
				.addURI("com.calnevan.share.commondb.mycontentpriverder",
						"dvPraise", INCOMING_DV_PRAISE_COLLECTION);
		// myGoodsNum has a case only in insert; query, update and delete on this path reach
		// default.
		uriMatcher.addURI("com.calnevan.share.commondb.mycontentpriverder",
				"myGoodsNum", INCOMING_MYSELFNUM_COLLECTION_COLLECTION);

	}
	/**
	 * Assigned once in onCreate, which Android runs before dispatching the other calls; every CRUD
	 * method writes or reads through it.
	 */
	private SQLiteDatabase db;
	private MyOpenHleper hleper;

	/**
	 * Only goodsentity and notification are handled; other matched paths delete nothing. The row
	 * count from db.delete is dropped, and 0 is returned in every case.
	 */
	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		switch (uriMatcher.match(arg0)) {
		case INCOMING_GOODSENTITY_COLLECTION:
			// arg1 and arg2 are ignored here: the rows removed are chosen by the fixed clause,
			// whatever selection the caller passes.
			db.delete("goodsentity", "", new String[] {});
			break;
		case INCOMING_NOTIFACATION_COLLECTION :
			db.delete("notification", arg1, arg2);
			// Only this branch notifies, so observers of goodsentity hear nothing from a delete.
			this.getContext().getContentResolver().notifyChange(arg0, null);
			break;
		default:
			break;
	
		}
		return 0;
	}

	@Override
	public String getType(Uri arg0) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public synchronized Uri insert(Uri arg0, ContentValues value) {
		switch (uriMatcher.match(arg0)) {
		case INCOMING_USER_COLLECTION:
			long user_id = db.insert("usermodelname", null, value);
			System.out.println("插入手机用户成功" + user_id);
			break;
		case INCOMING_GOODSENTITY_COLLECTION:
			// Read once before both checks. After the full-table branch, the second check still
			// sees 5 and does not insert a second time. A count above total, e.g. 6, matches
			// neither branch, and nothing is inserted.
			int goodsCount=getCount();
			Log.e(null, "表中所有数据"+goodsCount);
			// keep at most "total" rows: replace the oldest one when full
			if (goodsCount==total) {
				Log.e(null, "aaaaaaaaaaaaaaaaaaaaaaaaa");
				try {
					// Limit "0,1" means offset 0 and one row, and with no orderBy the row taken is
					// the first SQLite yields. Its _id, not dataId, selects the row to delete.
					cursor = db.query("goodsentity", new String[]{"_id","dataId"}, null, null, null, null, null,"0,1");
					cursor.moveToFirst();
					int a= cursor.getInt(cursor.getColumnIndex("dataId"));
					String aid =cursor.getString(cursor.getColumnIndex("_id"));
					cursor.close();
					Log.e(null, a+"");
					db.delete("goodsentity", "_id=?", new String[]{aid});
					Log.e(null, "删除成功------------------");
					db.insert("goodsentity", null, value);
					Log.e(null, "添加成功");
				} catch (Exception e) {
					// Failures in the lookup, delete or insert are only logged. No transaction
					// wraps the delete and insert, so nothing already done is rolled back.
					Log.e(null, e.getMessage());
				}
			}
			if (goodsCount<total) {
				db.insert("goodsentity", null, value);
				Log.e(null, "bbbbbbbbbbbbbbbbbbbbbbbbbbb");
			}
			break;
		case INCOMING_ATTENTION_COLLECTION:
			long attention_id = db.insert("attention", null, value);
			System.out.println("插入关注用户成功" + attention_id);
			break;
		case INCOMING_FANS_COLLECTION:
			long fans_id = db.insert("fanslist", null, value);
			System.out.println("插入粉丝用户成功" + fans_id);
			break;
		case INCOMING_MYSELFNUM_COLLECTION_COLLECTION :
			db.insert("myGoodsNum", null, value);
			System.out.println("插入用户数量成功");
			break;
		case INCOMING_PUBLISH_GOODS_COLLECTION:
			long publish_goods_id = db.insert("publish", null, value);
			System.out.println("插入发布物品成功" + publish_goods_id);
			break;
		case INCOMING_SHARE_GOODS_COLLECTION:
			long share_id = db.insert("share", null, value);
			System.out.println("插入关注用户成功" + share_id);
			break;
		case INCOMING_RECIEVE_GOODS_COLLECTION:
			long recieve_id = db.insert("recieve", null, value);
			System.out.println("插入关注用户成功" + recieve_id);
			break;
		case INCOMING_AD_COLLECTION:
			db.insert("ad", null, value);
			System.out.println("插入AD成功");
			break;
		case INCOMING_DV_COLLECTION:
			db.insert("dvuser", null, value);
			System.out.println("插入dv成功");
			break;
		case INCOMING_GOOD_PRAISE_COLLECTION:
			db.insert("gpraise", null, value);
			break;
		case INCOMING_GOODCOMMENT_PRAISE_COLLECTION:
			db.insert("gCommentPraise", null, value);
			break;
		case INCOMING_CIRCLE_PRAISE_COLLECTION:
			db.insert("cPraise", null, value);
			break;
		case INCOMING_CIRCLECOMMENT_PRAISE_COLLECTION:
			long lon =db.insert("cCommentPraise", null, value);
			System.out.println("插入唱功了吗："+lon);
			break;
		case INCOMING_MESSAGE_COLLECTION:
			db.insert("message", null, value);
			// Among inserts, only message and notification notify observers of their URI.
			getContext().getContentResolver().notifyChange(arg0, null);
			break;
		case INCOMING_ALLSET_COLLECTION:
			db.insert("allset", null, value);
			break;
		case INCOMING_NOTIFACATION_COLLECTION:
			long i =db.insert("notification", null, value);
			System.out.println("通知id："+i);
			// db.insert reports failure as -1 instead of throwing, e.g. on a constraint error;
			// observers are notified either way.
			if (i==-1) {
				Log.e("MycontentPriverder", "NOTIFACATION 插入失败");
			}else{
				Log.e("MycontentPriverder", "NOTIFACATION 插入成功");
			}
			getContext().getContentResolver().notifyChange(arg0, null);
			break;
		case INCOMING_DV_PRAISE_COLLECTION:
			long dv_praise_id = db.insert("dvPraise", null, value);
			System.out.println("插入发布物品成功" + dv_praise_id);
			break;
		default:
			break;
		}
		
		return null;
	}

	@Override
	public boolean onCreate() {
		// getWritableDatabase opens or creates sdbl.db, running MyOpenHleper.onCreate on first
		// creation. The handle stored in CustomApplication.db is the same object this provider
		// uses.
		hleper = new MyOpenHleper(getContext());
		db = hleper.getWritableDatabase();
		CustomApplication.db=db;
		return true;
	}

	/**
	 * arg1 is the projection, arg2 the selection, arg3 the selection args and arg4 the sort text.
	 * For usermodelname, goodsentity, attention, ad, dvuser, gpraise, gCommentPraise, cPraise,
	 * allset, cCommentPraise, message, notification and dvPraise arg4 goes into orderBy.
	 */
	@Override
	public synchronized Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
			String arg4) {
		
		// The returned cursor is also kept in the cursor field until the next query or a
		// full-table goodsentity insert reassigns it.
		switch (uriMatcher.match(arg0)) {
		case INCOMING_USER_COLLECTION:
			cursor = db.query("usermodelname", arg1, arg2, arg3, null, null,
					arg4);
			System.out.println("查询所有普通用户成功");
			break;
		case INCOMING_GOODSENTITY_COLLECTION:
			cursor = db.query("goodsentity", arg1, arg2, arg3, null, null,
					arg4);
			System.out.println("查询所有普通用户成功");
			break;
		case INCOMING_ATTENTION_COLLECTION:
			cursor = db.query("attention", arg1, arg2, arg3, null, null, arg4);
			System.out.println("查询所有关注好友成功");
			break;
		case INCOMING_AD_COLLECTION:
			cursor = db.query("ad", arg1, arg2, arg3, null, null, arg4);
			break;
		case INCOMING_DV_COLLECTION:
			cursor = db.query("dvuser", arg1, arg2, arg3, null, null, arg4);
			break;
		case INCOMING_GOOD_PRAISE_COLLECTION:
			cursor = db.query("gpraise", arg1, arg2, arg3, null, null, arg4);
			break;
		case INCOMING_GOODCOMMENT_PRAISE_COLLECTION:
			cursor = db.query("gCommentPraise", arg1, arg2, arg3, null, null, arg4);
			break;
		case INCOMING_CIRCLE_PRAISE_COLLECTION:
			cursor = db.query("cPraise", arg1, arg2, arg3, null, null, arg4);
			break;
		case INCOMING_CIRCLECOMMENT_PRAISE_COLLECTION:
			cursor = db.query("cCommentPraise", arg1,arg2, arg3, null, null, arg4);
			break;
		case INCOMING_MESSAGE_COLLECTION:
			cursor = db.query("message", arg1,
					arg2, arg3, null, null, arg4);
			
			break;
		case INCOMING_ALLSET_COLLECTION:
			cursor = db.query("allset", arg1, arg2, arg3, null, null, arg4);
			
			break;
		case INCOMING_NOTIFACATION_COLLECTION:
			cursor = db.query("notification", arg1, arg2, arg3,null, null, arg4);
			
			break;
		case INCOMING_DV_PRAISE_COLLECTION:
			cursor = db.query("dvPraise", arg1, arg2, arg3,null, null, arg4);
			
			break;
		// fanslist, publish, share, recieve and myGoodsNum match in uriMatcher but have no case
		// here, so they return null like unmatched URIs.
		default:
			cursor = null;
			break;
		}
		
		return cursor;
	}

	@Override
	public int update(Uri arg0, ContentValues values, String arg2,
			String[] arg3) {
		// Matched paths without a case, such as goodsentity, attention and fanslist, change
		// nothing. The updated row count is discarded, and 0 is returned.
		switch (uriMatcher.match(arg0)) {
		case INCOMING_USER_COLLECTION:
			int m = db.update("usermodelname", values, arg2,
					arg3);
			System.out.println("更新了吗："+m);
			break;
		case INCOMING_DV_COLLECTION:
			db.update("dvuser", values, arg2,
					arg3);
			break;
		case INCOMING_GOOD_PRAISE_COLLECTION:
			db.update("gpraise", values, arg2,
					arg3);
			break;
		case INCOMING_GOODCOMMENT_PRAISE_COLLECTION:
			 int q=db.update("gCommentPraise", values, arg2,
					arg3);
			 System.out.println("更新了吗："+q);
			break;
		case INCOMING_CIRCLE_PRAISE_COLLECTION:
			db.update("cPraise", values, arg2,
					arg3);
			break;
		case INCOMING_CIRCLECOMMENT_PRAISE_COLLECTION:
			db.update("cCommentPraise", values, arg2,
					arg3);
			break;
		case INCOMING_ALLSET_COLLECTION:
			db.update("allset", values, arg2,
					arg3);
			break;
			
		case INCOMING_MESSAGE_COLLECTION :
			db.update("message", values, arg2,
					arg3);
			break;
		case INCOMING_NOTIFACATION_COLLECTION :
			db.update("notification", values, arg2,
					arg3);
			// notification and dvPraise updates notify observers; message updates do not, although
			// message inserts do.
			this.getContext().getContentResolver().notifyChange(arg0, null);
			break;
		case INCOMING_DV_PRAISE_COLLECTION :
			db.update("dvPraise", values, arg2,
					arg3);
			this.getContext().getContentResolver().notifyChange(arg0, null);
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Counts goodsentity rows by fetching every row and reading the cursor size, e.g. an empty
	 * table leaves b at 0 and three rows give 3. insert calls it while holding the provider's
	 * lock.
	 */
	public int getCount() {

		int b = 0;

		Cursor cursor = db.query("goodsentity",null,null, null, null,null, null);
		if (cursor != null && cursor.getCount() > 0) {
			b = cursor.getCount();
		}
		cursor.close();

		return b;
	}

}
