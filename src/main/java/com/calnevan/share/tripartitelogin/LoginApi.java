package com.calnevan.share.tripartitelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Signs the user in on one ShareSDK platform and reads the account (showUser), then reports the
 * platform name and the user data to the OnLoginListener on the main thread. Errors and a
 * cancelled sign-in report nothing.
 */
public class LoginApi {
	private String platform;
	private OnLoginListener loginListener;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void login(Context context) {
		if (platform == null) {
			return;
		}
		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(platform);
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(final Platform plat, int action, final HashMap<String, Object> res) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (loginListener != null) {
							loginListener.onLogin(plat.getName(), res);
						}
					}
				});
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				Log.e("LoginApi", plat.getName() + " sign-in failed", t);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				Log.e("LoginApi", plat.getName() + " sign-in cancelled");
			}
		});
		// null asks for the signed-in user's own account.
		plat.showUser(null);
	}
}
