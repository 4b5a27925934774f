/*
 * On each change notification for its URI, requeries the cursor given at construction and posts an
 * empty message to the handler, whose thread also runs onChange.
 */
package com.calnevan.share.commondb;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * 数据库变化 观察者
 */
public class Myobserver extends ContentObserver{

	
	private Handler handler;
	private Cursor cursor;
	public Myobserver( Context context,Handler handler,Cursor cursor) {
		super(handler);
		this.cursor=cursor;
		this.handler=handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		cursor.requery();
		handler.sendEmptyMessage(2013);
	}
}
