/*
 * Checks that the comment button on a moments row depends on the post's comment count. With no
 * comments it opens the composer for that circleId. Sending "nice" finishes the composer with a
 * success toast. After the list is reopened, the post shows one comment, and the same button asks
 * for GoodsDetailActivity in COMMENT state for the same post.
 */
package com.calnevan.share.moments;

import com.calnevan.share.ui.MainActivity;

import android.widget.Adapter;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.ui.MomentsActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Test
	public void aPostWithoutCommentsOpensTheComposerAndOneWithCommentsTheDetail() throws Exception {
		MainActivity main = Moments.main("13800040031");
		Moments.post("newer", "");
		MomentsActivity moments = Moments.open(main);
		Adapter rows = Moments.rows(moments, 1);
		// The entity id is a string, so it is parsed to compare with the int extras.
		int newer = Integer.parseInt(((GoodsEntity) rows.getItem(0)).id);

		Moments.row(moments, 0).findViewById(R.id.home_commemt).performClick();
		StateTransCommActivity composer = AppDriver.next(1000);
		assertEquals(newer, composer.getIntent().getIntExtra("circleId", 0));
		((EditText) composer.findViewById(R.id.transmit_et_content)).setText("nice");
		composer.findViewById(R.id.title_bar_action_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> composer.isFinishing(), 5000));
		assertEquals("朋友圈评论成功", ShadowToast.getTextOfLatestToast());

		// The first list is closed and a new one opened from main, so the comment count is loaded
		// fresh.
		moments.finish();
		main.findViewById(R.id.home_moments).performClick();
		MomentsActivity again = AppDriver.next(1000);
		Adapter rows2 = Moments.rows(again, 1);
		assertEquals("1", ((GoodsEntity) rows2.getItem(0)).nComment);
		Moments.row(again, 0).findViewById(R.id.home_commemt).performClick();
		Intent detail = Moments.started();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(GoodsDetailActivity.COMMENT, detail.getStringExtra("state"));
		assertEquals(newer, detail.getIntExtra("circleId", 0));
	}
}
