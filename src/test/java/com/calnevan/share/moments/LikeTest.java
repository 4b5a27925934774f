/*
 * Checks liking a moments post. Each tap on the like button changes the count text at once. The
 * like is then expected in the local praise table, read by praised, and on the backend, read by
 * backendPraises with op 352. A praise ShareEvent posted on the EventBus is expected to update the
 * matching row while the list is scrolled.
 */
package com.calnevan.share.moments;

import com.calnevan.share.ui.MainActivity;

import android.widget.Adapter;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.commondb.Confige;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.ui.MomentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LikeTest {

	@Test
	public void likeAndUnlikeReachTheBackendAndTheLocalTableAndPraiseEventsAreMirrored() throws Exception {
		MainActivity main = Moments.main("13800040011");
		for (int i = 1; i <= 4; i++) {
			Moments.post("earlier " + i, "");
		}
		Moments.post("like me", "");
		MomentsActivity moments = Moments.open(main);
		Adapter rows = Moments.rows(moments, 5);
		// The last post sent, "like me", is the newest and sits at row 0.
		final int id = Integer.parseInt(((GoodsEntity) rows.getItem(0)).id);
		View row = Moments.row(moments, 0);
		final TextView count = (TextView) row.findViewById(R.id.tv_great_count);

		row.findViewById(R.id.home_great).performClick();
		assertEquals("1", count.getText().toString());
		// The local table is written later than the text, hence the wait.
		assertTrue(AppDriver.waitFor(() -> praised(moments, id) == 1, 5000));
		assertEquals(1, backendPraises(id));

		row.findViewById(R.id.home_great).performClick();
		assertEquals("0", count.getText().toString());
		assertTrue(AppDriver.waitFor(() -> praised(moments, id) == 0, 5000));
		assertEquals(0, backendPraises(id));

		// the detail screen posts this when a circle post is praised there, here with the list scrolled
		ListView list = (ListView) moments.findViewById(R.id.moments_lv_frends);
		// After scrolling, item 4's view is child 4 minus the first visible position; with
		// position 2 first, it is child 2.
		list.setSelection(4);
		AppDriver.idle();
		assertTrue(list.getFirstVisiblePosition() > 0);
		ShareEvent event = new ShareEvent(0);
		event.event_type = 1;
		event.praiseId = Integer.parseInt(((GoodsEntity) rows.getItem(4)).id);
		event.isPaise = true;
		EventBus.getDefault().post(event);
		AppDriver.idle();
		View earliest = list.getChildAt(4 - list.getFirstVisiblePosition());
		assertEquals("1", ((TextView) earliest.findViewById(R.id.tv_great_count)).getText().toString());
	}

	/**
	 * Reads ispraise for the post's dataId from the local provider. Only the first matching row is
	 * used, and -1 means no row.
	 */
	static int praised(MomentsActivity moments, int id) {
		Cursor c = moments.getContentResolver().query(Confige.CPRAISE_URI, new String[] { "ispraise" }, "dataId=?", new String[] { "" + id }, null);
		int praised = c.moveToNext() ? c.getInt(0) : -1;
		c.close();
		return praised;
	}

	/**
	 * Builds the op 352 request by hand with the current sid. The response's data field is read as
	 * text and parsed again to get nPraise.
	 */
	static int backendPraises(int id) throws Exception {
		String q = "{\"op\":352,\"sid\":\"" + com.calnevan.share.CustomApplication.getInstance().sSid + "\",\"circleId\":" + id + "}";
		return JSONObject.parseObject(JSONObject.parseObject(AppDriver.post(q)).getString("data")).getIntValue("nPraise");
	}
}
