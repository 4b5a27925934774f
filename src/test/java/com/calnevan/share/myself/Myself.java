package com.calnevan.share.myself;

import android.content.Intent;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;


/** Shared steps of the myself tests. */
final class Myself {

	private Myself() {
	}

	/** Registers and logs in the phone, then opens MainActivity on the Myself tab. */
	static MainActivity tab(String phone) throws Exception {
		AppDriver.register(phone, "pw123456");
		return open(phone);
	}

	/** Logs in the registered phone, then opens MainActivity on the Myself tab. */
	static MainActivity open(String phone) throws Exception {
		AppDriver.login(phone, "pw123456");
		MainActivity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		return main;
	}

	/** The logged-in user's profile as the backend has it (op 31). */
	static com.alibaba.fastjson.JSONObject self() throws Exception {
		return com.alibaba.fastjson.JSONObject.parseObject(AppDriver.post(com.calnevan.share.base.JsonHelper.getBaseRequestInfo(31, com.calnevan.share.CustomApplication.getInstance().sSid))).getJSONObject("data");
	}
}
