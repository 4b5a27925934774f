/*
 * Checks the moments list against posts sent straight to the backend. Seven posts load as five
 * rows, newest first, and the seventh carries two photos. Two pull-downs add newer posts at the
 * top, and a pull-up at the end loads the older rest. Taps on a row, its avatar and a photo each
 * ask for the expected activity. Moments.rows unwraps the list's header adapter, and
 * Moments.started reads the next requested intent.
 */
package com.calnevan.share.moments;

import com.calnevan.share.ui.MainActivity;

import android.widget.Adapter;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.ui.ImagePagerActivity;
import com.calnevan.share.ui.MomentsActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void listsNewestFirstPullsNewerAndOlderAndOpensDetailFaceAndPhoto() throws Exception {
		MainActivity main = Moments.main("13800040001");
		for (int i = 1; i <= 7; i++) {
			// Only post 7 gets photos; its comma-separated value is expected to give two photos.
			Moments.post("mood " + i + " @friend http://x.example", i == 7 ? "a.jpg,b.jpg" : "");
		}
		MomentsActivity moments = Moments.open(main);
		final ListView list = (ListView) moments.findViewById(R.id.moments_lv_frends);
		// Five of the seven posts make up the first page.
		Adapter rows = Moments.rows(moments, 5);
		GoodsEntity top = (GoodsEntity) rows.getItem(0);
		assertTrue(top.content.startsWith("mood 7"));
		assertEquals(2, top.photos.size());
		// The poster's phone number is expected to be shown as the name.
		assertTrue(AppDriver.texts(moments).containsAll(java.util.Arrays.asList("13800040001", "刚刚", "99", "评论", "赞")));
		View pull = moments.findViewById(R.id.pullToRefreshLayout);

		Moments.post("mood 8", "");
		Moments.post("mood 9", "a.jpg,b.jpg");
		Moments.drag(pull, 400);
		assertTrue(AppDriver.waitFor(() -> ((GoodsEntity) rows.getItem(0)).content.equals("mood 9"), 5000));
		assertEquals("mood 8", ((GoodsEntity) rows.getItem(1)).content);
		// The list must be back at rest before the next drag.
		assertTrue(AppDriver.waitFor(() -> list.getTranslationY() == 0, 5000));
		Moments.post("mood 10", "");
		Moments.drag(pull, 400);
		assertTrue(AppDriver.waitFor(() -> ((GoodsEntity) rows.getItem(0)).content.equals("mood 10"), 5000));
		// 5 first-page rows, plus 2, plus 1 make 8.
		assertEquals(8, rows.getCount());
		assertTrue(AppDriver.waitFor(() -> list.getTranslationY() == 0, 5000));
		list.setSelection(rows.getCount() - 1);
		AppDriver.idle();
		Moments.drag(pull, -400);
		assertTrue(AppDriver.waitFor(() -> rows.getCount() == 10, 5000));
		// Ten rows run from mood 10 down to mood 1. The trailing space keeps "mood 10" from also
		// matching.
		assertTrue(((GoodsEntity) rows.getItem(9)).content.startsWith("mood 1 "));

		// getChildAt counts from the first visible row, so the list goes back to the top for child
		// 0 to be item 0.
		list.setSelection(0);
		AppDriver.idle();
		View row = Moments.row(moments, 0);
		list.performItemClick(row, 0, 0);
		Intent detail = Moments.started();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("fromCircle", detail.getStringExtra("from"));
		// The entity keeps its id as a string, so it is parsed to compare with the int extra.
		assertEquals(Integer.parseInt(((GoodsEntity) rows.getItem(0)).id), detail.getIntExtra("circleId", 0));
		row.findViewById(R.id.iv_home_headimage).performClick();
		Intent face = Moments.started();
		assertEquals(PersonalHomePagerActivity.class.getName(), face.getComponent().getClassName());
		assertEquals("13800040001", face.getStringExtra("name"));
		// Row 1 is mood 9, which has two photos; grid child 1 is its second one.
		row = Moments.row(moments, 1);
		((android.view.ViewGroup) row.findViewById(R.id.detail_gv_frendimages)).getChildAt(1).performClick();
		Intent photo = Moments.started();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
	}
}
