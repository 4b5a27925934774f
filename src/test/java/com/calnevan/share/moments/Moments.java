package com.calnevan.share.moments;

import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.MomentsActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Shared steps of the moments tests. */
final class Moments {

	/** A later run of the app (Splash → Main), then the phone registered and logged in through LoginActivity. */
	static MainActivity main(String phone) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirst", false).commit();
		AppDriver.launch();
		MainActivity main = AppDriver.next(5000);
		AppDriver.register(phone, "pw");
		AppDriver.login(phone, "pw");
		return main;
	}

	/** Op 301 as MomentsMaking sends it. */
	static void post(String text, String photos) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("photos", photos);
		map.put("visibleType", 1);
		map.put("content", text);
		AppDriver.post(JsonHelper.getPrivateInfoChangeRequest(301, CustomApplication.getInstance().sSid, map));
	}

	/** The home tab's "朋友圈" entry. */
	static MomentsActivity open(MainActivity main) throws Exception {
		Moments.started();
		main.findViewById(R.id.home_moments).performClick();
		return AppDriver.next(1000);
	}

	/** Waits for n rows of the circle list (without its header and footer) and returns them. */
	static Adapter rows(MomentsActivity moments, int n) throws Exception {
		ListAdapter a = ((ListView) moments.findViewById(R.id.moments_lv_frends)).getAdapter();
		Adapter rows = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		assertTrue(AppDriver.waitFor(() -> rows.getCount() == n, 10000));
		return rows;
	}

	static View row(MomentsActivity moments, int i) {
		return ((ListView) moments.findViewById(R.id.moments_lv_frends)).getChildAt(i);
	}

	/** The next activity the app asked for, without starting it. */
	static Intent started() {
		AppDriver.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Hands a finished screen's result back to its caller. */
	static void returnTo(android.app.Activity caller, android.app.Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		AppDriver.idle();
	}

	/** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
	static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
		// the list waits a second before it asks for older posts
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
	}
}
