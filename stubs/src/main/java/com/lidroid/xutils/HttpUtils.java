// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's HttpUtils: download only. It fetches the url with HttpURLConnection on
 * a thread of its own (so the JVM's http.proxyHost setting applies), writes the target file and
 * reports onStart, onLoading, then onSuccess or onFailure on the main looper. With autoResume an
 * existing file is continued with a Range request. autoRename (taking the name the server gives)
 * is not done: the file is always the target.
 */
public class HttpUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Thread thread = new Thread("xutils-download") {
			@Override
			public void run() {
				fetch(url, new File(target), autoResume, callBack);
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private void fetch(String url, final File file, boolean autoResume,
			final RequestCallBack<File> callBack) {
		HttpURLConnection conn = null;
		try {
			long have = autoResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				// the file is already complete
				success(file, callBack);
				return;
			}
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage(), null);
			}
			boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			final long start = append ? have : 0;
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : start + length;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long current = start;
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - last >= 100) {
						last = now;
						loading(total, current, callBack);
					}
				}
				loading(total < 0 ? current : total, current, callBack);
			} finally {
				out.close();
				in.close();
			}
			success(file, callBack);
		} catch (final Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e
					: new HttpException(0, e.toString(), e);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(final long total, final long current,
			final RequestCallBack<File> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void success(final File file, final RequestCallBack<File> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<File>(file));
			}
		});
	}

	private void post(Runnable r) {
		handler.post(r);
	}
}
