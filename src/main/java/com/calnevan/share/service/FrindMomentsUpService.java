/*
 * Publishes an article with photos: the photos are uploaded one at a time, then the article is
 * sent with the names the server returned for them. This class never assigns sFilePath and
 * mArticles other than to null, so callers must set them before starting the service. The default
 * onStartCommand calls onStart, whose worker thread posts each file through HttpUpFile and spins
 * until the static callback clears wait, giving up on err. uping over tital drives the progress
 * bar, and HttpRequest shows the final result and stops the service.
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
import com.calnevan.share.db.article;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FrindMomentsUpService extends Service {
	
	/**
	 * Static because the static HttpUpFile callback updates the notification.
	 */
	public static NotificationCompat.Builder mBuilder;
	public static  NotificationManager nm;
	public static final int notification_id = 19172440; 
	
	/**
	 * wait and err are written by the request callback and read by the worker thread. volatile
	 * makes those writes visible, and the write to wait also publishes any name added to
	 * sPathString before it.
	 */
	public static volatile boolean wait;
	public static volatile boolean err;
	public Boolean isflag;
	public static List<String> sFilePath;
	/**
	 * Progress denominator: total file bytes times 10/9, so finishing every file reaches about 90%
	 * and the last part is left for publishing.
	 */
	public static float tital;
	public static float uping;
	/**
	 * Server-side names of the uploaded photos, in upload order.
	 */
	public static ArrayList<String> sPathString;
	public static article mArticles;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("onCreate", "onCreate..........");
		wait = false;
		err = false;
		isflag = false;
		tital = 0;
		uping = 0;
		sPathString = new ArrayList<String>();
		initNotification();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "onDestroy..........");
		wait = false;
		err = false;
		isflag = false;
		tital = 0;
		uping = 0;
		// Clears the shared statics, so the next start must supply a fresh article and path list.
		if(null != mArticles)
			mArticles = null;
		if(null != sFilePath)
			sFilePath = null;
		if(null != sPathString)
			sPathString = null;
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("onStart", "onStart..........");
		// A start takes effect only while isflag is false; the worker sets it, and only onCreate
		// or onDestroy clear it.
		if(!isflag){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					isflag = true;
					if(null == sFilePath || sFilePath.size() == 0)
						return;
					// Example: two files of 450 KB give 900 KB, so tital becomes 1000 KB and
					// sending all 900 KB shows 90%.
					tital = getSize(sFilePath);
					tital = (tital*10)/9;
					for (String item : sFilePath) {
						// Raised before the call so that a callback which finishes quickly cannot
						// clear it before it is set.
						wait = true;
						ContentValues sValue = new ContentValues();
						sValue.put("uid", CustomApplication.getInstance().sUid);
						sValue.put("filename", item);
						int sCode = HttpUpFile("http://upload.share.example:8090/up/", item, sValue);
						Log.e(null, "httpUpFileCode:"+sCode);
						// block until the upload callback clears the flag
						while(wait){
							Thread.yield();
						}
						// One failed file ends the whole post: the error notification sounds and
						// vibrates, then the service stops.
						if (err) {
							mBuilder.setContentTitle("发布出现异常，稍后请重试！");
			                mBuilder.setContentText("");
			                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			                nm.notify(notification_id, mBuilder.build());
							stopService(new Intent(FrindMomentsUpService.this ,FrindMomentsUpService.class));
							Log.e(null, "上传异常");
							return;
						} 
					}
					if(!err){
						ContentValues sValue = new ContentValues();
						JSONArray tmp = new JSONArray();
						// Only names returned by uploads that succeeded are sent, while nPic
						// counts every requested path.
						for (String tt : sPathString) {
							tmp.put(tt);
						}
						mArticles.content.put("photos", tmp.toString());
						mArticles.content.put("nPic", sFilePath.size());
						mArticles.content.put("extend", "");
						mArticles.content.put("visibleType", 1);
						mArticles.content.put("visibleDefine", "");
						sValue.put("data", JsonHelper.getAddFriendMomentsInfo(mArticles));
						HttpRequest("http://api.share.example:10001/circle.add", HttpMethod.POST, sValue, null);
					}
				}
			}).start();
			
		}
	}
	
	/**
	 * Posts one file plus the body values asynchronously and returns 0 at once. The result reaches
	 * the worker only through err, wait and sPathString.
	 */
	static public int HttpUpFile(String sUrl,String sPath, ContentValues sPostValue){
		RequestParams params = new RequestParams(sUrl);
		params.setConnectTimeout(20*1000);
		params.setMaxRetryCount(1);
		
		if(null != sPostValue){
			Iterator<Entry<String, Object>> mInterator = sPostValue.valueSet().iterator();
			 while(mInterator.hasNext()){
				 Entry<String, Object> item = mInterator.next();
				 Log.e("sPostValue", "getKey:"+item.getKey()+",getValue:"+ item.getValue().toString());
				 params.addBodyParameter(item.getKey(), item.getValue().toString());
			 }
		}
		
		// A missing file adds no file part, yet the request is still sent with its filename value.
		if(null != sPath){
			File file = new File(sPath);
			if (file.exists()) {
				Log.e("sFilePost", "file:"+sPath);
				params.addBodyParameter("file", file);
			}
		}
		
		x.http().post(params, new Callback.ProgressCallback<String>() {
			String sResult;
			long sLoaded;
			@Override
			public void onSuccess(String result) {
				Log.e("onSuccess", "onSuccess.....:"+result);
				sResult = result;
			}
			
			@Override
			public void onFinished() {
				Log.e("onFinished", "onFinished.....");
				if(!TextUtils.isEmpty(sResult)){
					ResultInfo ret = JsonHelper.getResponseInfo(sResult);
					// A non-zero status sets err; on success, the first element of the data array
					// supplies the name kept for the post.
					if(ret.getStatus() != 0){
						err = true;
					} else {
						
						try {
							JSONArray arry = new JSONArray(ret.getData());
							JSONObject one = new JSONObject(arry.getJSONObject(0).toString());
							sPathString.add(one.getString("name"));
							
							
						} catch (JSONException e) {
							e.printStackTrace();
							err = true;
						}
						
					}
				}
				// Cleared whatever the outcome, which releases the waiting worker; an empty result
				// leaves err unchanged.
				wait = false;
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				err = true;
				wait = false;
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

				// Adds only the bytes that are new since the last callback: reports of 100 then
				// 300 add 100 and then 200 to uping, which is summed across files.
				uping += current - sLoaded;
				sLoaded = current;
				float f = uping / tital;
				// With uping 450 and tital 1000, the bar shows 45%.
				int tmp = (int)(f*100);
				mBuilder.setContentText(new StringBuilder(String.valueOf(tmp)).append("%"));
				mBuilder.setProgress(100, tmp, false);
				nm.notify(notification_id, mBuilder.build());
			}

			@Override
			public void onWaiting() {
				
			}
			


		});
		
		
		return 0;
	}
	
	/**
	 * Sum of File.length over the paths; a missing file counts as 0.
	 */
	public long getSize(List<String> sFilePath){
		long tital = 0;
		for (String item : sFilePath) {
			long size = new File(item).length();
			tital += size;
		}
		return tital;
	}
	
	public void initNotification(){
        
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(notification_id);
        mBuilder = new NotificationCompat.Builder(this);
        
        mBuilder.setProgress(100, 0, false)
                .setContentTitle("朋友圈发布中")
                .setContentText("%0")
                .setTicker("发布朋友圈")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher);
        
        nm.notify(notification_id, mBuilder.build());

    }
	
	public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues){
		Xutils3.HttpNetRequest(sUrl, method,sPostValues, sGetValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				// Code 0 is treated as a finished request whose body is msg; any other code shows
				// the error notification and stops the service.
				switch (Code) {	
				case 0:
					Log.e("onSuccess", "str:"+msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					switch (ret.getOption()) {
					// Option 301 is the reply handled here. Status 0 sets the bar to 100 and
					// reports completion, and any other status reports the error; both stop the
					// service, while other options stop nothing.
					case 301:
						if(ret.getStatus() == 0){
							mBuilder.setContentTitle("发布完成！");
				            mBuilder.setContentText("");
				            mBuilder.setProgress(100, 100, false);
				            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
							nm.notify(notification_id, mBuilder.build());
							stopService(new Intent(FrindMomentsUpService.this ,FrindMomentsUpService.class));
						}else {
							mBuilder.setContentTitle("发布出现异常，稍后请重试！");
			                mBuilder.setContentText("");
			                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			                nm.notify(notification_id, mBuilder.build());
							stopService(new Intent(FrindMomentsUpService.this ,FrindMomentsUpService.class));
							
						}
					default:
						break;
					}
					
					break;
				default:
					mBuilder.setContentTitle("发布出现异常，稍后请重试！");
	                mBuilder.setContentText("");
	                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
	                nm.notify(notification_id, mBuilder.build());
					stopService(new Intent(FrindMomentsUpService.this ,FrindMomentsUpService.class));
					break;
				}				
			}
		});
	}

}
