/*
 * Downloads a new APK in a bound service and hands it to the system installer only if its package
 * and signatures match the running app. A client binds, gets the DownLoadBind binder and calls
 * start, which posts an ongoing notification, deletes any earlier file at the fixed target path
 * and starts an xUtils download. Download progress goes from the callback to a Handler as percent
 * messages that redraw the notification, while a failure message removes the notification and the
 * partial file. The application-wide download flag is set while progress arrives and cleared on
 * success, failure and destroy.
 */
package com.calnevan.share.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.model.Version;
import com.calnevan.share.ui.fragment.HomeFragment;
import com.calnevan.share.utils.StorageUtils;

import java.io.File;
import java.util.Arrays;

public class UpdateAppService extends Service {

	/**
	 * Directory name passed to StorageUtils.getExternalFileDir; share.apk is stored inside it.
	 */
	private static String DOWNLOAD_DIR = "shareapk/";

	private static String VERSION_NAME = "s.txt";

	/**
	 * Last percent computed in onLoading, reset to 0 by each start.
	 */
	private int progress;

	/** 下载文件 */
	File mAPKFile;

	/**
	 * 是否取消更新
	 */

	boolean canceled;

	/**
	 * 通知缓存ID
	 */
	private static final int NOTIFY_ID = 0;
	/**
	 * 通知管理器
	 */
	private NotificationManager mNotificationManager;
	Notification notification;
	/**
	 * The field initializer runs at construction, so context is this service itself.
	 */
	private Context context = this;
	/**
	 * Static, so the Version given to the latest start outlives this instance.
	 */
	private static Version v;
	/**
	 * Set once the handler sees 100 percent, just before stopSelf.
	 */
	private boolean serviceIsDestroy = false;
	private CustomApplication app;

	public boolean serviceIsDestroy() {
		return serviceIsDestroy;
	}

	private DownLoadBind bind;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("执行了onstartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("执行了onbind");
		// Returns the binder created in onCreate, which runs before onBind, so it is non-null
		// here.
		return bind;
	}

	public class DownLoadBind extends Binder {

		/**
		 * Stores the version, resets progress, posts the notification and removes any old APK so
		 * the download begins with no file at the target, then downloads to mAPKFile with both
		 * boolean options off.
		 */
		public void start(Version v) {
			UpdateAppService.v = v;
			progress = 0;
			setUpNotification();
			HttpUtils http = new HttpUtils();
			if (mAPKFile.exists()) {
				mAPKFile.delete();
			}
			http.download("http://files.share.example:9080/cache/files/share.apk",
					mAPKFile.getAbsolutePath(), false, false, new DownloadCallBack());

		}
	}

	@Override
	public void onCreate() {
		System.out.println("onCreate");
		// The target file is fixed, so each download replaces the previous one.
		mAPKFile = new File(StorageUtils.getExternalFileDir(getApplicationContext(), DOWNLOAD_DIR),
				"share.apk");
		bind = new DownLoadBind();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		app = CustomApplication.getInstance();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.setDownLoad(false);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void installApk() {
		// There are three outcomes: with no file it returns quietly; a file from another package
		// or with other signatures is deleted and a failure toast is shown; otherwise the
		// installer is launched.
		if (!mAPKFile.exists()) {
			System.out.println("不存在文件");
			return;
		} else if (!hasSameSignature(mAPKFile)) {
			mAPKFile.delete();
			Toast.makeText(context, "更新失败", Toast.LENGTH_LONG).show();
			return;
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the activity is started from a service context rather
			// than an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + mAPKFile.getAbsolutePath()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		// An archive that cannot be parsed, carries no signatures or names another package fails
		// before the installed signatures are read.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same signatures in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 接收下载进度消息，更新通知栏
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what 1 carries a percent in arg1, and what 2 means the download failed.
			switch (msg.what) {
			case 1:
				int rate = msg.arg1;
				System.err.println(rate + "");
				app.setDownLoad(true);
				// Below 100, only the text and bar change. At 100, the notification becomes
				// dismissible with no custom view and a tap intent carrying completed=yes, and the
				// service stops itself.
				if (rate < 100) {
					// 更新比例
					RemoteViews contentview = notification.contentView;
					contentview.setTextViewText(R.id.tv_progress, rate + "%");
					// 更新进度条
					contentview.setProgressBar(R.id.progressbar, 100, rate, false);
				} else {
					System.out.println("下载完毕。。。。。。。。。。");
					// 下载完毕后变换通知形式
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentView = null;
					Intent intent = new Intent(getApplicationContext(), HomeFragment.class);
					intent.putExtra("completed", "yes");
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// Adding contentIntent to notification sign
					notification.setLatestEventInfo(context, "下载完成", "跷跷板下载完毕", contentIntent);
					serviceIsDestroy = true;
					stopSelf();
				}
				// Posted for both branches, so the completed notification replaces the progress
				// one under the same id.
				mNotificationManager.notify(NOTIFY_ID, notification);
				break;
			case 2:
				System.out.print("网络异常");
				app.setDownLoad(false);
				mNotificationManager.cancel(NOTIFY_ID);
				stopSelf();
				// The partial file is removed so no incomplete APK is left at the target path.
				if (mAPKFile.exists()) {
					mAPKFile.delete();
				}
				break;
			default:
				break;
			}

		};

	};

	public class DownloadCallBack extends RequestCallBack<File> {

		@Override
		public void onStart() {
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Percent of the reported total, so 1,000,000 of 4,000,000 bytes gives 25; the int
			// cast truncates 99.9 to 99, so the completed branch needs current to equal total.
			float per = ((float) current / (float) total) * 100;
			progress = (int) per;

			// Sent through the handler so notification updates run on the looper of the thread
			// that created the service.
			android.os.Message msg2 = handler.obtainMessage();
			msg2.what = 1;
			msg2.arg1 = progress;
			handler.sendMessage(msg2);
		};

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// 开始安装
			Log.e(null, "开始安装");
			app.setDownLoad(false);
			mNotificationManager.cancel(NOTIFY_ID);
			// The progress notification is cancelled before the signature check and installer
			// launch.
			installApk();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The toast is shown here; the what 2 message handles the notification, the flag and
			// the file removal.
			Toast.makeText(context, "更新失败", Toast.LENGTH_LONG).show();
			android.os.Message msg1 = handler.obtainMessage();
			msg1.what = 2;
			handler.sendMessage(msg1);

		}
	}

	/**
	 * 初始化Notification
	 */
	private void setUpNotification() {
		// Posts an ongoing notification under NOTIFY_ID from the download_notification layout; the
		// handler later fills its progress text and bar.
		int icon = R.drawable.logo;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		// 通知栏内容
		notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
		contentView.setTextViewText(R.id.name, "跷跷板，正在下载...");
		notification.contentView = contentView;
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(NOTIFY_ID, notification);
	}
}
