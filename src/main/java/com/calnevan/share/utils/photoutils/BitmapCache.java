package com.calnevan.share.utils.photoutils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads album thumbnails off the main thread and keeps them in memory, keyed by the source path.
 */
public class BitmapCache {

	/** Longest side, in pixels, of a thumbnail decoded from the full picture. */
	private static final int THUMB_SIZE = 256;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Gets the bitmap of sourcePath (from thumbPath when there is one) and hands it to callback on
	 * the main thread, with sourcePath as params[0]. A cached bitmap is handed over at once.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
		Bitmap cached = get(key);
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(iv, cached, sourcePath);
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap thumb = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					thumb = ImageItem.decode(thumbPath, THUMB_SIZE);
				}
				if (thumb == null && !TextUtils.isEmpty(sourcePath)) {
					thumb = ImageItem.decode(sourcePath, THUMB_SIZE);
				}
				if (thumb == null) {
					return;
				}
				final Bitmap bitmap = thumb;
				synchronized (cache) {
					cache.put(key, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(iv, bitmap, sourcePath);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap get(String key) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(key);
			return ref == null ? null : ref.get();
		}
	}

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
