/*
 * Checks the friends-management page, the second page of the moments ViewPager. Its grid starts at
 * 7 cells. A click on cell 0 adds one, and the delete badge of cell 2, shown after cell 1 is
 * clicked, removes one again. Also checks the reminder toggle's toast. The page's own back button
 * is expected to return the pager to the circle page rather than finish the activity.
 */
package com.calnevan.share.moments;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.MomentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

	@Test
	public void theSecondPageAddsAndDeletesFriendsLocallyAndFlipsTheReminder() throws Exception {
		MomentsActivity moments = Moments.open(Moments.main("13800040071"));
		ViewPager pager = (ViewPager) moments.findViewById(R.id.moments_vp_maincontent);
		pager.setCurrentItem(1);
		AppDriver.idle();
		GridView grid = (GridView) moments.findViewById(R.id.moments_gv_frends_manage);
		assertEquals(7, grid.getAdapter().getCount());
		grid.getChildAt(0).findViewById(R.id.frend_iv_image).performClick();
		AppDriver.idle();
		assertEquals(8, grid.getAdapter().getCount());
		grid.getChildAt(1).findViewById(R.id.frend_iv_image).performClick();
		AppDriver.idle();
		View badge = grid.getChildAt(2).findViewById(R.id.frend_iv_image_delete);
		assertEquals(View.VISIBLE, badge.getVisibility());
		badge.performClick();
		AppDriver.idle();
		assertEquals(7, grid.getAdapter().getCount());

		View toggle = moments.findViewById(R.id.moments_tb_new_messages_remind);
		long t = SystemClock.uptimeMillis();
		// The press is placed one pixel from the toggle's right edge, with down and up 50 ms
		// apart.
		toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, toggle.getWidth() - 1, 1, 0));
		toggle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toggle.getWidth() - 1, 1, 0));
		assertEquals("Close", ShadowToast.getTextOfLatestToast());

		// the page's own title bar: its back key turns the pager back to the circle
		((View) grid.getParent().getParent().getParent()).findViewById(R.id.title_bar_return_btn).performClick();
		// The button found three parents above the grid is the page's own, so the pager is back on
		// item 0 and the activity keeps running.
		assertEquals(0, pager.getCurrentItem());
		assertFalse(moments.isFinishing());
	}
}
