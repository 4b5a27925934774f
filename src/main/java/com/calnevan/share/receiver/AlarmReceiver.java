/*
 * Ends a location attempt when the alarm armed by LocationService.StartAlarm fires. It stops
 * LocationService and posts a ShareEvent(2) with no location, which is the same event
 * LocationService posts for a failed fix.
 */
package com.calnevan.share.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calnevan.share.AppDefine;
import com.calnevan.share.base.LocationItem;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.service.LocationService;

import de.greenrobot.event.EventBus;

public class AlarmReceiver extends BroadcastReceiver{
	
	/**
	 * Action of the intent that LocationService wraps in its alarm PendingIntent.
	 */
	public static final String RECEIVER_ACTION = "com.calnevan.share.receiver.ACTION_ALARM";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("AlarmReceiver", "onReceive.........");
		if(AppDefine.isServiceRunning(context, LocationService.class.getName())){
		}
		Log.e("AlarmReceiver", "stopService LocationService!");
		// Stopping the service runs LocationService.onDestroy, which stops fixing and cancels the
		// alarm.
		context.stopService(new Intent(context, LocationService.class));
		
		ShareEvent mEvent;
		mEvent = new ShareEvent(2);
		LocationItem tmp = new LocationItem();
		EventBus.getDefault().post(mEvent);
	}

}
