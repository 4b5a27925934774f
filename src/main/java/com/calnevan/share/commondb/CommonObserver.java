/*
 * Reacts to a content change by requerying the given cursor and then sending message 2013 to the
 * handler. Passing the handler to super makes the callback run on that handler's thread.
 */
package com.calnevan.share.commondb;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public class CommonObserver extends ContentObserver{
	
	private Handler handler;	//消息处理，用于通知主线程更新界面等
	private Cursor cursor;		//数据集合

	public CommonObserver(Context context,Handler handler,Cursor cursor) {
		super(handler);
		this.cursor = cursor;
		this.handler = handler;
	}
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// The requery runs before the message is sent, so the handler sees fresh rows.
		cursor.requery();	//数据重新查询
		handler.sendEmptyMessage(2013);	//有消息时表示所监测的信息发生变化，因此通知主线程更新UI等
	}
}
