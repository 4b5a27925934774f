/*
 * Starts a ShareSDK-based login for QQ, Sina Weibo or WeChat and reports the resulting user id and
 * avatar through one static listener. Each entry method initializes the SDK, resolves the platform
 * by name and hands its name to Login, which wires a LoginApi callback that reads the platform's
 * stored account data.
 */
package com.calnevan.share.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.calnevan.share.tripartitelogin.LoginApi;
import com.calnevan.share.tripartitelogin.OnLoginListener;
import com.calnevan.share.tripartitelogin.UserInfo;

import java.util.HashMap;

/**
 * 第三方登录类 __qq登录 ___微博登录 ___微信登录
 */
public class TripartiteLoginUtils {
	/**
	 * Overwritten by every successful login callback; they hold the last platform used.
	 */
	private static Platform platform;
	private static PlatformDb db;

	/**
	 * QQ登录
	 */
	public static void QQ_Login(Context context) {
		ShareSDK.initSDK(context);
		
		Platform platorm = ShareSDK.getPlatform(context, "QQ");
		Login(platorm.getName(), context);

	}

	/**
	 * weibo登录
	 */
	public static void WeiBo_Login(Context context) {
		ShareSDK.initSDK(context);
		Platform platorm = ShareSDK.getPlatform(context, "SinaWeibo");
		Login(platorm.getName(), context);
	}
	
	/**
	 * weiXin登录
	 */
	public static void WeiXin_Login(Context context){
		ShareSDK.initSDK(context);
		Platform platorm = ShareSDK.getPlatform(context, "Wechat");
		Login(platorm.getName(), context);
	}

	public static void Login(String platname, Context context) {
		LoginApi loginApi = new LoginApi();
		loginApi.setPlatform(platname);
		loginApi.setOnLoginListener(new OnLoginListener() {

			@Override
			public boolean onLogin(String platformName, HashMap<String, Object> res) {
			// An empty platform name reports failure and skips the listener.
			if (!TextUtils.isEmpty(platformName)) {
				platform = ShareSDK.getPlatform(platformName);
				db = platform.getDb();
				UserInfo info = new UserInfo();
				// The user id is carried in the note field of UserInfo.
				info.setUserNote(db.getUserId());
				info.setUserIcon(db.getUserIcon());
				if(listener!=null)listener.OnLoginFinish(info,platformName);
			} else {
				return false;
			}
			return true;
		}

		@Override
		public boolean onRegister(UserInfo info) {
			return false;
		}
	});
	loginApi.login(context);
}

	/**
	 * Static, so one listener serves all logins and each setter call replaces the previous one;
	 * null means results are dropped.
	 */
	public static OnLoginFinishListener listener;

	public static void setOnLoginFinishListener(OnLoginFinishListener listener){
		TripartiteLoginUtils.listener = listener;
	}

	public interface OnLoginFinishListener{
		public void OnLoginFinish(UserInfo info,String platname);
	}

}
