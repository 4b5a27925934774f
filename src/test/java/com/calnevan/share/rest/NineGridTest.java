/*
 * Publishes one post with a single photo for a new account through the server API, then launches
 * the app with a fixed location. It checks that the first visible photo grid on the main screen
 * holds that photo and that a tap on it starts ImagePagerActivity. find() walks the decor view
 * tree depth-first. The test polls it for up to 10000 because the list fills asynchronously.
 */
package com.calnevan.share.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.widget.MultiImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** A home row's photo grid: MultiImageView on NineGridlayout, with the cells of MyNineGridAdapter. */
@RunWith(RobolectricTestRunner.class)
public class NineGridTest {

	@Test
	public void aHomeRowShowsItsPhotoInTheNineGridAndATapOpensThePager() throws Exception {
		AppDriver.register("13800070001", "pw");
		// Logs in to get the session id that the post request needs.
		String sid = JSONObject.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, "13800070001", "pw")))
				.getJSONObject("data").getString("sid");
		// The post's fields: coordinates, city name, city and type values, and a single photo name
		// with nPic 1.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", "rest grid");
		map.put("geoLat", 31.23);
		map.put("geoLng", 121.47);
		map.put("geoName", "上海市");
		map.put("cityValue", 289);
		map.put("typeValue", 1);
		map.put("photos", "rest1.jpg");
		map.put("nPic", 1);
		AppDriver.post(JsonHelper.getPrivateInfoChangeRequest(101, sid, map));

		// Keeps the earlier value so that finally can put it back.
		String before = System.getProperty("baidu.location");
		// Matches the post's coordinates, city name and city value; LocationClient and GeoCoder
		// read this property for their fix and lookup.
		System.setProperty("baidu.location", "31.23,121.47,上海市,289");
		try {
			// With isFirst false, launch skips the guide and goes straight to MainActivity, as
			// StartTest shows.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirst", false).commit();
			AppDriver.launch();
			final MainActivity main = AppDriver.next(5000);
			// A one-element array lets the lambda store the grid it finds, since a lambda can only
			// capture effectively final locals.
			final MultiImageView[] grid = new MultiImageView[1];
			assertTrue(AppDriver.waitFor(() -> (grid[0] = find(main.getWindow().getDecorView())) != null, 10000));
			assertEquals(1, grid[0].getChildCount());
			// Each cell's tag is the photo name it shows.
			assertEquals("rest1.jpg", grid[0].getChildAt(0).getTag());
			grid[0].getChildAt(0).performClick();
			Intent pager = shadowOf(main).getNextStartedActivity();
			assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		} finally {
			System.setProperty("baidu.location", before);
		}
	}

	/**
	 * Returns the first MultiImageView in depth-first order that is visible and has at least one
	 * cell, or null if the tree has none.
	 */
	static MultiImageView find(View view) {
		// A hidden or empty grid is passed over and the search goes on through its siblings.
		if (view instanceof MultiImageView && view.getVisibility() == View.VISIBLE && ((MultiImageView) view).getChildCount() > 0) {
			return (MultiImageView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MultiImageView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
