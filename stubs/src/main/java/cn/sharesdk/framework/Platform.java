// Stand-in for ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform, a sign-in and share service. Authorising (authorize or
 * showUser) stores the account of the system properties sharesdk.userId (default
 * "tp-" + platform name + "-1") and sharesdk.userIcon (default "") in getDb() and answers
 * onComplete with them; share logs what it was given (tag "ShareSDK": the platform name and the
 * params) and answers onComplete. Answers come on the main looper.
 */
public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " " + params);
		answer(SHARE, new HashMap<String, Object>());
	}

	private void signIn(int action) {
		db.userId = System.getProperty("sharesdk.userId", "tp-" + name + "-1");
		db.userIcon = System.getProperty("sharesdk.userIcon", "");
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("icon", db.userIcon);
		answer(action, res);
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	/**
	 * What to share. The stand-in keeps the values and share logs them; no service receives them.
	 */
	public static class ShareParams extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		public void setTitle(String title) {
			put("title", title);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}
	}
}
