/*
 * Static helpers for UI and time display: a 60-second countdown that locks a button while it runs,
 * conversions from epoch values to date strings and relative labels, screen metrics, keyboard
 * display, a database open check and highlighted-text setup. The countdown keeps one TimeCount in
 * a static field, so each startTickTime call rewires that same timer to the newly passed button
 * and colors. The long-taking time helpers expect epoch seconds, except lognToDate, which takes
 * milliseconds.
 */
package com.calnevan.share.utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.calnevan.share.widget.TextViewFixTouchConsume;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通用工具类
 * 
 */
public class CommonUtils {
	private static TimeCount time;

	/** 时间倒计时 */
	public static void startTickTime(Button btn, String content, int startColor, int finishColor) {
		if (time == null) {
			time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		}
		// The timer is reconfigured before it starts, so a later call moves the countdown to the
		// new button, and the earlier button keeps whatever text and state it last had.
		time.setView(btn);
		time.setContent(content);
		time.setStartColor(startColor);
		time.setFinishColor(finishColor);
		time.start();
	}

	/**
	 * 时间倒计时
	 */
	public static class TimeCount extends CountDownTimer {
		private Button view;
		private String content;
		private int startColor;
		private int finishColor;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When time runs out, the caller's label and finish color come back and clicks are
			// enabled again.
			view.setText(content);
			view.setBackgroundColor(finishColor);
			view.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			view.setClickable(false);
			view.setBackgroundColor(startColor);
			// Integer division truncates to whole seconds, so 4999 ms left shows as 4秒.
			view.setText(millisUntilFinished / 1000 + "秒");
		}

		public void setView(Button view) {
			this.view = view;
		}

		public void setContent(String comtent) {
			this.content = comtent;
		}

		public void setStartColor(int startColor) {
			this.startColor = startColor;
		}

		public void setFinishColor(int finishColor) {
			this.finishColor = finishColor;
		}
	}

	/**
	 * 把日期字符串按yyyy-MM-dd格式重新格式化
	 * 
	 */
	public static String GetStringTimeByDate(String sData) {
		// 设置时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));// 北京时间
		// Stays empty when parsing fails, so input that cannot be parsed returns an empty string.
		String sTime = "";
		// Parsing is lenient and stops after the pattern, so trailing text such as a time part is
		// dropped and out-of-range fields roll over.
		try {
			// 给定一个格式化后的日期，假设str的格式一定要与上面定义的sdf对应
			Date d = sdf.parse(sData);
			// 同样格式化输出时间
			sTime = sdf.format(d);
		} catch (ParseException e) { // 捕捉异常
			e.printStackTrace(); // 输出异常信息
		}
		return sTime;
	}

	/**
	 * 把long型转换为时间
	 * 
	 */
	public static String GetStringByLong1(long tt) {
		// The result uses the device's default time zone, unlike the fixed GMT+8 used by
		// GetStringTimeByDate.
		tt = tt * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(tt);
		String res = sdf.format(date);
		return res;
	}

	/**
	 * 把long型转换为时间
	 * 
	 */
	public static String GetStringByLong2(long tt) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(tt * 1000);
		String res = sdf.format(date);
		return res;
	}

	/** 获取手机屏幕的信息 */
	public static DisplayMetrics getDisplayMetrics(Activity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** 显示软键盘 */
	public static void showKeyboard(EditText editText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/** 根据传递过来的时间（时间的长整型表示）返回间隔时间 */
	public static String getInterval(long mTime) {
		String interval;
		Date date = new Date(mTime * 1000);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createtime = sd.format(date);
		ParsePosition pos = new ParsePosition(0);
		Date d1 = sd.parse(createtime, pos);
		long time = System.currentTimeMillis() - d1.getTime();
		// Under 60 seconds reads 刚刚. 90 minutes fails the minute branch (90 is not under 60) and
		// reaches the hour branch as 1小时前.
		if (time / 1000 < 60 && time / 1000 >= 0) {
			interval = "刚刚";
		} else if (time / (60 * 1000) < 60 && time / (60 * 1000) > 0) {
			// Below one hour the modulo leaves time unchanged, so m is the number of whole minutes
			// elapsed; 150000 ms gives 2.
			int m = (int) ((time % (60 * 60 * 1000)) / (60 * 1000));
			interval = m + "分钟前";
		} else if (time / (60 * 60 * 1000) < 24 && time / (60 * 60 * 1000) >= 0) {
			int h = (int) (time / (60 * 60 * 1000));
			interval = h + "小时前";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			ParsePosition pos2 = new ParsePosition(0);
			Date d2 = sdf.parse(createtime, pos2);
			String time2 = sdf.format(d2);
			// Characters 5 to 10 of "yyyy-MM-dd HH:mm" are the MM-dd part, so items a day or more
			// old show only the month and day.
			interval = time2.substring(5, 10);
		}
		return interval;
	}

	public static boolean isDatabaseExist(Context mContext) {
		boolean flag = false;
		// openOrCreateDatabase creates the file when it is absent, so the result is true whenever
		// opening succeeds. The handle is closed before returning.
		SQLiteDatabase database = mContext.openOrCreateDatabase("sdbl.db", Context.MODE_PRIVATE, null);
		if (database != null) {
			flag = true;
			database.close();
		}
		return flag;
	}

	/** 把long型转换为时间 */
	public static String lognToDate(long time) {
		// Unlike the other converters, this takes milliseconds and does not multiply by 1000.
		Date date = new Date(time);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createtime = sd.format(date);
		return createtime;
	}

	public static void setLightTextUtil(Activity mContext, String text, TextViewFixTouchConsume textView) {
		SpannableStringBuilder str=HighLightTextUtils.highLightText(mContext, text);
		textView.setText(str);
		textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
	}
}
