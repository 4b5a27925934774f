/*
 * Builds and shows two kinds of dialog over an activity, a login/registration prompt and a small
 * loading box, and dismisses them. Both show methods store their new dialog in the static dialog
 * field, so dismissDialog closes whichever one was created last. Both also reuse the static
 * tv_no_login_notice for their own text view.
 */
package com.calnevan.share.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.RegistActivity;

public class DialogUtils {
	public static Dialog dialog = null;
	private static TextView tv_no_login_notice;
	public static Dialog dialog1 = null;

	/**
	 * 用于作为游客登录显示的对话框
	 * 
	 * @param activity
	 */
	public static void showDialog(final Activity activity, String notice) {
		final Activity dialogActivity = activity;
		dialog = new Dialog(dialogActivity);
		final Dialog tipDialog = dialog;
		View view = View.inflate(dialogActivity, R.layout.popwindow_login_tip, null);// dialog的自定义item
		Button b_login = (Button) view.findViewById(R.id.btn_login);
		tv_no_login_notice = (TextView) view.findViewById(R.id.tv_no_login_notice);
		b_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the dialog created by this call rather than the shared static field,
				// which can by then refer to a dialog created later.
				if (tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				Intent intent = new Intent(dialogActivity, LoginActivity.class);
				dialogActivity.startActivity(intent);
				// The current activity is finished after the login screen starts, which removes it
				// from the back stack.
				dialogActivity.finish();
			}
		});
		Button b_reg = (Button) view.findViewById(R.id.btn_regist);
		b_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				Intent intent = new Intent(dialogActivity, RegistActivity.class);
				dialogActivity.startActivity(intent);
				dialogActivity.finish();

			}
		});
		// Window features must be requested before setContentView, so this call has to come first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = CommonUtils.getDisplayMetrics(activity);
		dialog.setContentView(view, new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		Window window = dialog.getWindow();
		dialog.getWindow().getAttributes();
		// A transparent window background leaves only the inflated layout's own drawing visible.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		tv_no_login_notice.setText(notice);
		dialog.show();
	}

	/**
	 * 数据加载显示的菊花
	 * 
	 * @param activity
	 */
	public static void showDataLoadDialog(final Activity activity, String string) {
		try {
			dialog = new Dialog(activity, R.style.DataLoadDialogStyle);
			View view = View.inflate(activity, R.layout.common_data_laod_dialog, null);// dialog的自定义item
			tv_no_login_notice = (TextView) view.findViewById(R.id.tv_notice_info);
			// Null or empty text keeps the layout's default notice.
			if (!TextUtils.isEmpty(string)) {
				tv_no_login_notice.setText(string);
			}
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			DisplayMetrics metrics = CommonUtils.getDisplayMetrics(activity);
			// The box is half the screen width wide and a quarter of the screen width tall; a
			// screen 1080 px wide gives 540 × 270.
			dialog.setContentView(view, new LinearLayout.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels / 4));// 设置布局
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
			System.err.println("错了：" + e.getMessage());
			e.printStackTrace();
		}

	}

	/** 销毁对话框 */
	public static void dismissDialog() {
		// The field is cleared only when the dialog is showing. A dialog the user already closed
		// keeps its reference until the next show call replaces it.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
