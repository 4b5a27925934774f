/*
 * Runs a started service that submits either an item-sharing request or a profile change, built
 * from a map passed in the start intent, and shows progress in a status-bar notification. When the
 * application holds selected images, a worker thread compresses each one to a new file, totals
 * their byte sizes and posts them as one multipart upload. The file names the server returns are
 * joined into the map, which is then sent as an op 101 request. With no images, a non-empty map is
 * sent directly as op 32. The progress callback, the result handlers and the notification share
 * static state (the notification, its manager and the byte total), so onCreate must post the
 * notification before any progress arrives, and each failure path cancels it and stops the
 * service.
 */
package com.calnevan.share.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.base.ResultInfo;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpbabyService extends Service {

	/**
	 * Form fields read from the start intent; the upload callback adds "photos" and "nPic" to this
	 * map before the op 101 request is built from it.
	 */
	private HashMap<String, Object> map;
	/**
	 * File names returned by the upload server, cleared and refilled on each successful upload
	 * response.
	 */
	private ArrayList<String> sFileName = new ArrayList<String>();
	private String content;
	int type = 0;
	PendingIntent contentIntent;
	Intent intent;
	// 实例化通知栏
	public static NotificationCompat.Builder mBuilder;
	// 管理通知栏;
	public static NotificationManager nm;

	/** 更新中的notifationId */
	public static final int notification_id = 19172439;

	/**
	 * 通知缓存ID
	 */
	private static final int NOTIFY_ID = 1;
	/**
	 * 通知管理器
	 */
	private static NotificationManager mNotificationManager;

	/**
	 * Shared by onCreate, the static progress handler and the op 101 success branch; the progress
	 * handler relies on its custom content view, which the success branch sets to null.
	 */
	private static Notification notification;

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept in a static so the static progress handler and upload callback can re-post the
		// notification.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		setUpNotification();
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);

		System.out.println("");
		// A null intent cancels the progress notification posted in onCreate and stops the service
		// without submitting anything.
		if (intent == null) {
			mNotificationManager.cancel(notification_id);
			stopSelf();
			return;
		}
		// The extra must be a HashMap; its "content" entry is kept as the text field.
		this.map = (HashMap<String, Object>) intent.getSerializableExtra("bts_map");
		this.content = (String) map.get("content");

		// Compression and file I/O run off the main thread; network results come back through
		// callbacks.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Selected images go through the upload and then op 101; otherwise the map alone
				// goes out as op 32.
				if (CustomApplication.getInstance().tempSelectBitmap.size() > 0) {
					ArrayList<String> sFilePath = new ArrayList<String>();
					// Each image is compressed to a fresh path, and only those whose compression
					// returns 0 are kept, so the upload list can be shorter than the selection;
					// the byte total of the kept files becomes the denominator for the progress
					// percentage.
					for (int i = 0; i < CustomApplication.getInstance().tempSelectBitmap.size(); i++) {
						// 生存目标路径
						String sNewPath = PhotosFileUtils.GetPath();
						System.out.println("图片路径：" + sNewPath);
						// 压缩图片
						if (CustomApplication.getInstance().tempSelectBitmap.get(i).CompressImageToFile(sNewPath) == 0)
							sFilePath.add(sNewPath);
					}
					// 获取图片总大小
					size = getSize(sFilePath);
					// 上传文件
					ContentValues sValue = new ContentValues();
					// The upload carries only the user id as a form field; the map itself goes out
					// in the follow-up request.
					sValue.put("uid", CustomApplication.getInstance().sUid);
					HttpUpFile("http://files.share.example:8090/up/", sFilePath, sValue);
				} else {
					// An empty map with no images submits nothing; the toast is posted to the main
					// looper because this runs on the worker thread, and the service keeps
					// running.
					if (map.isEmpty())
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UpbabyService.this, "没有数据项可提交！", Toast.LENGTH_LONG).show();
							}
						});
					else {
						ContentValues sValue = new ContentValues();
						// The body is the JSON that JsonHelper builds for op 32 with the session
						// id, and op is also sent as its own field.
						sValue.put(
								"data",
								JsonHelper.getPrivateInfoChangeRequest(32,
										CustomApplication.getInstance().sSid, map));
						sValue.put("op", 32);
						// 修改资料
						HttpRequest("http://api.share.example:10001/user.put_self", HttpMethod.POST, sValue, null);
					}
				}
			}
		}).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Replaces any notification under notification_id with a NotificationCompat progress
	 * notification at 0 out of 100.
	 */
	public void initNotification() {
		nm = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		// 先取消已有的通知
		nm.cancel(notification_id);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setProgress(100, 0, false).setContentText("%0")// 通知的正文内容区
				.setContentTitle("发布物品中")// 通知的标题
				.setTicker("发布物品")// 通知第一次出现时的提示文本信息
				.setWhen(System.currentTimeMillis())// 设置通知事件发生的实时信息
				.setPriority(0)// 通知的优先级
				.setOngoing(false)// 是否是持续性通知
				.setSmallIcon(R.drawable.ic_launcher);
		nm.notify(notification_id, mBuilder.build());// 放入调度
	}

	/**
	 * Wraps the static upload with a handler that turns the server reply into the op 101 request.
	 */
	public void HttpUpFile(String sUrl, ArrayList<String> sFilePath, ContentValues sPostValues) {
		HttpUpFile(sUrl, sFilePath, sPostValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				if (Code == 0) {
					Log.e("onSuccess----", "str:" + msg);
					// 上传成功，获取文件名称信息
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					// Status 0 means the data field holds a JSON array of objects, each with a
					// "name" for one stored file.
					if (ret.getStatus() == 0) {
						try {
							sFileName.clear();
							JSONArray arry = new JSONArray(ret.getData());
							int n = arry.length();
							for (int i = 0; i < n; i++) {
								JSONObject json = new JSONObject(arry.getJSONObject(i).toString());
								sFileName.add(json.getString("name"));
								Log.v("ShareItemActivity", json.getString("name"));
							}
							// Names are comma-joined, so ["a.jpg","b.jpg"] gives "a.jpg,b.jpg" and
							// nPic 2; with an empty array nothing further is sent.
							if (sFileName.size() > 0) {
								StringBuffer str = new StringBuffer();
								for (String tmp : sFileName) {
									if (str.length() > 0)
										str.append("," + tmp);
									else
										str.append(tmp);
								}
								map.put("photos", str.toString());
								// 分享物品
								map.put("nPic", sFileName.size());
								ContentValues sValue = new ContentValues();
								sValue.put(
										"data",
										JsonHelper.getPrivateInfoChangeRequest(101,
												CustomApplication.getInstance().sSid, map));
								sValue.put("op", 101);

								HttpRequest("http://api.share.example:10001/share.edit", HttpMethod.POST, sValue, null);
							}
						} catch (JSONException e) {
							// A malformed data array ends the submission the same way as any other
							// failure.
							e.printStackTrace();
							mNotificationManager.cancel(notification_id);
							stopSelf();
						}
					} else {
						mNotificationManager.cancel(notification_id);
						stopSelf();
						Toast.makeText(UpbabyService.this, "修改失败！" + ret.getMsg(), Toast.LENGTH_LONG).show();
					}
				} else {
					mNotificationManager.cancel(notification_id);
					stopSelf();
					Toast.makeText(UpbabyService.this, getResources().getString(R.string.net_work_exception) + msg,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Builds a multipart POST with a 20 s connect timeout and up to 2 retries, hands it to xUtils3
	 * and returns 0 at once; the real outcome reaches CallBack from onFinished.
	 */
	public static int HttpUpFile(String sUrl, ArrayList<String> sFilePath,
			ContentValues sPostValue, final IOxUtilsResult CallBack) {
		RequestParams params = new RequestParams(sUrl);
		// 设置连接超时
		params.setConnectTimeout(20 * 1000);
		// 设置重试次数 2
		params.setMaxRetryCount(2);
		params.setMultipart(true);
		// 添加发送 参数
		if (sPostValue != null) {
			// Each ContentValues entry is sent as a text body field through toString.
			for (Map.Entry<String, Object> item : sPostValue.valueSet()) {
				Log.e("sPostValue", "getKey:" + item.getKey() + ",getValue:" + item.getValue().toString());
				params.addBodyParameter(item.getKey(), item.getValue().toString());
			}
		}
		// 添加文件 参数
		if (sFilePath != null && sFilePath.size() > 0) {
			int n = sFilePath.size();
			// File i is sent as two parts, "filename_i" with its name and "file_i" with its
			// contents, for example file_0 and file_1 for two photos.
			for (int i = 0; i < n; i++) {
				File f = new File(sFilePath.get(i));
				params.addBodyParameter("filename_" + i, f.getName());
				params.addBodyParameter("file_" + i, f);
			}
		}
		Callback.ProgressCallback<String> callback = new Callback.ProgressCallback<String>() {
			boolean hasError = false;
			String sResult;

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				hasError = true;
				sResult = String.valueOf(ex.getClass()) + ":" + ex.getMessage();
			}

			@Override
			public void onFinished() {
				// Code 0 is reported when onError did not run and sResult is non-null; otherwise
				// -1 is reported with the exception class and message set in onError.
				if (!hasError && sResult != null)
					CallBack.HttpCallBack(0, sResult);
				else
					CallBack.HttpCallBack(-1, sResult);
			}

			@Override
			public void onSuccess(String result) {
				sResult = result;
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// 按图片总大小计算上传进度
				Message msg = Message.obtain();
				// Progress is measured against the summed file sizes in size, not the total passed
				// in: 500,000 of 2,000,000 bytes gives 25. The message is handed straight to
				// handleMessage rather than queued, so the notification updates on the thread that
				// calls onLoading.
				float per = ((float) current / (float) size) * 100;
				int progress = (int) per;
				msg.arg1 = progress;
				handler.handleMessage(msg);
			}

			@Override
			public void onStarted() {
				Log.e("onStarted", "onStarted.....");
				sResult = "";
			}

			@Override
			public void onWaiting() {
			}
		};
		x.http().post(params, callback);

		return 0;
	}

	/**
	 * 请求xUtils3 网络
	 * 
	 * @param sUrl
	 * @param method
	 * @param sPostValues
	 * @param sGetValues
	 */
	public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues,
			ContentValues sGetValues) {
		// xUtils 发送网络请求
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				if (Code == 0) {
					Log.e("onSuccessrrr", "str:" + msg);
					ResultInfo ret = JsonHelper.getResponseInfo(msg);
					// Only op 101 (share.edit) responses are checked in detail. Other ops, including
					// 32, end the service in the default case.
					switch (ret.getOption()) {
					case 101:
						if (ret.getStatus() == 0) {
							System.out.println("ret.getStatus() == 0");
							// On success, the ongoing progress notification becomes a dismissible
							// one with sound and no custom view, and a tap opens MainActivity; the
							// selected images are then cleared.
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							notification.contentView = null;
							notification.defaults = Notification.DEFAULT_SOUND;
							Intent intent = new Intent(UpbabyService.this, MainActivity.class);
							System.out.println("ret.getStatus() == 4");
							PendingIntent contentIntent = PendingIntent.getActivity(UpbabyService.this, 0,
									intent, PendingIntent.FLAG_CANCEL_CURRENT);
							// Adding contentIntent to notification sign
							notification.setLatestEventInfo(UpbabyService.this, "发布成功", "宝贝发布成功",
									contentIntent);
							mNotificationManager.notify(notification_id, notification);
							CustomApplication.getInstance().tempSelectBitmap.clear();
							stopSelf();
						}
						// 未登录
						else if (ret.getStatus() == -10) {
							mNotificationManager.cancel(notification_id);
							stopSelf();
							// Status -10 marks the app as logged out before prompting the user.
							CustomApplication.getInstance().mIsLogin = false;
							Toast.makeText(UpbabyService.this, "请登录", Toast.LENGTH_SHORT).show();
						} else {
							mNotificationManager.cancel(notification_id);
							stopSelf();
							Toast.makeText(UpbabyService.this, "修改失败！" + ret.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					default:
						mNotificationManager.cancel(notification_id);
						stopSelf();
						break;
					}
				} else {
					mNotificationManager.cancel(notification_id);
					stopSelf();
					Toast.makeText(
							UpbabyService.this,
							getResources().getString(R.string.net_work_exception) + msg,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Total bytes of the compressed files, written by the worker thread before the upload starts
	 * and read by the static progress callback.
	 */
	private static long size;

	/**
	 * 接收进度消息，更新通知栏
	 */
	private static Handler handler = new Handler() {

		// Writes arg1 as percent text and bar position into the notification's custom view and
		// re-posts it; this needs the content view created in setUpNotification.
		@Override
		public void handleMessage(android.os.Message msg) {
			int rate = msg.arg1;
			System.err.println(rate + "");
			// 更新比例
			RemoteViews contentview = notification.contentView;
			contentview.setTextViewText(R.id.tv_progress, rate + "%");
			// 更新进度条
			contentview.setProgressBar(R.id.progressbar, 100, rate, false);
			mNotificationManager.notify(notification_id, notification);
		};

	};

	/**
	 * 初始化Notification
	 */
	private void setUpNotification() {
		// Posts an ongoing notification from the download_notification layout under
		// notification_id; later paths cancel or replace it.
		int icon = R.drawable.logo;
		CharSequence tickerText = "正在发布中";
		long when = System.currentTimeMillis();
		// 通知栏内容
		notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
		contentView.setTextViewText(R.id.name, "正在发布...");
		notification.contentView = contentView;
		// 把Notification传递给NotificationManager
		mNotificationManager.notify(notification_id, notification);
	}
	
	/**
	 * Adds File.length for each path, and a path with no file adds 0; for example, files of
	 * 300,000 and 200,000 bytes give 500,000.
	 */
	public long getSize(List<String> sFilePath){
		long tital = 0;
		for (String item : sFilePath) {
			tital+=new File(item).length();
		}
		return tital;
	}
}
