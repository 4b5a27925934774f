/*
 * Uploads the images the user picked, one file at a time, then posts a share record (op 101)
 * listing the file names the server returned. onCreate copies the picked paths and shows a
 * progress notification. onStart runs a worker thread that calls HttpUpFile for each file and
 * spins until that upload's callback clears wait. The callbacks and the worker talk through static
 * fields: wait, err, sPathString and the byte counters tital and uping. After the last upload,
 * HttpRequest sends the record and its callback shows success or failure and stops the service;
 * mGoods must be set before the worker reaches that step.
 */
package com.calnevan.share.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.db.goods;
import com.calnevan.share.domain.ShareTemp;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.utils.photoutils.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpFileService extends Service {

    public static final String TAG = "UpFileService";
    /**
     * File names from the server, appended by each upload's onFinished in upload order, later sent
     * as the record's urls.
     */
    public  static   ArrayList<String> sPathString;
    private String content;
    public Boolean isflag ;
    /**
     * Local paths to upload, copied from the app's current selection in onCreate.
     */
    public static ArrayList<String> sFilePath;
    static int  progress;
    /**
     * Handshake flag: the worker sets it before each upload and spins until the callback clears it
     * in onFinished.
     */
    public static volatile boolean wait ;
    public static NotificationCompat.Builder mBuilder;
    public static final int notification_id = 19172439;
    public static NotificationManager nm;
    public static   goods mGoods;
    /**
     * Set by any failed upload or unreadable response; the worker checks it after each file and
     * stops.
     */
    public static boolean err;
    /**
     * tital is the scaled byte total and uping counts the bytes of files already uploaded;
     * together they drive the overall progress bar.
     */
    public static float tital ;
    public static float uping ;

    // 必须要实现的方法
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate" , "onCreate..........");
        wait = false ;
        err = false ;
        isflag = false ;
        tital = 0 ;
        uping = 0 ;
        sFilePath =new ArrayList<String>();
        sPathString = new ArrayList<String>();
        // The selection is read once here, so later changes to tempSelectBitmap do not change this
        // run.
        for (ImageItem item : CustomApplication.getInstance().tempSelectBitmap) {
            sFilePath.add(item.getImagePath());
        }
        initNotification();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy" , "onDestroy..........");
        wait = false ;
        err = false ;
        isflag = false ;
        tital = 0 ;
        uping = 0 ;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("onStart" , "onStart..........");
        // Recomputed in the worker below before any progress is shown.
        tital = getSize(sFilePath);
        Log.v(TAG, tital + "");
        // Set only once the worker runs, so later start commands do not begin a second upload
        // pass.
        if (!isflag){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    isflag = true ;
                    // With no paths the worker ends at once, leaving the 0% notification and the
                    // service running.
                    if (sFilePath == null || sFilePath.size() == 0){
                        return ;
                    }
                    tital = getSize(sFilePath);
                    // Scaling the total up by 10/9 means all bytes uploaded shows 90%: 900,000
                    // bytes gives tital 1,000,000, and only the final success callback sets 100%.
                    tital = tital * 10/9 ;
                    for (String item : sFilePath) {
                        System.err.println("sFilePath" + item);
                        wait = true ;
                        ContentValues sValue = new ContentValues();
                        sValue.put("uid", CustomApplication.getInstance().sUid);

                         // Each call sends a single file, so the request always uses the names
                         // filename_0 and file_0.
                         HttpUpFile("http://i1.app.example:8090/up/", new ArrayList<String>(Collections.singletonList(item)), sValue);
                        while(wait);
                        // Counted after the wait, so onLoading for the next file adds its bytes to
                        // this total.
                        uping += new File(item).length();
                        // On the first failure the error notification replaces the progress, the
                        // service is stopped and no share record is sent.
                        if (err){
                            mBuilder
                                    .setContentTitle("发布出现异常，稍后请重试！");
                            mBuilder.setContentText("");
                            mBuilder.setDefaults(Notification.DEFAULT_SOUND
                                    | Notification.DEFAULT_VIBRATE);
                            nm.notify(notification_id, mBuilder.build());
                            stopService(new Intent(UpFileService.this,
                                    UpFileService.class));
                            break;
                        }
                    }
                    if (!err){
                        ContentValues sValue = new ContentValues();
                        JSONArray tmp = new JSONArray();
                        for (String tt : sPathString) {
                            tmp.put(tt);
                        }

                        // The urls field is a JSON array string of the server names, e.g.
                        // ["a.jpg","b.jpg"] for two uploads.
                        mGoods.setUrls(tmp.toString());
                        sValue.put("data", JsonHelper.getAddShareInfo(101, mGoods));
                        sValue.put("op", 101);
                        HttpRequest("http://app.example:10001/share.edit", HttpMethod.POST, sValue, null);
                    }


                }
            }).start();
        }
    }
    /**
     * Starts an asynchronous multipart POST and returns 0 right away whatever happens; the outcome
     * arrives only through wait, err and sPathString.
     */
    public static int  HttpUpFile(String sUrl, ArrayList<String> sFilePath,
                                   ContentValues sPostValue) {
        RequestParams params = new RequestParams(sUrl);
        params.setConnectTimeout(20000);
        params.setMultipart(true);

        // Every entry becomes a text field using its toString() value; here that is just the uid.
        if (sPostValue != null) {
            for (Map.Entry<String, Object> item : sPostValue.valueSet()) {
                Log.e("sPostValue", "getKey:" + item.getKey() + ",getValue:"
                        + item.getValue().toString());
                params.addBodyParameter(item.getKey(), item.getValue()
                        .toString());
            }
        }
        // Files are numbered by index: two paths give filename_0, file_0, filename_1 and file_1.
        if (sFilePath != null && sFilePath.size() > 0) {
            int n = sFilePath.size();
            for (int i = 0; i < n; i++) {
                File f = new File(sFilePath.get(i));
                params.addBodyParameter("filename_" + i, f.getName());
                params.addBodyParameter("file_" + i, f);
            }
        }

        x.http().post(params,
                new Callback.ProgressCallback<String>() {

                    String sResult;
                    boolean hasError = false;

                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {

                        // hasError keeps onFinished from parsing a response that never came; err
                        // tells the worker to stop.
                        hasError = true;
                        err = true;
                        sResult = arg0.getClass() + ":" + arg0.getMessage();

                    }

                    @Override
                    public void onFinished() {
                        // the server's name for the file goes into the share record's list
                        if (!hasError) {
                            // The response's data must be a JSON array whose first object has
                            // "name"; a JSONException marks the upload as failed.
                            try {
                                sPathString.add(new JSONArray(JsonHelper.getResponseInfo(sResult).getData()).getJSONObject(0).getString("name"));
                            } catch (JSONException e) {
                                err = true;
                            }
                        }
                        // Cleared on success and failure alike, so the worker always leaves its
                        // spin after onFinished.
                        wait = false;
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        sResult = arg0;
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean arg2) {

                        // Percent of the current file only, e.g. 250 of 1000 bytes gives 25.
                        final float per = ((float) current / total) * 100;
                        progress = (int)per ;
                        System.out.println(progress);
                        // Overall progress: with uping 500,000, current 200,000 and tital
                        // 1,000,000 the bar shows 70.
                        mBuilder.setProgress(100, (int) ((uping + current) / tital * 100), false);
                        nm.notify(notification_id, mBuilder.build());
                    }
                    // 网络请求之前回调
                    @Override
                    public void onStarted() {
                        Log.e("onStarted", "onStarted.....");
                        // Reset at the start of each request so an earlier upload's response is
                        // not reused.
                        sResult = "";
                    }

                    @Override
                    public void onWaiting() {
                    }
                });
        return 0;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Service's default implementation calls the deprecated onStart, which is where the upload
        // begins.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * File.length() gives 0 for a missing file, so such a path adds nothing to the total.
     */
    public long getSize(List<String> sFilePath) {
        long tital = 0 ;

        for (String item : sFilePath) {
            File tempFile = new File(item);
            tital += tempFile.length();
        }
        return tital;
    }

    @SuppressWarnings("deprecation")
    public void initNotification() {
        nm = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification left under the same id by an earlier run before showing 0%.
        nm.cancel(notification_id);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setProgress(100, 0, false).setContentTitle("发布物品中")
                .setContentText("%" + 0).setTicker("发布物品")
                .setWhen(System.currentTimeMillis()).setPriority(0)
                .setOngoing(false).setSmallIcon(R.drawable.ic_launcher);

        nm.notify(notification_id, mBuilder.build());

    }
    // 开始网络请求
    public void HttpRequest(String sUrl, HttpMethod method,
                            ContentValues sPostValues, ContentValues sGetValues) {
        // 开始网络请求
        Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues,
                new IOxUtilsResult() {
                    @Override
                    public void HttpCallBack(int Code, String str) {
                        // Code 0 means the request itself succeeded; whether the share was
                        // accepted depends on the response's option and status.
                        if (Code == 0) {
                            // 请求成功后的回调

                            Log.e("onSuccess", "str:" + str);
                            ResultInfo mResultInfo = JsonHelper
                                    .getResponseInfo(str);
                            // Only the share edit response (option 101) is handled; status 0 means
                            // the record was saved.
                            switch (mResultInfo.getOption()) {
                                case 101:
                                    if (mResultInfo.getStatus() == 0) {
                                        mBuilder.setContentTitle("发布完成！");
                                        mBuilder.setContentText("");
                                        mBuilder.setProgress(100, 100, false);
                                        mBuilder.setDefaults(Notification.DEFAULT_SOUND
                                                | Notification.DEFAULT_VIBRATE);
                                        nm.notify(notification_id,
                                                mBuilder.build());
                                        stopService(new Intent(
                                                UpFileService.this,
                                                UpFileService.class));
                                    } else {
                                        mBuilder.setContentTitle("发布出现异常，稍后请重试！");
                                        mBuilder.setContentText("");
                                        mBuilder.setDefaults(Notification.DEFAULT_SOUND
                                                | Notification.DEFAULT_VIBRATE);
                                        nm.notify(notification_id,
                                                mBuilder.build());
                                        stopService(new Intent(
                                                UpFileService.this,
                                                UpFileService.class));

                                    }
                                    break;

                                default:
                                    break;
                            }
                        } else {
                            // 网络请求失败的回调
                            mBuilder.setContentTitle("发布出现异常，稍后请重试！");
                            // A failed request gets the same error notification as a rejected
                            // record, and the service stops.
                            mBuilder.setContentText("");
                            mBuilder.setDefaults(Notification.DEFAULT_SOUND
                                    | Notification.DEFAULT_VIBRATE);
                            nm.notify(notification_id, mBuilder.build());
                            stopService(new Intent(UpFileService.this,
                                    UpFileService.class));

                        }
                    }
                });
    }

    /**
     * eventBus 接收消息
     */
    public void onEvent(ShareEvent event){
        // Only logs the content of a ShareTemp delivered by EventBus; it does not change any
        // upload state.
        ShareTemp shareTemp = event.shareTemp ;
        System.out.println("eventBus---------" + shareTemp.content);
    }
}
