/*
 * Checks logout from SettingActivity while CurrentLocation is null. The session flags must clear,
 * PushService must stop, the old sid must be refused by the backend with code -10, and the
 * logged-out buttons must show again on the same MainActivity.
 */
package com.calnevan.share.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.myself.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void logoutWithoutALocationReturnsToTheLoggedOutTabs() throws Exception {
		AppDriver.register("13800010401", "pw");
		AppDriver.login("13800010401", "pw");
		String sid = CustomApplication.getInstance().sSid;
		assertNotNull(AppDriver.service(PushService.class));
		MainActivity main = AppDriver.next(5000);
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		// ll_hv_button is hidden while logged in; the same view must be visible after logout.
		assertEquals(View.GONE, main.findViewById(R.id.ll_hv_button).getVisibility());
		main.findViewById(R.id.myself_rl_setting).performClick();
		SettingActivity setting = AppDriver.next(1000);
		// Nulling the location just before exit makes the logout run with no location.
		CustomApplication.getInstance().CurrentLocation = null;

		setting.findViewById(R.id.setting_exit).performClick();
		assertTrue(AppDriver.waitFor(setting::isFinishing, 5000));
		assertFalse(CustomApplication.getInstance().mIsLogin || CustomApplication.getInstance().getLoginStatus());
		assertNull(AppDriver.service(PushService.class));
		// The sid saved before logout is sent again; code -10 in the reply shows the backend ended
		// that session.
		assertTrue(Accounts.ask("{'op':23,'sid':'" + sid + "'}").contains("\"code\":-10"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_hv_button).getVisibility());
	}
}
