package com.calnevan.share.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.myself.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void logoutWithoutALocationReturnsToTheLoggedOutTabs() throws Exception {
		AppDriver.register("13800010401", "pw");
		AppDriver.login("13800010401", "pw");
		String sid = CustomApplication.getInstance().sSid;
		assertNotNull(AppDriver.service(PushService.class));
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		MainActivity main = host.get();
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		assertEquals(View.GONE, main.findViewById(R.id.ll_hv_button).getVisibility());
		main.findViewById(R.id.myself_rl_setting).performClick();
		SettingActivity setting = AppDriver.next(1000);
		host.pause();
		CustomApplication.getInstance().CurrentLocation = null;

		setting.findViewById(R.id.setting_exit).performClick();
		assertTrue(AppDriver.waitFor(setting::isFinishing, 5000));
		assertFalse(CustomApplication.getInstance().mIsLogin || CustomApplication.getInstance().getLoginStatus());
		assertNull(AppDriver.service(PushService.class));
		assertTrue(Accounts.ask("{'op':23,'sid':'" + sid + "'}").contains("\"code\":-10"));
		host.resume();
		AppDriver.idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_hv_button).getVisibility());
	}
}
