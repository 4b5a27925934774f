/*
 * Static helpers that delete notification rows through the content provider at
 * Confige.NOTIFICATION_URI, matching on the sender alone, on sender plus type and uid, or on the
 * row id.
 */
package com.calnevan.share.commondb;

import android.content.Context;

import com.calnevan.share.model.NotifacationModel;

public class DeletUtils {

	/**
	 * 删除来自该用户的通知
	 */
	public static void deleteNotification(NotifacationModel notification,
			Context context) {
		context.getContentResolver().delete(
				Confige.NOTIFICATION_URI,
				"fromUserId=?",
				new String[] { notification.getFromUserId() + "" });
	}

	/**
	 * 按来源用户、类型和uid删除通知
	 */
	public static void deleteNotificationFormUid(NotifacationModel notification,
			Context context) {
		context.getContentResolver().delete(
				Confige.NOTIFICATION_URI,
				"fromUserId=?and type=? and uid=?",
				new String[] { notification.getFromUserId() + "",notification.getType() + "",notification.getUid() + "" });
		}
	
	public static int deleteNotificationForm_id(NotifacationModel notification, Context context){
	 // Returns the number of rows the provider reports deleted, which is 0 when no row has that
	 // id.
	 int deleted= context.getContentResolver().delete(Confige.NOTIFICATION_URI, "_id=?", new String[]{notification.getId()+""});
			return deleted;	
	}

}
