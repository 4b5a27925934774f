package com.calnevan.share.goods;

import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Shared steps of the goods tests. */
final class Goods {

	private Goods() {
	}

	/** A later run of the app (Splash straight to MainActivity), logged in as phone through LoginActivity. */
	static MainActivity main(String phone) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirst", false).commit();
		AppDriver.launch();
		MainActivity main = AppDriver.next(5000);
		if (phone != null) {
			AppDriver.login(phone, "pw");
		}
		return main;
	}

	/** Registers the phone on the backend and returns a sid of it (for setting up another user's data). */
	static String sid(String phone) throws Exception {
		AppDriver.register(phone, "pw");
		return JSONObject.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, phone, "pw"))).getJSONObject("data").getString("sid");
	}

	/** Registers the phone and logs it in on the backend: the reply's data (uid, sid). */
	static JSONObject user(String phone) throws Exception {
		sid(phone);
		return JSONObject.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, phone, "pw"))).getJSONObject("data");
	}

	/** Gives the share to the user through the backend (op 195 as ShareConfirmActivity sends it). */
	static void give(String sid, int shareId, int userId) throws Exception {
		AppDriver.post("{\"op\":195,\"sid\":\"" + sid + "\",\"shareId\":" + shareId + ",\"userId\":" + userId + "}");
	}

	/** Publishes a share the way UpbabyService does (op 101), and returns its id. */
	static int publish(String sid, String text) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", text);
		map.put("geoLat", 39.915);
		map.put("geoLng", 116.404);
		map.put("geoCode", new com.calnevan.share.utils.Geohash().encode(39.915, 116.404));
		map.put("geoName", "北京市");
		map.put("cityValue", 131);
		map.put("typeValue", 1);
		map.put("photos", "p1.jpg");
		map.put("nPic", 1);
		AppDriver.post(JsonHelper.getPrivateInfoChangeRequest(101, sid, map));
		return mine(sid).getJSONObject(0).getIntValue("dataId");
	}

	/** The user's own shares, newest first (op 160 as the app sends it). */
	static com.alibaba.fastjson.JSONArray mine(String sid) throws Exception {
		String reply = AppDriver.post("{\"op\":160,\"sid\":\"" + sid + "\",\"ps\":8,\"pt\":\"gt\",\"pv\":0,\"po\":\"desc\"}");
		return JSONObject.parseObject(reply).getJSONArray("data");
	}
}
