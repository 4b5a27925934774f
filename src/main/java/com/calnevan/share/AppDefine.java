package com.calnevan.share;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calnevan.share.widget.sortListView.CharacterParser;

import java.security.MessageDigest;
import java.util.List;

/**
 * Shared settings and small helpers. The URI and report values below are the defaults; SplashActivity
 * replaces them with what the server's setting reply (op 800) carries.
 */
public class AppDefine {

	/** Base of every downloaded file: a bare file name is appended to it. */
	public static String FILE_DOWN_URI = "http://media.example:9080/get/";
	public static String FILE_UP_URI = "http://i1.qqb.share.example:8090/up/";
	public static String FACE_URI = "http://media.example:9080/get/";
	public static String HOME_ADV_URI = "";
	public static int GOODS_MAX_REPORT = 0;
	public static int CIRCLE_MAX_REPORT = 0;

	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * The server keeps only the SHA-1 of a password, as 40 lower-case hex digits.
	 */
	public static String PassSHA1(String pass) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(pass.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Upper-case pinyin initial of the first character, or "#" when there is none. Never empty.
	 */
	public static String getFirstChar(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		String s = CharacterParser.getInstance().getSelling(name.substring(0, 1));
		return TextUtils.isEmpty(s) ? "#" : s.substring(0, 1).toUpperCase();
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Great-circle distance in metres between two points given in degrees.
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * The installed versionName, or "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * File path of a picked image: a file Uri gives its path, a content Uri the MediaStore data
	 * column. Null when neither is known.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
