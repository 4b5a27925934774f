/*
 * Tests the home list: the location lookup to Chengdu, a first page of ten rows with one
 * nearby-user entry in the dv header, the ad banner, loading the next page and pulling to refresh,
 * then a later start with the ad URI and location fields cleared. home() finds HomeFragment in the
 * content container; adShown() matches the banner's first image against ImageLoader's memory
 * cache; slideShow() reads a private field so a refresh can be seen to build a new banner.
 * restore() puts the system properties back after each test.
 */
package com.calnevan.share.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.fragment.HomeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	static HomeFragment home(MainActivity main) {
		// HomeFragment sits in MainActivity's R.id.content container.
		return (HomeFragment) main.getFragmentManager().findFragmentById(com.calnevan.share.R.id.content);
	}

	@After
	public void restore() {
		Home.restore();
		// Clears the ad image property so later tests do not see this test's ad.
		System.clearProperty("share.home.adv");
	}

	@Test
	public void locatesAndListsTheCitysSharesWithTheDvHeaderAndPages() throws Exception {
		String sid = Home.sid("13800020001");
		// Twelve shares in city 75, more than the ten on one page, plus one in another city that
		// must not be listed.
		for (int i = 1; i <= 12; i++) {
			Home.publish(sid, "home list " + i, 75, "成都市", 30.57, 104.06);
		}
		Home.publish(Home.sid("13800020002"), "elsewhere", 289, "上海市", 31.2, 121.4);
		Home.at("30.572,104.066,成都市,75");
		System.setProperty("share.home.adv", "stubs/ads/home_ad.png");
		final MainActivity main = Home.main();
		final HomeFragment home = home(main);
		// The first page holds 10 rows, and listUserEntities has one entry, matching the single
		// poster in that city.
		assertTrue(AppDriver.waitFor(() -> home.list_items.size() == 10 && home.listUserEntities.size() == 1, 10000));
		CustomApplication app = CustomApplication.getInstance();
		assertEquals("成都市", app.CurrentLocation.sCityName);
		assertEquals(75, app.CurrentLocation.sCityCode);
		// The geohash prefix comes from encoding the coordinates set by Home.at.
		assertEquals("wm6jb", app.CurrentLocation.sGeoCode.substring(0, 5));
		assertEquals("成都市", home.title_bar_city_name.getText().toString());
		assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("home list 12"));
		assertEquals(1, home.lv_main.gl_dv.getAdapter().getCount());
		assertTrue(AppDriver.waitFor(() -> adShown(home), 10000));

		// Scrolled to the last row, a pull of -300 loads the next page, bringing the list to all
		// 12.
		home.lv_main.setSelection(home.lv_main.getCount() - 1);
		AppDriver.idle();
		AppDriver.pull(home.getView().findViewById(com.calnevan.share.R.id.home_refresh), -300);
		assertTrue(AppDriver.waitFor(() -> home.list_items.size() == 12, 10000));
		Home.publish(sid, "home list newest", 75, "成都市", 30.57, 104.06);
		home.lv_main.setSelection(0);
		AppDriver.idle();
		// The current banner object is kept so the refresh can be seen to replace it.
		Object banner = slideShow(home);
		// A pull of 300 at the top refreshes: the list falls back to one page of 10, led by the
		// share posted just before.
		AppDriver.pull(home.getView().findViewById(com.calnevan.share.R.id.home_refresh), 300);
		assertTrue(AppDriver.waitFor(() -> home.list_items.size() == 10
				&& home.list_items.get(0).getContent().equals("home list newest") && slideShow(home) != banner, 10000));
		// the refreshed banner has one dot a picture, not those of the first load as well
		assertEquals(1, ((ViewGroup) home.lv_main.aDView.findViewById(com.calnevan.share.R.id.point_containner)).getChildCount());

		// a later start, in a new process that has AppDefine's declared settings and no location
		main.finish();
		AppDriver.idle();
		// With HOME_ADV_URI, mIsInit and CurrentLocation cleared, the list, the ad and the city
		// title must still appear on the next start.
		com.calnevan.share.AppDefine.HOME_ADV_URI = "";
		app.mIsInit = false;
		app.CurrentLocation = null;
		final HomeFragment later = home(Home.main());
		assertTrue(AppDriver.waitFor(() -> later.list_items.size() == 10 && adShown(later), 10000));
		assertEquals("成都市", later.title_bar_city_name.getText().toString());
	}

	/** The ad banner has pages, showing the image that op 800 named. */
	static boolean adShown(HomeFragment home) {
		ViewGroup banner = (ViewGroup) home.lv_main.aDView.findViewById(com.calnevan.share.R.id.vp_advertisement);
		List<Bitmap> ad = MemoryCacheUtils.findCachedBitmapsForImageUri("http://media.example:9080/get/home_ad.png", ImageLoader.getInstance().getMemoryCache());
		// False until the banner has a page and the ad's URL is in the memory cache.
		if (banner.getChildCount() == 0 || ad.isEmpty()) {
			return false;
		}
		Drawable shown = ((ImageView) banner.getChildAt(0).findViewById(com.calnevan.share.R.id.s_iv)).getDrawable();
		// Compares by identity: the first page must show the very bitmap held in the cache.
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == ad.get(0);
	}

	static Object slideShow(HomeFragment home) throws Exception {
		// slideShow is a private field of lv_main's class, so it is read by reflection.
		java.lang.reflect.Field f = home.lv_main.getClass().getDeclaredField("slideShow");
		f.setAccessible(true);
		return f.get(home.lv_main);
	}
}
