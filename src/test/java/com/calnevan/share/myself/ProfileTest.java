/*
 * Checks the Myself tab for a logged-in user and for a visitor. The logged-in user's phone
 * appears, the private info layout is visible and ll_hv_button is gone. The visitor sees the login
 * and register texts, and the private info layout is gone.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void myselfTabShowsTheProfileOfTheLoggedInUser() throws Exception {
		MainActivity main = Myself.tab("13800060001");
		// selfInfo fills asynchronously; the extra idle lets the tab redraw with it before its
		// texts are read.
		assertTrue(AppDriver.waitFor(() -> CustomApplication.getInstance().selfInfo != null, 5000));
		AppDriver.idle();
		assertTrue(AppDriver.texts(main).contains("13800060001"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.private_info_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_hv_button).getVisibility());
	}

	@Test
	public void loggedOutMyselfTabShowsLoginAndRegister() throws Exception {
		// MainActivity starts with no login step before the Myself tab opens.
		MainActivity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.texts(main).contains("登录"));
		assertTrue(AppDriver.texts(main).contains("注册"));
		assertEquals(View.GONE, main.findViewById(R.id.private_info_layout).getVisibility());
	}
}
