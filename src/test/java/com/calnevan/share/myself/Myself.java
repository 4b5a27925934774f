package com.calnevan.share.myself;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Shared steps of the myself tests. */
final class Myself {

	private Myself() {
	}

	/** Registers and logs in the phone, then opens MainActivity on the Myself tab. */
	static MainActivity tab(String phone) throws Exception {
		AppDriver.register(phone, "pw123456");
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

	/** A small picture put into MediaStore the way a camera app does, where the gallery finds it. */
	static String photo() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}
}
