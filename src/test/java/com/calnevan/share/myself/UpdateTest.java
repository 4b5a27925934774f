/*
 * Runs the update download from the about screen twice, first with external storage removed and
 * then mounted. It then checks that a file which is not a valid APK ends in a failure toast, is
 * not kept and is never handed on by a VIEW intent. The property share.update.apk points the
 * download at a 300000-byte zero-filled temp file, and share.update.version reports a newer
 * version; the version is reset to "0" in finally.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.AboutShareActicity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void newVersionIsDownloadedWithProgressAndAnApkSignedOtherwiseIsNotInstalled() throws Exception {
		File apk = File.createTempFile("share", ".apk");
		java.nio.file.Files.write(apk.toPath(), new byte[300000]); // no apk at all, so not signed like the app
		System.setProperty("share.update.apk", apk.getPath());
		System.setProperty("share.update.version", "99:9.9");
		try {
			SettingsTest.settings(Myself.tab("13800065031")).findViewById(R.id.setting_rl_share).performClick();
			AboutShareActicity about = AppDriver.next(1000);
			for (String state : new String[] { "removed", "mounted" }) { // the download needs a card
				ShadowEnvironment.setExternalStorageState(state);
				about.findViewById(R.id.about_check_update).performClick();
				// The dialog with a download button appears only after the asynchronous check, so
				// the test waits for it to be the newest dialog and showing.
				assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.download) != null, 5000));
				ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
			}
			assertEquals("没有sd卡", ShadowToast.getTextOfLatestToast()); // from the first try: the second runs on

			// The message argument reports the latest toast if the wait times out; the mounted
			// attempt must end in the failure toast.
			assertTrue(ShadowToast.getTextOfLatestToast(), AppDriver.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// Notification id 0 must carry the start ticker, showing that the mounted attempt
			// began downloading.
			assertEquals("开始下载", shadowOf(about.getSystemService(NotificationManager.class)).getNotification(0).tickerText.toString());
			// The rejected file must not remain under shareapk/ in the app's external files.
			assertFalse(new File(about.getExternalFilesDir("shareapk/"), "share.apk").exists());
			// Pops started intents until none are left, so every activity started during the test
			// is checked.
			for (android.content.Intent i; (i = shadowOf(about.getApplication()).getNextStartedActivity()) != null;) {
				assertNotEquals("android.intent.action.VIEW", i.getAction()); // no installer
			}
		} finally {
			System.setProperty("share.update.version", "0");
		}
	}
}
