/*
 * Main settings screen. Its rows open the notice, feedback and about screens. The cache row
 * deletes two photo directories on a worker thread, and the main-thread handler then closes the
 * progress dialog and blanks the shown size. The logout row sends a request through HttpRequest;
 * the callback clears the login flag, stops PushService, posts a ShareEvent on EventBus and
 * finishes the activity.
 */
package com.calnevan.share.ui.myself;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.BaseActivity;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.commondb.DataCleanManager;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.net.IOxUtilsResult;
import com.calnevan.share.net.Xutils3;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.AboutShareActicity;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.http.HttpMethod;

/**
 * @brief 系统设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout setting_rl_idea_back;
	private CustomApplication app;
	private String InternalCache = null;
	private String cache_size = null;
	private RelativeLayout setting_rl_clear_cache;
	private TextView setting_tv_cache_size;
	private TextView setting_tv_logout;
	private RelativeLayout setting_rl_share;
	// 版本更新
	private TextView setting_rl_version_text;
	private TextView setting_tv_new_versions;
	private ProgressDialog MyDialog;
	private RelativeLayout setting_rl_notice;
	AlertDialog mCheckDialog;

	@Override
	public View initView() {
		View view = View.inflate(this, R.layout.fragment_myself_setting, null);
		// 意见反馈
		setting_rl_idea_back = (RelativeLayout) view.findViewById(R.id.setting_rl_idea_back);
		// 退出登录
		setting_tv_logout = (TextView) view.findViewById(R.id.setting_exit);
		// 清除缓存
		setting_rl_clear_cache = (RelativeLayout) view.findViewById(R.id.setting_rl_clear_cache);
		setting_tv_cache_size = (TextView) view.findViewById(R.id.setting_tv_cache_size);
		// 分享
		setting_rl_share = (RelativeLayout) view.findViewById(R.id.setting_rl_share);
		setting_rl_notice = (RelativeLayout) view.findViewById(R.id.setting_rl_notice);
		// 版本更新
		setting_rl_version_text = (TextView) view.findViewById(R.id.setting_rl_version_text);
		setting_tv_new_versions = (TextView) view.findViewById(R.id.setting_tv_new_versions);
		// The new-version label reads the application-wide flag only once, when the view is built,
		// so later changes to the flag do not update it.
		if (CustomApplication.getInstance().isHasNewVersion()) {
			setting_tv_new_versions.setVisibility(View.VISIBLE);
		} else {
			setting_tv_new_versions.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void initData() {
		tv_pager_name.setText("设置");
		PackageManager manager;
		// 获取当前版本号
		try {
			manager = this.getPackageManager();

			PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			String versionName = info.versionName;

		} catch (PackageManager.NameNotFoundException e1) {

			e1.printStackTrace();
		}

		app = CustomApplication.getInstance();

		// If getExternalCacheDir returns null, the getAbsolutePath call throws at the latest, and
		// the catch leaves the size label as it was.
		try {
			cache_size = DataCleanManager.getCacheSize(getExternalCacheDir());
			File file = getExternalCacheDir();
			System.out.println(file.getAbsolutePath());

			// A size string of exactly "0.0" is shown as an empty label; any other string is shown
			// as is.
			if (cache_size.equals("0.0")) {
				setting_tv_cache_size.setText("");
			} else {
				setting_tv_cache_size.setText(cache_size);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initListener() {
		setting_rl_idea_back.setOnClickListener(this);
		setting_rl_share.setOnClickListener(this);
		setting_rl_notice.setOnClickListener(this);
		setting_rl_clear_cache.setOnClickListener(this);
		setting_tv_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setting_rl_notice:
			Intent intent1 = new Intent(this, NoticeActivity.class);
			startActivity(intent1);
			break;

		case R.id.setting_rl_idea_back:
			Intent intent2 = new Intent(this, IdeaBackActivity.class);
			startActivity(intent2);
			break;

		case R.id.setting_rl_share:
			Intent intent4 = new Intent(this, AboutShareActicity.class);
			startActivity(intent4);
			break;

		case R.id.setting_rl_clear_cache:
			// 跳出提示
			System.out.println("清除缓存");
			// Builds a two-button confirmation dialog in which only the clean button starts
			// deleting.
			View View = LayoutInflater.from(this).inflate(R.layout.setting_clean_custom_dialog, null);
			final AlertDialog dialog = new AlertDialog.Builder(this).create();

			TextView cancleTextView = (TextView) View.findViewById(R.id.cancle);
			TextView cleanTextView = (TextView) View.findViewById(R.id.clean);

			cancleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			cleanTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					showCheckUpdateDlg();

					// Both directories are deleted off the main thread. The empty message then
					// moves the follow-up UI work back onto the handler's thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							PhotosFileUtils.deleteDir(PhotosFileUtils.SDPATH);
							PhotosFileUtils.deleteDir(PhotosFileUtils.IMAGELOADER_CACHE_PATH);
							handler.sendEmptyMessage(0);
						}
					}).start();

				}
			});
			// show() must come before setContentView and the window attributes, because
			// AlertDialog installs its own content when first shown and would otherwise replace
			// this layout. The width is 80% of the display, e.g. 864 pixels on a 1080-pixel-wide
			// screen.
			dialog.show();
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
			dialog.getWindow().setAttributes(layoutParams);
			dialog.getWindow().setContentView(View);

			break;

		case R.id.setting_exit:
			// 退出登录

			ContentValues sValue = new ContentValues();

			// The request carries only the session id and op 99.
			sValue.put("data", JsonHelper.getBaseRequestInfo(99, CustomApplication.getInstance().sSid));
			sValue.put("op", 99);

			// 请求网络
			HttpRequest("http://api.backend.example:10001/account.logout", HttpMethod.POST, sValue, null);

			break;
		default:
			break;
		}
	}

	/**
	 * Created in a field initializer with the no-argument constructor, so it is bound to the
	 * looper of the thread constructing the activity, which is the main thread. Any message it
	 * receives closes the cleaning dialog and blanks the size label.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			closeCheckUpdateDlg();
			setting_tv_cache_size.setText("");
		}
	};

	public void HttpRequest(String sUrl, HttpMethod method, ContentValues sPostValues, ContentValues sGetValues) {
		// 显示正在加载对话框
		MyDialog = ProgressDialog.show(this, null, getResources().getString(R.string.submit_wait), true, true);
		Xutils3.HttpNetRequest(sUrl, method, sPostValues, sGetValues, new IOxUtilsResult() {

			@Override
			public void HttpCallBack(int Code, String msg) {
				// 结束加载对话框
				if (MyDialog.isShowing()) {
					MyDialog.dismiss();
				}
				if (Code == 0) // 请求网络成功的处理
				{
					Log.e("onSuccess", "str:" + msg);
				}
				// 发出退出登陆消息
				CustomApplication.getInstance().setLoginStatus(false);
				Intent pushIntent = new Intent(SettingActivity.this, PushService.class);
				stopService(pushIntent);

				ShareEvent event = new ShareEvent(0);

				event.event_type = 0;
				EventBus.getDefault().post(event);
				// CurrentLocation is null-checked so this log line cannot throw when no location
				// has been set.
				Log.e(null, "退出城市:" + (CustomApplication.getInstance().CurrentLocation == null ? null : CustomApplication.getInstance().CurrentLocation.sCityName));
				finish();

			}
		});
	}

	// 正在清理缓存中提示框
	private void showCheckUpdateDlg() {
		View View = LayoutInflater.from(this).inflate(R.layout.check_dialog, null);
		TextView detail = (TextView) View.findViewById(R.id.check_dialog_text);
		detail.setText("清除缓存中...");
		mCheckDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
		mCheckDialog.show();
		WindowManager.LayoutParams layoutParams = mCheckDialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		System.out.println(layoutParams.height);
		System.out.println(layoutParams.width);
		mCheckDialog.getWindow().setAttributes(layoutParams);
		mCheckDialog.getWindow().setContentView(View);

	}

	// 关闭正在清理缓存中提示框
	private void closeCheckUpdateDlg() {
		// Assumes showCheckUpdateDlg already ran: the handler is messaged only by the clean
		// thread, which starts after that dialog is created.
		if (mCheckDialog.isShowing()) {
			mCheckDialog.dismiss();
		}
	}
}
