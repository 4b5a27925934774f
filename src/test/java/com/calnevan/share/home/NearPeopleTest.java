/*
 * Checks the nearby-people screen reached from the main screen. It covers paging by pulling up, a
 * sex filter chosen in a dialog, a pull-down that brings in a new person, and opening that
 * person's page. It also covers the toast shown when there is no location. The helper open must
 * run after any seeding, because it logs in and walks the UI to the screen.
 */
package com.calnevan.share.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.NearActivityPeople;
import com.calnevan.share.ui.PersonalHomePagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearPeopleTest {

	@After
	public void restore() {
		Home.restore();
	}

	/**
	 * Registers the phone through Home.sid, logs in and clicks the msg tab. Idling lets that tab's
	 * views exist before the nearby-people entry is clicked. The activity started next is
	 * returned.
	 */
	static NearActivityPeople open(String phone) throws Exception {
		Home.sid(phone);
		AppDriver.login(phone, "pw");
		MainActivity main = AppDriver.next(5000);
		main.findViewById(R.id.msg_layout).performClick();
		AppDriver.idle();
		main.findViewById(R.id.fragfind_ll_near_peple).performClick();
		return AppDriver.next(1000);
	}

	@Test
	public void nearbyPeoplePageFilterBySexAndOpenAPage() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Phones end in 0 to 8. The first five get 1 and the last four get 0, and latitudes
			// run 30.270 to 30.278.
			Home.person("1380002010" + i, i < 5 ? 1 : 0, 30.27 + i * 0.001, 120.15);
		}
		Home.at("30.274,120.155,杭州市,179");
		NearActivityPeople near = open("13800020110");
		ListView lv = (ListView) near.findViewById(R.id.lv);
		// The first load shows eight of the nine people; the ninth must come from a pull-up.
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 8, 10000));
		assertTrue(AppDriver.texts(near).contains("n13800020108"));
		// Scrolling to the last row first makes the pull-up (negative distance) read as loading
		// more.
		lv.setSelection(lv.getCount() - 1);
		AppDriver.idle();
		AppDriver.pull(near.findViewById(R.id.pullToRefreshLayout), -300);
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 9, 10000));

		near.findViewById(R.id.btn_choose).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.rg_woman).performClick();
		filter.findViewById(R.id.tv_confirm).performClick();
		// Four rows remain, which matches the four people seeded with 0 (i = 5 to 8).
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 4, 10000));

		Home.person("13800020109", 0, 30.275, 120.15);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// Back at the top, a downward pull asks for newer entries; the person just added makes the
		// count 5.
		lv.setSelection(0);
		AppDriver.idle();
		AppDriver.pull(near.findViewById(R.id.pullToRefreshLayout), 300);
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 5, 10000));
		assertTrue(AppDriver.texts(near).contains("n13800020109"));

		// Row 0 is expected to be the new person, whose name extra is "n" followed by the phone.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent page = shadowOf(near).getNextStartedActivity();
		assertEquals(PersonalHomePagerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("n13800020109", page.getStringExtra("name"));
	}

	@Test
	public void withoutALocationItSaysSo() throws Exception {
		// The baidu.location system property is cleared before opening, so the screen has no fix.
		AppDriver.backend();
		System.clearProperty("baidu.location");
		open("13800020120");
		assertTrue(CustomApplication.getInstance().CurrentLocationIsEmpty());
		assertEquals("未能获取到您的位置信息", ShadowToast.getTextOfLatestToast());
	}
}
