/*
 * Covers two home-screen failures. The first clears the location system property so the lookup
 * gives nothing, then checks that no location was kept, LocationService has stopped and the title
 * asks for a city. The second removes the active network, checks the failure view's text, puts the
 * network back and taps the view to retry.
 */
package com.calnevan.share.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.service.LocationService;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.fragment.HomeFragment;
import com.calnevan.share.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeErrorsTest {

	@Test
	public void aFailedFixLeavesTheLocationEmpty() throws Exception {
		// The backend is started before the property is cleared, the same order Home.at uses
		// before it sets the property.
		AppDriver.backend();
		System.clearProperty("baidu.location");
		try {
			MainActivity main = Home.main();
			// The condition never holds, so this just waits half a second for the location service
			// to finish.
			AppDriver.waitFor(() -> false, 500);
			assertTrue(CustomApplication.getInstance().CurrentLocationIsEmpty());
			assertNull(PreferencesUtils.getLocationInfo(main));
			assertNull(AppDriver.service(LocationService.class));
			assertEquals("选择城市", HomeListTest.home(main).title_bar_city_name.getText().toString());
		} finally {
			// Runs even if an assertion fails, so later tests start at the default location.
			Home.restore();
		}
	}

	@Test
	public void offlineShowsTheFailViewAndATapRetries() throws Exception {
		Home.publish(Home.sid("13800020011"), "offline retry", 131, "北京市", 39.9, 116.4);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back before the retry.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Home.main();
		final HomeFragment home = HomeListTest.home(main);
		TextView fail = (TextView) main.findViewById(R.id.home_fail);
		assertTrue(AppDriver.waitFor(() -> fail.getVisibility() == View.VISIBLE, 5000));
		assertEquals("网络不可用，点击重试", fail.getText().toString());
		shadowOf(cm).setActiveNetworkInfo(online);
		fail.performClick();
		// The retry loads rows from the backend, and the failure view is then hidden.
		assertTrue(AppDriver.waitFor(() -> !home.list_items.isEmpty(), 10000));
		assertEquals(View.GONE, fail.getVisibility());
	}
}
