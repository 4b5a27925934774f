/*
 * Handles uncaught exceptions by turning them into a crash report that is saved to a file and
 * shown in a dialog, and also serves as an ordinary checked exception that carries a message and
 * cause. When a throwable arrives and an activity is current, getExceptionReport builds the text:
 * version, OS release and model, and time, followed by the stack traces. handleException writes
 * that text to a timestamped file, then starts a thread with its own Looper to show the report
 * through CustomDialog. In every other case the exception goes to the default handler saved at
 * construction.
 */
package com.calnevan.share.exception;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.share.AppManager;
import com.calnevan.share.R;
import com.calnevan.share.utils.FileUtils;
import com.calnevan.share.utils.TimestampUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
	/**
	 * 系统默认的UncaughtException处理类
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppException() {
		super();
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public AppException(String detailMessage) {
		super(detailMessage);
	}

	public AppException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AppException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * 获取 异常的CrashHandler实例
	 */
	public static AppException getAppExceptionHandler() {
		// Each call builds a new instance, so each one snapshots the current default handler.
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Delegation happens only when handleException returns false, that is for a null throwable
		// or when no activity is current. Once handled, the default handler is skipped and exiting
		// is left to the dialog's exit button.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果我们自己不处理，交给系统默认异常处理逻辑进行处理
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(Throwable throwable) {
		if (throwable == null) {
			return false;
		}
		// A dialog needs an Activity context. Without a current activity the crash is not handled
		// here.
		final Context context = AppManager.getInstance().currentActivity();
		if (context == null) {
			return false;
		}

		// 获取异常综合信息报告
		final String crashReport = getExceptionReport(context, throwable,
				DateFormat.getDateTimeInstance().format(new Date()));

		String crashName = "/sdcard/sdbl_file/exp/ExceptionReport("+TimestampUtils.getStrDateTime()+").txt";
		FileUtils.write(crashName, crashReport, false);

		// 对话框需要Looper，所以放入新线程中进行处理
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare gives this new thread a message queue so the dialog can be built
				// on it. Looper.loop then blocks the thread to dispatch the dialog's events.
				Looper.prepare();
				// 创建异常对话框
				sendAppCrashReport(context, crashReport);
				Looper.loop();
			}
		}.start();
		return true;
	}

	private String getExceptionReport(Context context, Throwable throwable,
									  String time) {
		// If the package lookup throws, the Version, Android and Time lines are all skipped and
		// the report holds only stack traces.
		StringBuffer exceptionStr = new StringBuffer();
		// 获取Package信息，追加至exceptionStr
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			exceptionStr.append("Version: " + pinfo.versionName + "("
					+ pinfo.versionCode + ")" + "\n");
			exceptionStr.append("Android: " + android.os.Build.VERSION.RELEASE
					+ "(" + android.os.Build.MODEL + ")" + "\n");
			exceptionStr.append("Time: " + time + "\n");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 获取异常信息，追加至exceptionStr
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		// 获取更多的异常信息
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		// Closing flushes the PrintWriter into the StringWriter before toString reads it.
		printWriter.close();
		String result = writer.toString();
		exceptionStr.append(result);
		return exceptionStr.toString();
	}

	public void sendAppCrashReport(final Context context,
								   final String crashReport) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.exception_dlg_layout, null);
		final View divider = v.findViewById(R.id.dialog_divider);
		final TextView text = (TextView) v
				.findViewById(R.id.exception_warning_dlg_text);
		text.setText(crashReport);

		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.app_name);
		// A non-cancelable dialog forces the user to choose one of the two buttons.
		builder.setCancelable(false);
		builder.setContentView(v);
		builder.setPositiveButton(context.getResources().getString(R.string.exception_show),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// CustomDialog's click wrappers do not dismiss the dialog. After this
						// button resizes the view to exception_dlg_height and reveals the divider
						// and report text, the dialog stays open.
						v.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
								(int) context.getResources().getDimension(
										R.dimen.exception_dlg_height)));
						divider.setVisibility(View.VISIBLE);
						text.setVisibility(View.VISIBLE);
					}
				});
		builder.setNegativeButton(context.getResources().getString(R.string.exception_exit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppManager.getInstance().AppExit(context);
					}
				});
		builder.create().show();
	}
}
