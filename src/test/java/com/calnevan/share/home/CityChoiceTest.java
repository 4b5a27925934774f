/*
 * Checks that tapping the city name in the title bar starts the city picker for a result, and that
 * choosing a city updates CurrentLocation, the title and the home list. The picker's result is
 * passed to MainActivity by hand with receiveResult.
 */
package com.calnevan.share.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.fragment.HomeFragment;
import com.calnevan.share.ui.self.FriendListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {

	@Test
	public void theTitleBarCityOpensThePickerAndTheListReloadsForTheChosenCity() throws Exception {
		// One share is posted in the city with code 340 while the device starts at the default
		// location, so the list can show it only after the switch.
		Home.publish(Home.sid("13800020031"), "shenzhen share", 340, "深圳市", 22.54, 114.05);
		MainActivity main = Home.main();
		HomeFragment home = HomeListTest.home(main);
		assertTrue(AppDriver.waitFor(() -> "北京市".equals(home.title_bar_city_name.getText().toString()), 5000));

		main.findViewById(R.id.title_bar_city_name).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_CHANGE_PLACE, started.requestCode);
		FriendListActivity picker = AppDriver.start(started.intent);
		ListView cities = (ListView) picker.findViewById(R.id.city_list);
		assertTrue(AppDriver.texts(picker).contains("上海市"));
		// Keeps the last index whose item equals 深圳市; it stays -1 if no row matches.
		int shenzhen = -1;
		for (int i = 0; i < cities.getCount(); i++) {
			shenzhen = "深圳市".equals(cities.getItemAtPosition(i)) ? i : shenzhen;
		}
		cities.performItemClick(cities.getChildAt(shenzhen), shenzhen, shenzhen);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent to MainActivity, as the framework would when
		// the picker finishes.
		shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		assertEquals(340, CustomApplication.getInstance().CurrentLocation.sCityCode);
		// The latitude becomes 22.543, not the 22.54 used for the post, so it comes from the
		// picker rather than from the share.
		assertEquals(22.543, CustomApplication.getInstance().CurrentLocation.lat, 1e-6);
		assertEquals("深圳市", home.title_bar_city_name.getText().toString());
		// The reloaded list holds exactly the one share posted in that city.
		assertTrue(AppDriver.waitFor(() -> home.list_items.size() == 1
				&& home.list_items.get(0).getContent().equals("shenzhen share"), 10000));
	}
}
