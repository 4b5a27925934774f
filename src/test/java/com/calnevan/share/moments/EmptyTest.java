/*
 * Checks an empty moments list and a pull-down with nothing newer. With no posts, the empty
 * message is shown. After one post, the list opens with that row, and a pull-down brings a toast
 * while the count stays at 1.
 */
package com.calnevan.share.moments;

import android.widget.Adapter;

import static org.junit.Assert.*;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.MomentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmptyTest {

	@Test
	public void anEmptyCircleSaysSoAndAPullWithNothingNewerToasts() throws Exception {
		MainActivity main = Moments.main("13800040081");
		final MomentsActivity empty = Moments.open(main);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(empty).contains("还没有朋友圈数据哦"), 10000));
		empty.finish();

		Moments.post("only one", "");
		MomentsActivity moments = Moments.open(main);
		Adapter rows = Moments.rows(moments, 1);
		Moments.drag(moments.findViewById(R.id.pullToRefreshLayout), 400);
		assertTrue(AppDriver.waitFor(() -> "没有更新数据哟".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(1, rows.getCount());
	}
}
