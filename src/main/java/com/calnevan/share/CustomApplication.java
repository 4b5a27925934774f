/*
 * Keeps one process-wide instance of the Application and sets up the shared services at startup:
 * xUtils, the Baidu map SDK, Universal Image Loader, a crash handler and the storage directories.
 * It also holds the user session state: account, name, ssid, uid, head image URL, login and
 * first-use flags. Each setter writes the in-memory field and the matching preference key, so
 * values survive a restart. onCreate reads them back at its end. Other classes reach this state
 * through getInstance, which returns null until onCreate has run.
 */
package com.calnevan.share;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calnevan.share.base.DatabaseItem;
import com.calnevan.share.base.LocationItem;
import com.calnevan.share.db.myself;
import com.calnevan.share.exception.AppException;
import com.calnevan.share.utils.PreferencesUtils;
import com.calnevan.share.utils.photoutils.ImageItem;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import java.io.File;
import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CustomApplication extends Application {
    /**
     * Assigned at the very start of onCreate, so getInstance returns null only before the
     * application object has been created.
     */
    private static CustomApplication sInstance = null;
    public static SQLiteDatabase db = null;
    public static final String DB_NAME = "sdbl_db";
    /**
     * Preference keys: each setter below stores its value under one of these, and onCreate reads
     * them back.
     */
    public static final String LOGIN_SSID = "ssid";
    public static final String LOGIN_STATUS = "login_status";
    public static final String USER_ACCOUNT = "phone";
    public static final String USER_NAME = "user_name";
    /**
     * Same string as the literal key used by getUseheadUrl and setUseheadUrl.
     */
    public static final String USER_PIC_PATH = "path";
    public static final String USER_UID = "uid";
    private static File mApkFile;
    public String BaseCacheDir;
    public String BaseFileDir;
    public String sAccount;
    public String sName;
    public String sSid;
    public int sUid;
    public myself selfInfo;
    public ArrayList<DatabaseItem> city;
    public DbManager.DaoConfig daoConfig;
    private DisplayImageOptions defaultOptions;
    public Handler handler;
    private ImageOptions imageOptions;
    public boolean isNetWorking;
    public LocationItem CurrentLocation = null;
    public boolean mIsInit = false;
    private boolean mIsFirstUse = false;
    public boolean mIsLogin = false;
    public ArrayList<ImageItem> tempSelectBitmap = null;
    public int mCurrentTabID = 0;
    public int mLastTabID = 0;
    private boolean isFirst = false;
    private boolean isclickButton = false;
    private String sHeadPath;
    private String sCookie;
    private boolean hasNewVersion = false;
    private boolean isDownLoad = false;

    public boolean isHasNewVersion() {
        return this.hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public boolean isIsclickButton() {
        return this.isclickButton;
    }

    public void setIsclickButton(boolean isclickButton) {
        this.isclickButton = isclickButton;
    }

    public boolean isFirst() {
        return this.isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean isDownLoad() {
        return this.isDownLoad;
    }

    public void setDownLoad(boolean isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    public static CustomApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and library setup, so code triggered during the rest of
        // this method can already call getInstance.
        sInstance = this;
        super.onCreate();
        AppManager.getInstance().register(this);
        this.isclickButton = false;
        this.isDownLoad = false;
        this.isFirst = true;
        this.CurrentLocation = null;
        // Both base directories point at the same external cache path.
        this.BaseCacheDir = getExternalCacheDir().getPath();
        this.BaseFileDir = getExternalCacheDir().getPath();
        x.Ext.init(this);
        this.sCookie = "";
        this.mCurrentTabID = 0;
        this.mLastTabID = 0;
        this.tempSelectBitmap = new ArrayList<>();
        this.selfInfo = null;
        this.sName = getUserName();
        // Zeroed here and replaced with the stored uid near the end of this method, where all
        // preference reads happen after the libraries are initialized.
        this.sUid = 0;
        InitFilePath();
        SDKInitializer.initialize(this);
        // Database version 1 with an empty upgrade listener, so raising the version would run no
        // migration code.
        this.daoConfig = new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(1).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
            }
        });
        // Every thread without its own handler now sends uncaught exceptions to AppException's
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // Returned by getImageConfig. These match the loader-wide defaults built below except for
        // the explicit BitmapFactory decoding options. RGB_565 uses 2 bytes per pixel instead of
        // the 4 of ARGB_8888, halving bitmap memory.
        this.defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.load_fail_logo).showImageOnLoading(R.drawable.load_fail_logo).showImageOnFail(R.drawable.load_fail_logo).decodingOptions(decodingOptions).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        File cacheDir = new File(PhotosFileUtils.IMAGELOADER_CACHE_PATH);
        // The directory is created before it is handed to UnlimitedDiskCache.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.load_fail_logo).showImageOnLoading(R.drawable.load_fail_logo).showImageOnFail(R.drawable.load_fail_logo).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        // 52428800 bytes is 50 × 1024 × 1024, i.e. 50 MB. Images load on a pool of five threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).discCacheSize(52428800).discCacheFileCount(100).discCache(new UnlimitedDiskCache(cacheDir)).writeDebugLogs().threadPoolSize(5).build();
        ImageLoader.getInstance().init(config);
        // Missing preferences default to false, so a fresh install starts with mIsFirstUse and
        // mIsLogin both false.
        this.mIsFirstUse = PreferencesUtils.getBoolean(this, "first", false);
        this.mIsLogin = getLoginStatus().booleanValue();
        // sAccount has not been assigned yet at this point, so the fallback passed for a missing
        // account preference is null.
        this.sAccount = getUseAccount();
        this.sHeadPath = getUseheadUrl();
        // Runs after sAccount is loaded, so the fallback passed for a missing ssid is the stored
        // account.
        this.sSid = getSsid();
        this.sUid = getUid();
        // Created on the main thread, where onCreate runs, so tasks posted to it execute on the UI
        // thread.
        this.handler = new Handler();
    }

    public DisplayImageOptions getImageConfig() {
        return this.defaultOptions;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void InitFilePath() {
        // Fixed paths under /sdcard. mkdirs also creates the parent sdbl_file, and its false
        // return on failure is ignored.
        File f = new File("/sdcard/sdbl_file/cache/");
        if (!f.exists()) {
            f.mkdirs();
        }
        File flog = new File("/sdcard/sdbl_file/log/");
        if (!flog.exists()) {
            flog.mkdirs();
        }
        File fexp = new File("/sdcard/sdbl_file/exp/");
        if (!fexp.exists()) {
            fexp.mkdirs();
        }
    }

    public Boolean getFirstUse() {
        return Boolean.valueOf(this.mIsFirstUse);
    }

    /**
     * Always returns 0. bFirst must be non-null because it is unboxed.
     */
    public int setFirstUse(Boolean bFirst) {
        this.mIsFirstUse = bFirst.booleanValue();
        PreferencesUtils.putBoolean(this, "first", this.mIsFirstUse);
        return 0;
    }

    /**
     * Reads the stored flag on every call instead of returning mIsLogin.
     */
    public Boolean getLoginStatus() {
        return Boolean.valueOf(PreferencesUtils.getBoolean(this, LOGIN_STATUS, false));
    }

    public int setLoginStatus(Boolean bLogin) {
        this.mIsLogin = bLogin.booleanValue();
        PreferencesUtils.putBoolean(this, LOGIN_STATUS, bLogin);
        return 0;
    }

    public String getUseAccount() {
        return PreferencesUtils.getString(this, USER_ACCOUNT, this.sAccount);
    }

    public int setUseAccount(String sActName) {
        this.sAccount = sActName;
        PreferencesUtils.putString(this, USER_ACCOUNT, this.sAccount);
        return 0;
    }

    public String getUseheadUrl() {
        // A cached full URL wins. Otherwise a stored relative path such as "a.jpg" becomes
        // FILE_DOWN_URI + "a.jpg", while an empty stored value is returned as is instead of
        // becoming the bare prefix.
        if (TextUtils.isEmpty(this.sHeadPath)) {
            String sPath = PreferencesUtils.getString(this, "path", "");
            return TextUtils.isEmpty(sPath) ? sPath : String.valueOf(AppDefine.FILE_DOWN_URI) + sPath;
        }
        return this.sHeadPath;
    }

    /**
     * Memory holds FILE_DOWN_URI + sPath, but preferences keep only sPath. The prefix is added
     * again when the stored value is read.
     */
    public int setUseheadUrl(String sPath) {
        this.sHeadPath = String.valueOf(AppDefine.FILE_DOWN_URI) + sPath;
        PreferencesUtils.putString(this, "path", sPath);
        return 0;
    }

    public String getSsid() {
        return PreferencesUtils.getString(this, LOGIN_SSID, this.sAccount);
    }

    public int setSsid(String sSsid) {
        this.sSid = sSsid;
        PreferencesUtils.putString(this, LOGIN_SSID, this.sSid);
        return 0;
    }

    public int getUid() {
        // Returns 0 when no uid has been stored.
        return PreferencesUtils.getInt(this, USER_UID, 0);
    }

    public int setUid(int uid) {
        this.sUid = uid;
        PreferencesUtils.putInt(this, USER_UID, uid);
        return 0;
    }

    public int setCookies(String sCookie) {
        // Kept only in memory, and onCreate resets it to an empty string, so cookies do not
        // survive a restart.
        this.sCookie = sCookie;
        return 0;
    }

    public String getCookies() {
        return this.sCookie;
    }

    public void setUserName(String name) {
        this.sName = name;
        PreferencesUtils.putString(this, USER_NAME, name);
    }

    public String getUserName() {
        String name = PreferencesUtils.getString(this, USER_NAME);
        return name;
    }

    public boolean CurrentLocationIsEmpty() {
        // True when no location is set yet or when the current one has a false status flag.
        return this.CurrentLocation == null || !this.CurrentLocation.status;
    }
}
