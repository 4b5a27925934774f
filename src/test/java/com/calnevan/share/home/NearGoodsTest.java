/*
 * Drives the nearby screens inside Robolectric and checks them against goods published by a second
 * account. The first test publishes six goods, logs a different account in and waits for the
 * stored location. It then opens the goods list, pulls down twice after publishing more and
 * expects the rows newest first before tapping one for its detail. The second test opens the hub
 * and expects the filter row to appear only on the people tab, where clicking it shows a dialog.
 */
package com.calnevan.share.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.NearActivity;
import com.calnevan.share.ui.NearActivityGoods;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** NearActivityGoods and NearActivity: nothing in the app starts them, so the host does. */
@RunWith(RobolectricTestRunner.class)
public class NearGoodsTest {

	/**
	 * JUnit runs this after every test, whether it passed or failed, so each test ends with
	 * Home.restore.
	 */
	@After
	public void restore() {
		Home.restore();
	}

	@Test
	public void nearbyGoodsUseTheStoredFixAndOpenTheDetail() throws Exception {
		// Goods i sits at latitude 34.26 + i * 0.001, so goods 1 is at 34.261 and goods 6 at
		// 34.266, all at one longitude.
		String sid = Home.sid("13800020051");
		for (int i = 1; i <= 6; i++) {
			Home.publish(sid, "xian goods " + i, 233, "西安市", 34.26 + i * 0.001, 108.94);
		}
		// The assertion further down expects the stored latitude 34.26 to come from the first
		// field of this string.
		Home.at("34.26,108.94,西安市,233");
		// A second account does the browsing; its sid is not kept.
		Home.sid("13800020052");
		AppDriver.login("13800020052", "pw");
		AppDriver.next(5000);
		// The location is stored some time after login, so the test waits up to five seconds
		// before it reads it.
		assertTrue(AppDriver.waitFor(() -> PreferencesUtils.getLocationInfo(RuntimeEnvironment.getApplication()) != null, 5000));
		assertEquals(34.26, PreferencesUtils.getLocationInfo(RuntimeEnvironment.getApplication()).getLatitude(), 1e-9);

		NearActivityGoods near = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NearActivityGoods.class));
		ListView lv = (ListView) near.findViewById(R.id.lv);
		// All six goods published above are expected in the first load.
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 6, 10000));
		assertTrue(AppDriver.texts(near).contains("xian goods 6"));
		Home.publish(sid, "xian goods 7", 233, "西安市", 34.267, 108.94);
		Home.publish(sid, "xian goods 8", 233, "西安市", 34.268, 108.94);
		// A positive distance pulls down; both new goods join the six, giving 8.
		AppDriver.pull(near.findViewById(R.id.pullToRefreshLayout), 300);
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 8, 10000));
		// The list must spring back to rest before the second pull starts.
		assertTrue(AppDriver.waitFor(() -> lv.getTranslationY() == 0, 5000));
		Home.publish(sid, "xian goods 9", 233, "西安市", 34.269, 108.94);
		AppDriver.pull(near.findViewById(R.id.pullToRefreshLayout), 300);
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 9, 10000));
		// Newest first: index 0 holds goods 9 and index 8 holds goods 1; for i = 2 the expected
		// text is "xian goods 7".
		for (int i = 0; i < 9; i++) {
			assertEquals("xian goods " + (9 - i), ((com.calnevan.share.event.GoodsEntity) lv.getAdapter().getItem(i)).content);
		}
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(near).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// getIntExtra falls back to 0, so a value above 0 shows the extra was set.
		assertTrue(detail.getIntExtra("shareId", 0) > 0);
	}

	@Test
	public void theNearbyHubSwitchesTabsAndOpensItsFilter() throws Exception {
		NearActivity hub = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NearActivity.class));
		assertTrue(AppDriver.texts(hub).contains("周边动态"));
		// On the default tab the filter row is hidden.
		assertEquals(View.GONE, hub.findViewById(R.id.near_ll_choose).getVisibility());
		hub.findViewById(R.id.fragment_near_people).performClick();
		AppDriver.idle();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.near_ll_choose).getVisibility());
		hub.findViewById(R.id.near_ll_choose).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
