/*
 * Runs the app's startup work once per process, then opens the guide screen or the main screen. On
 * the first launch in a process, a background thread does the setup work. It loads the face text,
 * creates the database helper and empties the photo cache. It also fetches the user's praise list
 * when the local praise table is empty, starts the push service and requests the server's default
 * settings. One callback in HttpRequest handles every server reply and branches on its "op" field:
 * 800 updates AppDefine and the stored settings, and 801 writes the praise records. The volatile
 * field type is shared between the EventBus handler and the startup thread, and it reaches
 * MainActivity as the "status" extra.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.LocationItem;
import com.calnevan.share.commondb.QuerySqliteUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.commondb.UpdateAppHelper;
import com.calnevan.share.db.DatabaseHelper;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.faceUtils.FaceConversionUtil;
import com.calnevan.share.model.AllSet;
import com.calnevan.share.model.CircleCommentPraise;
import com.calnevan.share.model.CirclePraise;
import com.calnevan.share.model.GoodsCommentPraise;
import com.calnevan.share.model.GoodsPraise;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.service.LocationService;
import com.calnevan.share.service.PushService;
import com.calnevan.share.threadManager.ThreadManager;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;

/**
 * 启动页
 * 删除缓存目录
 * 网络获取服务器的默认配置参数
 * 网络请求用户的点赞关系
 */
public class SplashActivity extends Activity {
   UpdateAppHelper  up;
   /**
    * Stays 0 until a ShareEvent with message 2 and a non-null location arrives, then becomes 1. It
    * is volatile because onEventMainThread writes it on the main thread while the startup thread
    * reads it after its sleep.
    */
   private volatile int type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registration happens before the startup thread runs, so a location event posted during
        // the one-second wait can still set type before it is read.
        EventBus.getDefault().register(this);
        type = 0;

        // mIsInit limits the full setup to one run per process. A splash created later only checks
        // the push service and goes straight to MainActivity.
        if (!CustomApplication.getInstance().mIsInit) {
            new Thread() {
                @Override
                public void run() {
                    // The flag is set as the thread's first step, so a splash created from here on
                    // takes the short path even while this setup is still running.
                    CustomApplication.getInstance().mIsInit = true;
                    Log.e("SplashActivity", "初始化......");
                    // A missing preference reads as true. This class only reads the flag and never
                    // writes it.
                    boolean  isFirst = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
                            .getBoolean("isFirst", true);
                    // On a first launch the location service is not started here, because that
                    // launch goes to GuideActivity instead.
                    if (!isFirst) {
                        startService(new Intent(SplashActivity.this, LocationService.class));
                    }
                    FaceConversionUtil.getInstace().getFileText(getApplication());
                    //创建数据库
                    DatabaseHelper helper = new DatabaseHelper(SplashActivity.this
                            .getApplicationContext());
                    // Deletes the photo directory and recreates it, so the app starts each process
                    // with an empty photo cache.
                    ClearCacheDir();
                    // The praise list is requested only when this query returns true and a user is
                    // logged in.
                    boolean isNull = QuerySqliteUtils
                            .queryPraiseTable(SplashActivity.this);
                    if (isNull && CustomApplication.getInstance().mIsLogin) {
                        getPraiseList();
                    }
                    // The push service is started only for a logged-in user, and only when no
                    // service with this class name is already running.
                    if (CustomApplication.getInstance().mIsLogin && !AppDefine.isServiceRunning(SplashActivity.this,PushService.class.getName())) {
                        startService(new Intent(SplashActivity.this,PushService.class));
                    }
                    // Locally stored settings are applied to AppDefine inside this call before the
                    // request is sent.
                    getServerDefaultInfo();

                    try {
                        // The pause gives a location event time to set type before it is copied
                        // into the intent. If the sleep is interrupted, the error is only printed
                        // and navigation goes ahead.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent intent;
                    if (isFirst) {
                        intent = new Intent(SplashActivity.this, GuideActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        // For example, if a message-2 event with a location arrived during the
                        // sleep, status is 1; otherwise it is 0. GuideActivity receives no status
                        // extra.
                        intent.putExtra("status",type);
                    }
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so pressing back on the
                    // next screen does not return here.
                    finish();
                }
            }.start();

        } else {

            if (CustomApplication.getInstance().mIsLogin && !AppDefine.isServiceRunning(SplashActivity.this,PushService.class.getName())) {
                startService(new Intent(SplashActivity.this,PushService.class));
            }
            Intent intent =new Intent(this,MainActivity.class);
            // When no location is known yet, the location service is started and status carries
            // type. That is still 0 here, because the main thread is busy in onCreate and cannot
            // have run the event handler. A known location sends status 1.
            if (CustomApplication.getInstance().CurrentLocationIsEmpty()) {
                //还没有位置信息时启动定位服务
                startService(new Intent(SplashActivity.this,LocationService.class));
                intent.putExtra("status",type);
            }else {
                intent.putExtra("status",1);
            }
            startActivity(intent);
            finish();
        }


        }


    /**
     * 服务器上获取点赞的关系功能数据list
     */
    protected void getPraiseList() {
        // The request body is the single "data" field built by JsonHelper. In HttpRequest's
        // callback, the 801 branch is the one that stores praise records.
        ContentValues contentValues = new ContentValues();
        contentValues.put("data", JsonHelper.getPraiseListRequestInfo());
        HttpRequest("http://api.example:10001/user.support_list", HttpMethod.POST, contentValues, null);
    }



    protected void getPraiseListFromNet() {
        ContentValues contentValues = new ContentValues();
        System.out.println("CustomApplication.getInstance().mIsLogin:" + CustomApplication.getInstance().mIsLogin);
    }

    /**
     * 清空缓存目录
     */
    protected void ClearCacheDir() {
        // deleteDir removes the whole cache directory. mkdir then recreates only its last path
        // level, so photo code that writes into SDPATH finds the folder present.
        PhotosFileUtils.deleteDir(PhotosFileUtils.SDPATH);
        File file = new File(PhotosFileUtils.SDPATH);
        if (!file.exists()) {
            file.mkdir();
        }
    }
    /**
     * 服务器上获取默认配置参数
     */
    private void getServerDefaultInfo() {
        ContentValues contentValues = new ContentValues();
        // The same stored AllSet both sets AppDefine and builds the request body, so the app runs
        // on the last-saved values even if the request fails.
        AllSet queryAllSet = QuerySqliteUtils.queryAllSet(SplashActivity.this);
        // 本地保存的配置先生效，服务器只返回有更新的配置
        setAppDefine(queryAllSet);
        contentValues.put("data",  JsonHelper.getServerDefaultInfoRequestInfo(queryAllSet));
        HttpRequest("http://api.example:10001/index.setting_get", HttpMethod.POST, contentValues, null);
    }
    /**
     * 更新时间不为零的配置写入AppDefine
     */
    private static void setAppDefine(AllSet allSet) {
        // A zero update time means that setting carries no value to apply. For example,
        // goods_max_report 5 with goods_max_report_time 0 leaves GOODS_MAX_REPORT unchanged. The
        // method is static and writes AppDefine's global fields, which the server reply then
        // overwrites setting by setting.
        if (allSet.goods_max_report_time != 0L) {
            AppDefine.GOODS_MAX_REPORT = allSet.goods_max_report;
        }
        if (allSet.face_uri_time != 0L) {
            AppDefine.FACE_URI = allSet.face_uri;
        }
        if (allSet.circle_max_report_time != 0L) {
            AppDefine.CIRCLE_MAX_REPORT = allSet.circle_max_report;
        }
        if (allSet.file_down_uri_time != 0L) {
            AppDefine.FILE_DOWN_URI = allSet.file_down_uri;
        }
        if (allSet.file_up_uri_time != 0L) {
            AppDefine.FILE_UP_URI = allSet.file_up_uri;
        }
        if (allSet.home_adv_uri_time != 0L) {
            AppDefine.HOME_ADV_URI = allSet.home_adv_uri;
        }
    }
    /**
     * 统一网络请求
     *
     * @param sUrl
     *            URL
     * @param post
     *            请求方式
     * @param postContentValues
     *            post参数
     * @param getContentValues
     *            get参数
     */
    private void HttpRequest(String sUrl, org.xutils.http.HttpMethod post, ContentValues postContentValues,
                             ContentValues getContentValues) {
        // Code 0 means the request succeeded and str holds the JSON reply. getString("data")
        // throws if the key is missing; the catch below then only prints the error and applies
        // nothing.
        Xutils3.HttpNetRequest(sUrl, post, postContentValues, getContentValues, new IOxUtilsResult() {
            @Override
            public void HttpCallBack(int Code, String str) {
                if (Code == 0) {
                    Log.e("onSuccess", "str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String dataString = jsonObject.getString("data");
                        switch (jsonObject.getInt("op")) {
                            case 800:
                                // A nonzero code in an op 800 reply shows the server's message in
                                // a long toast and leaves the settings as they are.
                                if (jsonObject.getInt("code")==0){
                                    // Android's org.json getString returns the text "null" for a
                                    // JSON null, so both the empty string and that literal mean
                                    // there are no settings to apply.
                                    if(!TextUtils.isEmpty(dataString)&&!dataString.equals("null")){
                                        com.alibaba.fastjson.JSONObject paramsObj = com.alibaba.fastjson.JSONObject.parseObject(dataString);

                                        String face_uri = paramsObj.getString("face_uri");
                                        // fastjson's getLongValue and getIntValue return 0 for a
                                        // missing key. An omitted time therefore reads as 0, and
                                        // setAppDefine skips that setting.
                                        long time_face_uri =  paramsObj.getLongValue("time_face_uri");
                                        int goods_max_report = paramsObj.getIntValue("goods_max_report");
                                        long time_goods_max_report =  paramsObj.getLongValue("time_goods_max_report");
                                        int circle_max_report = paramsObj.getIntValue("circle_max_report");
                                        long time_circle_max_report = paramsObj.getLongValue("time_circle_max_report");
                                        String file_up_uri = paramsObj.getString("file_up_uri");
                                        long time_file_up_uri = paramsObj.getLongValue("time_file_up_uri");
                                        String file_down_uri = paramsObj.getString("file_down_uri");
                                        long time_file_down_uri = paramsObj.getLongValue("time_file_down_uri");
                                        String home_adv_uri = paramsObj.getString("home_adv_uri");
                                        long time_home_adv_uri = paramsObj.getLongValue("time_home_adv_uri");
                                        //根据不为零判断数据是否更新，更新AppDefine里的值和本地的数据库数值
                                        AllSet allSet = new AllSet(file_up_uri,file_down_uri,goods_max_report,
                                                face_uri,home_adv_uri,circle_max_report,time_file_up_uri,time_file_down_uri,time_goods_max_report,time_face_uri,time_home_adv_uri,time_circle_max_report,0,0L);
                                        // Applies the server values first and then saves the same
                                        // object, so the next launch's queryAllSet starts from
                                        // them.
                                        setAppDefine(allSet);
                                        UpDateCommondb.upDateAllSet(allSet, SplashActivity.this);
                                    }
                                }else {
                                    Toast.makeText(SplashActivity.this,"获取数据失败!"+jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 801:
                                // This branch does not check "code". When parseObject gives no
                                // object, nothing is stored.
                                final com.alibaba.fastjson.JSONObject dataJsonObject = com.alibaba.fastjson.JSONObject.parseObject(dataString);
                                if (dataJsonObject == null) {
                                    break;
                                }
                                // Each of the four values is a JSON array text of ids, captured as
                                // final for the pool tasks below. An empty or missing value skips
                                // its table.
                                final String share = dataJsonObject.getString("share");
                                final String share_comment = dataJsonObject.getString("share_comment");
                                final String circle = dataJsonObject.getString("circle");
                                final String circle_comment =  dataJsonObject.getString("circle_comment");
                                // There is one pool task per praise table. The four tasks run
                                // independently in no fixed order, and each reads sUid when it
                                // runs, not when it is queued.
                                ThreadManager.getLongPool().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        Log.e(null, "开始数据插入添加物品点赞");
                                        if (!TextUtils.isEmpty(share)){
                                            JSONArray jsonArray = JSONArray.parseArray(share);
                                            Object[] objects = jsonArray.toArray();
                                            for (Object object : objects) {
                                                GoodsPraise goodsPraise = new GoodsPraise();
                                                goodsPraise.setPraise(true);
                                                // Each array element must parse as an Integer for
                                                // this cast to succeed. Each id is marked as praised
                                                // by the current user and passed to queryGpraise one
                                                // at a time.
                                                goodsPraise.setgPraiseDataId((Integer)object);
                                                goodsPraise.setgPraiseUid(CustomApplication.getInstance().sUid);
                                                QuerySqliteUtils.queryGpraise(SplashActivity.this, goodsPraise);
                                            }
                                        }

                                    }
                                });

                                ThreadManager.getLongPool().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Works the same way as the goods praise task, but for
                                        // comment ids, which go to queryGCommentPraise.
                                        if (!TextUtils.isEmpty(share_comment)){
                                            JSONArray jsonArray = JSONArray.parseArray(share_comment);
                                            Object[] objects = jsonArray.toArray();
                                            for (Object object : objects) {
                                                GoodsCommentPraise goodsCommentPraise = new GoodsCommentPraise();
                                                goodsCommentPraise.setCommentIsPraise(true);
                                                goodsCommentPraise.setgCommentDataId((Integer)object);
                                                goodsCommentPraise.setgCommentPraiseUid(CustomApplication.getInstance().sUid);
                                                QuerySqliteUtils.queryGCommentPraise(SplashActivity.this, goodsCommentPraise);
                                            }
                                        }

                                    }
                                });
                                ThreadManager.getLongPool().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Circle ids are handled the same way, each becoming a
                                        // praised CirclePraise for the current user.
                                        if(!TextUtils.isEmpty(circle)){
                                            JSONArray jsonArray = JSONArray.parseArray(circle);
                                            Object[] objects = jsonArray.toArray();
                                            for (Object object : objects) {
                                                CirclePraise circlePraise = new CirclePraise();
                                                circlePraise.setCircleIsPraise(true);
                                                circlePraise.setCirclePraiseDataId((Integer)object);
                                                circlePraise.setCirclePraiseUid(CustomApplication.getInstance().sUid);
                                                QuerySqliteUtils.queryCPraise(SplashActivity.this, circlePraise);
                                            }
                                        }

                                    }
                                });
                                ThreadManager.getLongPool().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Circle comment ids are handled the same way, through
                                        // queryCCommentpraise.
                                        if (!TextUtils.isEmpty(circle_comment)){
                                            JSONArray jsonArray = JSONArray.parseArray(circle_comment);
                                            Object[] objects = jsonArray.toArray();
                                            for (Object object : objects) {
                                                CircleCommentPraise circleCommentPraise = new CircleCommentPraise();
                                                circleCommentPraise.setCircleCommentIsPraise(true);
                                                circleCommentPraise.setCircleCommentPraiseDataId((Integer)object);
                                                circleCommentPraise.setCircleCommentPraiseUid(CustomApplication.getInstance().sUid);
                                                QuerySqliteUtils.queryCCommentpraise(SplashActivity.this, circleCommentPraise);
                                            }
                                        }

                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any nonzero Code shows a short network-error toast. There is no retry, and
                    // no settings or praise records are written.
                    Toast.makeText(SplashActivity.this,getResources().getString(R.string.net_work_exception),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /*
   使用EventBus订阅
    */
    public void onEventMainThread(ShareEvent event) {
        // greenrobot EventBus delivers ShareEvent to this method on the main thread. Only message
        // 2 with a non-null location is acted on: it stores that location in the application
        // object and sets type to 1. All other messages are ignored.
        Log.e("SplashActivity", "onEventMainThread.........");
        LocationItem msg = event.location;
        switch (event.getMessage()) {
            case 2:
                if (msg != null) {
                    CustomApplication.getInstance().CurrentLocation = msg;
                    type =1;
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so EventBus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }


}
