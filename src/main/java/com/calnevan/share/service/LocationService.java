/*
 * Gets one location fix and broadcasts it on the EventBus as a ShareEvent(2). The first start arms
 * a one-shot wake-up alarm 5 seconds ahead and starts a Baidu fix. The fix callback posts its
 * event and calls stopSelf; when the alarm's broadcast reaches AlarmReceiver, that receiver stops
 * the service and posts an event without a location. onDestroy stops fixing and cancels the alarm,
 * so a finished fix leaves no pending timeout.
 */
package com.calnevan.share.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.calnevan.share.base.LocationItem;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.map.BaiDuMapHelper;
import com.calnevan.share.receiver.AlarmReceiver;
import com.calnevan.share.utils.Geohash;
import com.calnevan.share.utils.PreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class LocationService extends Service {

	private PendingIntent pi;
	private AlarmManager am;
	/**
	 * Guards against re-arming the alarm and re-fixing on repeated starts; only a new instance's
	 * onCreate resets it.
	 */
	private Boolean runing;
	private BaiDuMapHelper baiDuMapHelper;
	private BDLocation location;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("LocationService", "onCreate......");
		runing = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("LocationService", "onDestroy......");
		resetBaiduHelper();
		StopAlarm();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(!runing){
			StartAlarm();
			runing = true;
			StartLocation();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	public void StartAlarm(){
		
		Intent intent = new Intent(AlarmReceiver.RECEIVER_ACTION);
		// StopAlarm cancels the alarm through this stored PendingIntent.
		pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 5);
		// RTC_WAKEUP fires at the wall-clock time even while the device sleeps.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
		
		
		
		
	}
	
	public void StopAlarm(){
		// Both are null when StartAlarm never ran.
		if (am != null && pi != null) {
			am.cancel(pi);
		}
	}
	
	private void StartLocation(){
		baiDuMapHelper = BaiDuMapHelper.getInstance(this);
		baiDuMapHelper.setOnPositionFixFinishListener(new BaiDuMapHelper.OnPositionFixFinishListener() {
			
			@Override
			public void onPositionFix(BDLocation result) {
				
				// 61 (GPS) and 161 (network) are the fixes that carry a city code.
				if (null == result || result.getLocType() != 61 && result.getLocType() != 161) {
					Log.e("StartLocation", "定位失败.......");
					ShareEvent mEvent;
					mEvent = new ShareEvent(2);
					LocationItem tmp = new LocationItem();
					
					EventBus.getDefault().post(mEvent);
				}else {
					Log.e("StartLocation", "定位成功.......");
					location = result;
					// Saves the fix before broadcasting it.
					PreferencesUtils.putLocationInfo(LocationService.this, location);
					Log.e("StartLocation", "lat:"+ location.getLatitude()+"lon:"+location.getLongitude());
					Log.e("StartLocation", "具体位置:"+location.getCity());
					
					ShareEvent mEvent;
					mEvent = new ShareEvent(2);
					Geohash tmpGeo = new Geohash();
					LocationItem tmp = new LocationItem();
					tmp.status = true;
					tmp.lat = location.getLatitude();
					tmp.lng = location.getLongitude();
					tmp.sCityName = location.getCity();
					// A good fix's city code is numeric.
					tmp.sCityCode = Integer.parseInt(location.getCityCode());
					tmp.sGeoCode = tmpGeo.encode(tmp.lat, tmp.lng);
					mEvent.location = tmp;
					EventBus.getDefault().post(mEvent);
					
				}
				// Stops fixing so that no further result is handled; stopSelf then leads to
				// onDestroy, which cancels the still-pending alarm.
				resetBaiduHelper();
				stopSelf();
			}
			
			@Override
			public void onNearPositionListFix(List<PoiInfo> nearPositions) {
				
			}
		});
		baiDuMapHelper.startFixPosition();
		
	}
	
	
	private void resetBaiduHelper() {
		// The null check makes the second call, from onDestroy after the callback, do nothing.
		if (baiDuMapHelper != null) {
			baiDuMapHelper.stopFixPosition();
			baiDuMapHelper = null;
		}
	}

}
