/*
 * Covers the app's start path and the MainActivity shell: the splash, guide and main flow on first
 * run, tab switching, pressing back twice to exit, and the crash dialog raised from the default
 * uncaught-exception handler. visible() is the shared check. It scans the activity's android.app
 * fragments for a visible one of the given type. The second launch in the first test depends on
 * what the first launch stored in preferences and in the application instance.
 */
package com.calnevan.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.fragment.FindFragment;
import com.calnevan.share.ui.fragment.HomeFragment;
import com.calnevan.share.ui.fragment.MsgFragment;
import com.calnevan.share.ui.fragment.MyselfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGoesThroughTheGuideToMainAndALaterRunSkipsIt() throws Exception {
		Activity splash = AppDriver.launch();
		assertTrue(splash instanceof SplashActivity);
		GuideActivity guide = AppDriver.next(5000);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// The start button is pressed only after moving to the last guide page and running pending
		// work.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		AppDriver.idle();
		guide.findViewById(R.id.guide_start).performClick();
		MainActivity main = AppDriver.next(1000);
		assertTrue(visible(main, HomeFragment.class));
		// Passing the guide stores isFirst as false; the default of true makes a missing key fail
		// too.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isFirst", true));

		// Resets the application's public mIsInit field by reflection so that the second launch
		// does not see the first one's initialised state; getField throws if the field is not
		// public.
		RuntimeEnvironment.getApplication().getClass().getField("mIsInit").setBoolean(RuntimeEnvironment.getApplication(), false);
		AppDriver.launch();
		// With isFirst now false, the splash leads straight to MainActivity instead of the guide.
		assertTrue(AppDriver.next(5000) instanceof MainActivity);
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		MainActivity main = AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Rows map to fragments as they stand here: near_layout to MsgFragment, msg_layout to
		// FindFragment and myself_layout to MyselfFragment; idle runs the pending transaction
		// before each check.
		main.findViewById(R.id.near_layout).performClick();
		AppDriver.idle();
		assertTrue(visible(main, MsgFragment.class));
		main.findViewById(R.id.msg_layout).performClick();
		AppDriver.idle();
		assertTrue(visible(main, FindFragment.class));
		// Switching tabs hides the fragment of the previous tab.
		assertFalse(visible(main, MsgFragment.class));
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		assertTrue(visible(main, MyselfFragment.class));
		// The share tab starts LoginActivity rather than showing a fragment.
		main.findViewById(R.id.share_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The first press only warns with a toast and keeps the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出跷跷板", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press right after the first finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void anUncaughtExceptionOnAScreenShowsTheCrashDialogOnce() throws Exception {
		AppDriver.start(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// what the platform does with an exception that nothing on the screen's thread catches
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("a screen's fault"));
		// shown once its window is attached on the handler's own thread
		assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.exception_warning_dlg_text).getHandler() != null, 5000));
		// The dialog starts with its report text hidden; the positive button reveals it.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		android.view.View report = dialog.findViewById(R.id.exception_warning_dlg_text);
		assertFalse(report.isShown());
		// its button is tapped on that thread
		report.getHandler().post(() -> dialog.findViewById(R.id.dialog_positive_btn).performClick());
		assertTrue(AppDriver.waitFor(() -> report.isShown(), 5000));
		assertTrue(((android.widget.TextView) report).getText().toString().contains("a screen's fault"));
		// Exactly one shown dialog means that the single exception produced a single dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Quits the looper of the dialog's thread so that the thread does not outlive the test.
		report.getHandler().getLooper().quit();
	}

	/**
	 * True if any fragment of the given type in the activity's FragmentManager is visible; a
	 * fragment that is only added but hidden does not count.
	 */
	static boolean visible(Activity activity, Class<? extends Fragment> type) {
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isVisible()) {
				return true;
			}
		}
		return false;
	}
}
