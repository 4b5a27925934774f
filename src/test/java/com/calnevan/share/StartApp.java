package com.calnevan.share;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.calnevan.share.ui.GuideActivity;
import com.calnevan.share.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the stand-in backend, then the launcher activity under Robolectric,
 * following each screen the app opens until the main screen, and each tab there. It prints every
 * activity reached with the texts on its screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Activity activity = AppDriver.launch();
		show(activity);
		while (!(activity instanceof MainActivity)) {
			if (activity instanceof GuideActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppDriver.idle();
				activity.findViewById(R.id.guide_start).performClick();
			}
			activity = AppDriver.next(10000);
			show(activity);
		}
		AppDriver.waitFor(() -> false, 2000);
		int[] tabs = { R.id.near_layout, R.id.msg_layout, R.id.myself_layout, R.id.home_layout };
		for (int tab : tabs) {
			activity.findViewById(tab).performClick();
			AppDriver.idle();
			System.out.println("tab " + activity.getResources().getResourceEntryName(tab) + ":");
			show(activity);
		}
		AppDriver.backend.stop();
	}

	private static void show(Activity activity) {
		System.out.println("reached " + activity.getClass().getName());
		for (String text : AppDriver.texts(activity)) {
			System.out.println("  | " + text);
		}
	}
}
