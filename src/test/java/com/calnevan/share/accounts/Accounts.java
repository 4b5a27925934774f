package com.calnevan.share.accounts;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;

/** Small steps that the accounts tests share. */
public final class Accounts {

	private Accounts() {
	}

	/** Starts the app from its launcher, past the first-run guide, and returns MainActivity. */
	public static MainActivity main() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirst", false).commit();
		AppDriver.launch();
		return AppDriver.next(5000);
	}

	static Intent intent(Class<? extends Activity> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity and drops the MainActivity that it starts. */
	static void login(String phone, String pass) throws Exception {
		AppDriver.login(phone, pass);
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Sends one request, written with ' for ", to the stand-in backend. */
	static String ask(String json) throws Exception {
		return AppDriver.post(json.replace('\'', '"'));
	}

	/** The session id of a password login on the stand-in. */
	static String sid(String phone, String pass) throws Exception {
		String reply = AppDriver.post(JsonHelper.getLoginInfo(2, 1, phone, pass));
		return JSONObject.parseObject(reply).getJSONObject("data").getString("sid");
	}
}
