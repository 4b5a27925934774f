package com.calnevan.share.home;

import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Shared steps of the home tests: the app's later start, and shares posted the way UpbabyService posts them. */
final class Home {

	private Home() {
	}

	static final String BEIJING = "39.915,116.404,北京市,131";

	/** Sets the Baidu stand-in's fix ("lat,lon,city,cityCode"); restore() puts the host's default back. */
	static void at(String fix) {
		AppDriver.backend();
		System.setProperty("baidu.location", fix);
	}

	static void restore() {
		System.setProperty("baidu.location", BEIJING);
	}

	/** A later run: Splash (which starts LocationService) straight to MainActivity. */
	static MainActivity main() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirst", false).commit();
		AppDriver.launch();
		return AppDriver.next(5000);
	}

	/** Registers the phone (first time) and logs it in on the backend; returns the sid. */
	static String sid(String phone) throws Exception {
		AppDriver.register(phone, "pw");
		return JSONObject.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, phone, "pw"))).getJSONObject("data").getString("sid");
	}

	/** A user with that name and sex (op 34) who reported the position (op 87); returns the sid. */
	static String person(String phone, int sex, double lat, double lng) throws Exception {
		String sid = sid(phone);
		AppDriver.post(JsonHelper.getChangeNameSexRequestInfo(34, sid, "n" + phone, sex));
		com.calnevan.share.base.LocationItem at = new com.calnevan.share.base.LocationItem();
		at.lat = lat;
		at.lng = lng;
		at.sGeoCode = new com.calnevan.share.utils.Geohash().encode(lat, lng);
		at.sCityName = "";
		JSONObject report = JSONObject.parseObject(JsonHelper.getPositionInfoRequestInfo(at));
		report.put("sid", sid);
		AppDriver.post(report.toJSONString());
		return sid;
	}

	/** Op 101 with the fields that ShareMyItemActivity puts in the map. */
	static void publish(String sid, String text, int city, String cityName, double lat, double lng) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", text);
		map.put("geoLat", lat);
		map.put("geoLng", lng);
		map.put("geoCode", new com.calnevan.share.utils.Geohash().encode(lat, lng));
		map.put("geoName", cityName);
		map.put("cityValue", city);
		map.put("typeValue", 1);
		map.put("photos", "p1.jpg,p2.jpg");
		map.put("nPic", 2);
		AppDriver.post(JsonHelper.getPrivateInfoChangeRequest(101, sid, map));
	}
}
