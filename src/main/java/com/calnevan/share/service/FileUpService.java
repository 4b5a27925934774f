/*
 * Uploads a batch of files in one multipart POST from a background thread. onStartCommand reads
 * the path list from the "arry" extra and, while isflag is false, starts a thread that sets
 * isflag, adds the user's uid and calls the static HttpUpFile. HttpUpFile returns at once and
 * leaves the reply to its xUtils callback. isflag is cleared only in onCreate and onDestroy, so
 * later starts of the same running instance send nothing.
 */
package com.calnevan.share.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileUpService extends Service {
	
	public NotificationCompat.Builder mBuilder;
	public static  NotificationManager nm;
	public static final int notification_id = 19172439; 
	public boolean wait;
	public boolean err;
	/**
	 * Guards against starting a second upload thread; the worker thread sets it and the service
	 * lifecycle resets it.
	 */
	public Boolean isflag;
	public ArrayList<String> sFilePath;
	public ArrayList<String> sPathString;
	
	@Override
	public void onCreate() {
		super.onCreate();
		wait = false;
		err = false;
		isflag = false;
		Log.e("FileUpService", "onCreate...........");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("FileUpService", "onStartCommand...........");
		 
		if(null != intent){
			// Replaces the stored list on every start, even when no upload begins.
			sFilePath = intent.getExtras().getStringArrayList("arry");
			if(!isflag)
				if(null != sFilePath)
					if(sFilePath.size()>0)
					{
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								isflag = true;
								ContentValues sValue = new ContentValues();
								sValue.put("uid", CustomApplication.getInstance().sUid);
								HttpUpFile("http://upload.share.example:8090/up/", sFilePath, sValue);
							}
						}).start();
					}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("FileUpService", "onDestroy...........");
		wait = false;
		err = false;
		isflag = false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("FileUpService", "onBind...........");
		return null;
	}
	
	/**
	 * Always returns 0 before the request completes; the outcome reaches only the callback below.
	 */
	public static int HttpUpFile(String sUrl,ArrayList<String> sFilePath, ContentValues sPostValue){
		RequestParams params = new RequestParams(sUrl);
		// 20-second connect timeout and at most one retry per request.
		params.setConnectTimeout(20*1000);
		params.setMaxRetryCount(1);
		
		if(null != sPostValue){
			Iterator<Entry<String, Object>> mInterator = sPostValue.valueSet().iterator();
			 // Each ContentValues entry becomes a text body part, its value turned into a string.
			 while(mInterator.hasNext()){
				 Entry<String, Object> item = mInterator.next();
				 Log.e("sPostValue", "getKey:"+item.getKey()+",getValue:"+ item.getValue().toString());
				 params.addBodyParameter(item.getKey(), item.getValue().toString());
			 }
		}
		
		if(null != sFilePath)
			if(sFilePath.size()>0){
				// Paths are sent twice under matching indexes: for paths a and b this adds
				// filename_0=a and filename_1=b, then file_0 and file_1 holding the files
				// themselves.
				int tmp = sFilePath.size();
				for (int i = 0; i < tmp; i++) {
					params.addBodyParameter(("filename_" + i), sFilePath.get(i));
				}
				for (int i = 0; i < tmp; i++) {
					params.addBodyParameter(("file_"+i), new File(sFilePath.get(i)));
				}
			}
		
		x.http().post(params, new Callback.ProgressCallback<String>() {
			String sResult;
			@Override
			public void onSuccess(String result) {
				Log.e("onSuccess", "onSuccess.....:"+result);
				sResult = result;
			}
			
			@Override
			public void onFinished() {
				Log.e("onFinished", "onFinished.....str:"+sResult);
				// onStarted resets sResult to an empty string, so a request that never succeeded
				// skips parsing here.
				if(!TextUtils.isEmpty(sResult)){
					ResultInfo ret = JsonHelper.getResponseInfo(sResult);
					// Status 0 means success, and then the first element of the data array is
					// parsed; a JSONException is only printed.
					if(ret.getStatus() == 0){
						
						try {
							JSONArray arry = new JSONArray(ret.getData());
							JSONObject one = new JSONObject(arry.getJSONObject(0).toString());
							
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failure is only logged, with nothing beyond the single retry set above.
				Log.e("onError", "onError.....:"+ex.getMessage());
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onStarted() {
				Log.e("onStarted", "onStarted.....");
				sResult="";
			}

			@Override
			public void onLoading(long total, long current,
					boolean isDownloading) {
			}

			@Override
			public void onWaiting() {
			}

		});
		
		
		return 0;
	}
	
	
	/**
	 * Cancels any earlier notification with this id, then shows a fresh one with a 0-of-100
	 * progress bar.
	 */
	public void initNotification(){
        
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(notification_id);
        mBuilder = new NotificationCompat.Builder(this);
        
        mBuilder.setProgress(100, 0, false)
                .setContentTitle("发布物品中")
                .setContentText("%0")
                .setTicker("发布物品")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher);
        
        nm.notify(notification_id, mBuilder.build());

    }
	
}
