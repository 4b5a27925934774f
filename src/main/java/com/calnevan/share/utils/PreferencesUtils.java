package com.calnevan.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.location.BDLocation;

/**
 * Reads and writes the app's default SharedPreferences, the same file that SplashActivity and
 * MainActivity read "isFirst" from.
 */
public class PreferencesUtils {

	private static final String LOCATION_LAT = "location_lat";
	private static final String LOCATION_LNG = "location_lng";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Null when the key is not stored.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * Keeps the coordinates of the last good fix. Doubles are stored as their raw long bits.
	 */
	public static void putLocationInfo(Context context, BDLocation location) {
		prefs(context).edit()
				.putLong(LOCATION_LAT, Double.doubleToRawLongBits(location.getLatitude()))
				.putLong(LOCATION_LNG, Double.doubleToRawLongBits(location.getLongitude()))
				.commit();
	}

	/**
	 * The last fix that putLocationInfo stored, with its latitude and longitude, or null when none
	 * was stored.
	 */
	public static BDLocation getLocationInfo(Context context) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains(LOCATION_LAT) || !sp.contains(LOCATION_LNG)) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(Double.longBitsToDouble(sp.getLong(LOCATION_LAT, 0)));
		location.setLongitude(Double.longBitsToDouble(sp.getLong(LOCATION_LNG, 0)));
		return location;
	}
}
