// Stand-in for ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK, a sign-in and share service: it keeps one Platform per known name, so
 * the account that an authorisation stored is found again by name.
 */
public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		if (platforms.isEmpty()) {
			platforms.put(QQ.NAME, new QQ());
			platforms.put(SinaWeibo.NAME, new SinaWeibo());
			platforms.put(Wechat.NAME, new Wechat());
			platforms.put(WechatMoments.NAME, new WechatMoments());
		}
	}

	public static synchronized void stopSDK(Context context) {
	}

	/** Null for a name that no platform has. */
	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static synchronized Platform getPlatform(String name) {
		initSDK(null);
		return platforms.get(name);
	}
}
