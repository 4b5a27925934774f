/*
 * Drives the settings screen reached from the profile tab through its feedback, cache-clearing and
 * update-check paths, and starts the hot-comment list screen on its own. settings() is the shared
 * entry point, and UpdateTest uses it too: it clicks the setting row of a MainActivity and takes
 * the next activity from AppDriver. The update test steers the check through the system property
 * share.update.version. It resets that property to "0" in finally because system properties
 * outlive a single test.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.AboutShareActicity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.myself.IdeaBackActivity;
import com.calnevan.share.ui.myself.MoreHotCommentActivity;
import com.calnevan.share.ui.myself.NoticeActivity;
import com.calnevan.share.ui.myself.SettingActivity;
import com.calnevan.share.utils.photoutils.PhotosFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Clicks the profile setting row of main, so that row must be in main's current view tree; the
	 * result is the next activity AppDriver yields within 1000.
	 */
	static SettingActivity settings(MainActivity main) throws Exception {
		main.findViewById(R.id.myself_rl_setting).performClick();
		return AppDriver.next(1000);
	}

	@Test
	public void feedbackIsSentAndEmptyFeedbackIsRefused() throws Exception {
		SettingActivity settings = settings(Myself.tab("13800060021"));
		settings.findViewById(R.id.setting_rl_notice).performClick();
		// The notice row is checked only for opening its screen; the test then reuses the same
		// settings instance to open feedback.
		assertTrue(AppDriver.next(1000) instanceof NoticeActivity);
		settings.findViewById(R.id.setting_rl_idea_back).performClick();
		IdeaBackActivity idea = AppDriver.next(1000);
		// Sending with the content still empty must show the refusal toast and leave the screen
		// open.
		idea.findViewById(R.id.btn_send).performClick();
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());
		assertFalse(idea.isFinishing());
		((TextView) idea.findViewById(R.id.et_content)).setText("more cities please");
		idea.findViewById(R.id.btn_send).performClick();
		// Sending finishes asynchronously, so the test polls up to 5000 before reading the toast;
		// startsWith lets text follow the success prefix.
		assertTrue(AppDriver.waitFor(() -> idea.isFinishing(), 5000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交成功！"));
	}

	@Test
	public void clearCacheShowsItsSizeAndEmptiesThePhotoFolders() throws Exception {
		MainActivity main = Myself.tab("13800060022");
		File photo = new File(PhotosFileUtils.SDPATH, "old.jpg");
		// Creates the photo folder first, since the write below fails if it is missing.
		photo.getParentFile().mkdirs();
		// A 4096-byte file in each folder ensures there is a cache size to show.
		Files.write(photo.toPath(), new byte[4096]);
		Files.write(new File(PhotosFileUtils.IMAGELOADER_CACHE_PATH, "cached").toPath(), new byte[4096]);
		SettingActivity settings = settings(main);
		TextView size = (TextView) settings.findViewById(R.id.setting_tv_cache_size);
		assertFalse(size.getText().toString().isEmpty());
		settings.findViewById(R.id.setting_rl_clear_cache).performClick();
		// The clean button of the confirmation dialog starts the clearing; the size label is
		// emptied once it is done.
		ShadowDialog.getLatestDialog().findViewById(R.id.clean).performClick();
		assertTrue(AppDriver.waitFor(() -> size.getText().length() == 0, 5000));
		assertFalse(photo.exists());
		// A new settings screen computes the size again, and with the folders emptied it must show
		// an empty label.
		TextView again = (TextView) settings(main).findViewById(R.id.setting_tv_cache_size);
		assertEquals("", again.getText().toString());
	}

	@Test
	public void moreHotCommentsShowsItsList() throws Exception {
		// Started directly by intent, with no phone number or profile tab involved.
		MoreHotCommentActivity more = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MoreHotCommentActivity.class));
		assertTrue(AppDriver.texts(more).contains("热门评论"));
		assertTrue(((ListView) more.findViewById(R.id.id_stickynavlayout_innerscrollview)).getChildCount() > 0);
	}

	@Test
	public void aboutChecksForUpdatesAndANewVersionSetsTheBadge() throws Exception {
		MainActivity main = Myself.tab("13800060023");
		// With "0", the check reports that the app is up to date, and the badge starts hidden.
		System.setProperty("share.update.version", "0");
		SettingActivity settings = settings(main);
		assertEquals(View.GONE, settings.findViewById(R.id.setting_tv_new_versions).getVisibility());
		settings.findViewById(R.id.setting_rl_share).performClick();
		AboutShareActicity about = AppDriver.next(1000);
		about.findViewById(R.id.about_check_update).performClick();
		assertTrue(AppDriver.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// "99:9.9" makes the check find a newer version, and the dialog title ends with 9.9, the
		// part after the colon.
		System.setProperty("share.update.version", "99:9.9");
		try {
			about.findViewById(R.id.about_check_update).performClick();
			assertTrue(AppDriver.waitFor(() -> CustomApplication.getInstance().isHasNewVersion(), 5000));
			TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title);
			assertEquals("发现有新版本9.9", title.getText().toString());
			// A settings screen opened after the flag is set shows the new-version badge.
			assertEquals(View.VISIBLE, settings(main).findViewById(R.id.setting_tv_new_versions).getVisibility());
		} finally {
			System.setProperty("share.update.version", "0");
		}
	}
}
