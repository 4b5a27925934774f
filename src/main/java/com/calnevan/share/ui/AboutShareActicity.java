/*
 * About screen: shows the app name with the installed version name, and shows the new-version
 * marker when the application object already records a newer version. Tapping check-update starts
 * an update check; any other click closes the screen.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.commondb.UpdateAppHelper;

/**
 * 关于：当前版本，有新版本时的标记，检查更新
 */
public class AboutShareActicity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + AppDefine.getAppVersionName(this));
		// The flag is read once here, so a check run from this screen does not change the marker
		// while the screen stays open.
		findViewById(R.id.about_new_version).setVisibility(CustomApplication.getInstance().isHasNewVersion() ? View.VISIBLE : View.GONE);
		findViewById(R.id.about_check_update).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_check_update) {
			new UpdateAppHelper(this, false).checkUpdate();
		} else {
			finish();
		}
	}
}
