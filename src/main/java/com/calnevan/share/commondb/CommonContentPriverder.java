/*
 * Exposes the app's SQLite tables through a content provider. A static UriMatcher maps each table
 * path under Confige.AOTHORITY to a code. insert uses that code to pick the target table and then
 * notifies observers, and query reads from goodsentity or attention only. delete, update and
 * getType do nothing. onCreate must run first, since it opens the single writable database that
 * insert and query share.
 */
package com.calnevan.share.commondb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CommonContentPriverder extends ContentProvider {
	
	/**
	 * Match codes returned by uriMatcher; each one selects one table in the switch statements
	 * below, so the values only need to be distinct.
	 */
	public static final int  INCOMING_USER_COLLECTION=1;
	public static final int  INCOMING_GOODSENTITY_COLLECTION=2;
	public static final int  INCOMING_ATTENTION_COLLECTION=3;
	public static final int  INCOMING_FANS_COLLECTION=4;
	public static final int  INCOMING_PUBLISH_GOODS_COLLECTION=5;
	public static final int  INCOMING_SHARE_GOODS_COLLECTION=6;
	public static final int  INCOMING_RECIEVE_GOODS_COLLECTION=7;
	
	private CommonOpenHleper hleper;      //自定义数据库处理类
	/**
	 * Opened once in onCreate and used by every insert and query call.
	 */
	private SQLiteDatabase db;

	
	/**
	 * Static, so the registrations below run once per process when the class loads.
	 */
	public static final UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);             //匹配Uri值
	
	static {
		
		//为每张表注册对应的Uri
		uriMatcher.addURI(Confige.AOTHORITY, Confige.USERMODEL_TABLE_NAME,INCOMING_USER_COLLECTION);		
		// Only exact single-segment paths such as .../goodsentity are registered; a path with an
		// appended row id such as .../goodsentity/5 returns NO_MATCH.
		uriMatcher.addURI(Confige.AOTHORITY, Confige.GOODSENTITY_TABLE_NAME,INCOMING_GOODSENTITY_COLLECTION);
		uriMatcher.addURI(Confige.AOTHORITY, Confige.FANSLIST_TABLE_NAME,INCOMING_FANS_COLLECTION);
		uriMatcher.addURI(Confige.AOTHORITY, Confige.PUBLISH_GOODS_TABLE_NAME,INCOMING_PUBLISH_GOODS_COLLECTION);
		uriMatcher.addURI(Confige.AOTHORITY, Confige.SHARE_GOODS_TABLE_NAME,INCOMING_SHARE_GOODS_COLLECTION);
		uriMatcher.addURI(Confige.AOTHORITY, Confige.RECIEVE_GOODS_TABLE_NAME,INCOMING_RECIEVE_GOODS_COLLECTION);
		uriMatcher.addURI(Confige.AOTHORITY, Confige.ATTENTION_TABLE_NAME,INCOMING_ATTENTION_COLLECTION);
		
	}
	
	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		// Returns 0 for any URI and removes no rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		// The new row id is printed and returned in the row URI. db.insert returns -1 when the
		// row is rejected, for example on a duplicate primary key. This method then returns null.
		long id = -1;
		// An unmatched URI falls through to default, leaves id at -1 and inserts nothing.
		switch (uriMatcher.match(uri)) {
		case INCOMING_USER_COLLECTION:
			long user_id = id = db.insert(Confige.USERMODEL_TABLE_NAME, null, values);
			System.out.println("插入手机用户成功"+ user_id);
			break;
		case INCOMING_GOODSENTITY_COLLECTION:
			long goodSentity_id = id = db.insert(Confige.GOODSENTITY_TABLE_NAME, null, values);
			System.out.println("插入普通用户成功"+ goodSentity_id);
			break;
		case INCOMING_ATTENTION_COLLECTION:
			long attention_id = id = db.insert(Confige.ATTENTION_TABLE_NAME, null, values);
			System.out.println("插入关注用户成功"+ attention_id);
			break;
		case INCOMING_FANS_COLLECTION:
			long fans_id = id = db.insert(Confige.FANSLIST_TABLE_NAME, null, values);
			System.out.println("插入粉丝用户成功"+ fans_id);
			break;
		case INCOMING_PUBLISH_GOODS_COLLECTION:
			long publish_goods_id = id = db.insert(Confige.PUBLISH_GOODS_TABLE_NAME, null, values);
			System.out.println("插入发布物品成功"+ publish_goods_id);
			break;
		case INCOMING_SHARE_GOODS_COLLECTION:
			long share_id = id = db.insert(Confige.SHARE_GOODS_TABLE_NAME, null, values);
			System.out.println("插入关注用户成功"+ share_id);
			break;
		case INCOMING_RECIEVE_GOODS_COLLECTION:
			long recieve_id = id = db.insert(Confige.RECIEVE_GOODS_TABLE_NAME, null, values);
			System.out.println("插入关注用户成功"+ recieve_id);
			break;
		default:
			break;
		}
		// Runs after every call, even when no row was inserted or the URI matched no table, so a
		// CommonObserver registered on the URI requeries each time.
		getContext().getContentResolver().notifyChange(uri, null);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public boolean onCreate() {
		hleper = new CommonOpenHleper(getContext());
		// On the first run, opening the database calls CommonOpenHleper.onCreate, which creates
		// the tables before any insert or query reaches them.
		db = hleper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// Only goodsentity and attention can be read. Selection, arguments and sort order are
		// passed on. Any other URI returns null.
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case INCOMING_GOODSENTITY_COLLECTION:
			cursor = db.query(Confige.GOODSENTITY_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
			System.out.println("查询所有普通用户成功");
			break;
			
		case INCOMING_ATTENTION_COLLECTION:
			cursor = db.query(Confige.ATTENTION_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
			System.out.println("查询所有关注好友成功");
			break;
		default:
			break;
		}
		// The cursor is returned open, and the caller must close it.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Returns 0 for any URI and changes no rows.
		return 0;
	}

}
