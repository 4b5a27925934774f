/*
 * Checks the share-type chooser's entries for a logged-out and a logged-in user. chooser() calls
 * Moments.started() before it starts the chooser, and the tests call it again after a tap to read
 * the intent of the screen that was launched.
 */
package com.calnevan.share.moments;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.PopupWindow;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.ShareMyItemActivity;
import com.calnevan.share.ui.share.ShareMoodActivity;
import com.calnevan.share.ui.share.ShareTypeChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTypeTest {

	/**
	 * Each call builds a fresh chooser. The logged-in test needs a second one because the first
	 * finishes after launching the goods screen.
	 */
	static ShareTypeChooseActivity chooser() throws Exception {
		Moments.started();
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShareTypeChooseActivity.class));
	}

	@Test
	public void loggedOutGetsTheLoginPopup() throws Exception {
		ShareTypeChooseActivity chooser = chooser();
		chooser.findViewById(R.id.ll_publish_mood).performClick();
		PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// While the login popup shows, the chooser window is dimmed to alpha 0.7; the 0.001 delta
		// absorbs float rounding.
		assertEquals(0.7f, chooser.getWindow().getAttributes().alpha, 0.001);
		pop.getContentView().findViewById(R.id.btn_login).performClick();
		// Choosing login closes the chooser as well as starting LoginActivity.
		assertTrue(chooser.isFinishing());
		assertEquals(LoginActivity.class.getName(), Moments.started().getComponent().getClassName());
	}

	@Test
	public void loggedInOpensGoodsOrMood() throws Exception {
		Moments.main("13800040041");
		ShareTypeChooseActivity chooser = chooser();
		chooser.findViewById(R.id.ll_publish_goods).performClick();
		assertEquals(ShareMyItemActivity.class.getName(), Moments.started().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		chooser = chooser();
		chooser.findViewById(R.id.ll_publish_mood).performClick();
		// The mood entry is checked through the activity AppDriver.next returns, not through a
		// started intent.
		assertTrue(AppDriver.next(1000) instanceof ShareMoodActivity);
	}
}
