/*
 * Drives the Myself screens that list a user's goods. Received gifts are confirmed with a star
 * rating, published goods are deleted, given goods show their rating, and a session ended
 * elsewhere sends the user to login. gift sets up each gift on the backend by publishing as the
 * giver and giving to the taker. row finds a list's first row once it shows the given text.
 * receive walks that row through EvaluateActivity and hands the result back to the list screen.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.mygoods.ui.RecvGoodsActivity;
import com.calnevan.share.mygoods.ui.SendGoodsActivity;
import com.calnevan.share.mygoods.ui.ShareGoodsActivity;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.myself.EvaluateActivity;
import com.calnevan.share.ui.myself.MyGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGoodsTest {

	/** MainActivity on the Myself tab, logged in as phone. */
	static MainActivity myself(String phone) throws Exception {
		AppDriver.login(phone, "pw");
		MainActivity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		return main;
	}

	/**
	 * Runs the main looper for 1 s, then waits for the first row under screen to show text. The
	 * null checks let the wait pass over a row that is not drawn yet or that lacks the content
	 * view.
	 */
	public static View row(android.view.View screen, String text) throws Exception {
		ListView lv = (ListView) screen.findViewById(R.id.id_stickynavlayout_innerscrollview);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(AppDriver.waitFor(() -> lv.getChildAt(0) != null && lv.getChildAt(0).findViewById(R.id.goods_recieve_tv_content) != null
				&& text.equals(((TextView) lv.getChildAt(0).findViewById(R.id.goods_recieve_tv_content)).getText().toString()), 10000));
		return lv.getChildAt(0);
	}

	/** A given share (gift), received by the taker through the given screen's confirm and EvaluateActivity. */
	public static void receive(android.app.Activity screen, View row, int stars) throws Exception {
		row.findViewById(R.id.goods_recieve_btn_confirm).performClick();
		EvaluateActivity evaluate = AppDriver.next(1000);
		evaluate.findViewById(R.id.btn_ok).performClick();
		// OK with no stars is refused with this toast. The rating is then set and OK is pressed
		// again.
		assertEquals("您还没有评星哟", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.rating_bar)).setRating(stars);
		evaluate.findViewById(R.id.btn_ok).performClick();
		assertTrue(AppDriver.waitFor(() -> evaluate.isFinishing(), 10000));
		assertEquals("物品收取成功!", ShadowToast.getTextOfLatestToast());
		AppDriver.deliverResult(screen, evaluate);
		assertEquals(View.GONE, row.findViewById(R.id.goods_recieve_btn_confirm).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.goods_recieve_tv_recieved).getVisibility());
	}

	/**
	 * Registers and logs in both users, publishes as the giver and gives the share to the taker.
	 * It returns the taker's login data with shareId added.
	 */
	static JSONObject gift(String giver, String taker, String text) throws Exception {
		JSONObject g = Goods.user(giver), t = Goods.user(taker);
		int id = Goods.publish(g.getString("sid"), text);
		Goods.give(g.getString("sid"), id, t.getIntValue("uid"));
		t.put("shareId", id);
		return t;
	}

	@Test
	public void receivesAGivenShareWithStarsAndTheRowUpdates() throws Exception {
		gift("13800035001", "13800035002", "a red scarf");
		myself("13800035002").findViewById(R.id.btn_my_goods_recv).performClick();
		RecvGoodsActivity recv = AppDriver.next(1000);
		receive(recv, row(recv.getWindow().getDecorView(), "a red scarf"), 4);
		((ListView) recv.findViewById(R.id.id_stickynavlayout_innerscrollview)).invalidateViews(); // the rows are bound again, as a scroll does
		// row finds the row again after the rebind. The hidden button and the received label must
		// survive it.
		View again = row(recv.getWindow().getDecorView(), "a red scarf");
		assertEquals(View.GONE, again.findViewById(R.id.goods_recieve_btn_confirm).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.goods_recieve_tv_recieved).getVisibility());
	}

	@Test
	public void theNotificationScreensReceiveOnTheThirdPageAndDeleteOnTheFirst() throws Exception {
		gift("13800035006", "13800035007", "a blue kite");
		AppDriver.login("13800035007", "pw");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGoodsActivity.class); // as MsgFragment builds it
		intent.putExtra(MyGoodsActivity.TYPE, MyGoodsActivity.RECIEVE);
		MyGoodsActivity goods = AppDriver.start(intent);
		// Index 2, the third page, holds the received list.
		receive(goods, row(goods.getFragmentCache(2).getView(), "a blue kite"), 5);
		goods.findViewById(R.id.goods_tv_publish).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Nothing is published yet, so the publish page shows its empty text.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(goods).contains("你还没有发布过物品哟"), 10000));

		// the good is listed once, and with no Myself tab having stored the user a delete takes it off
		Goods.publish(com.calnevan.share.CustomApplication.getInstance().sSid, "a green cup");
		goods.finish();
		// The screen is started again so that its published page loads the new good.
		MyGoodsActivity again = AppDriver.start(intent);
		again.findViewById(R.id.goods_tv_publish).performClick();
		AppDriver.idle();
		ListView published = (ListView) again.getFragmentCache(0).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		// One row with a confirm button, which deletes on this page.
		assertTrue(AppDriver.waitFor(() -> published.getChildCount() == 1 && published.getChildAt(0).findViewById(R.id.goods_recieve_btn_confirm) != null, 10000));
		published.getChildAt(0).findViewById(R.id.goods_recieve_btn_confirm).performClick();
		assertTrue(AppDriver.waitFor(() -> published.getChildCount() == 0, 10000));
	}

	@Test
	public void listsPublishedAndGivenGoodsWithDelete() throws Exception {
		JSONObject taker = gift("13800035004", "13800035005", "a red scarf");
		// The taker rates the gift 4 stars on the backend, and the given list shows that rating at
		// the end.
		AppDriver.post("{\"op\":196,\"sid\":\"" + taker.getString("sid") + "\",\"shareId\":" + taker.get("shareId") + ",\"star\":4}");
		MainActivity main = myself("13800035004");
		String sid = com.calnevan.share.CustomApplication.getInstance().sSid;
		Goods.publish(sid, "an old lamp");
		main.findViewById(R.id.btn_my_goods_share).performClick();
		SendGoodsActivity send = AppDriver.next(1000);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(send).containsAll(java.util.Arrays.asList("an old lamp", "a red scarf")), 10000));
		((ListView) send.findViewById(R.id.id_stickynavlayout_innerscrollview)).getChildAt(0).findViewById(R.id.goods_recieve_btn_confirm).performClick();
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(send).contains("an old lamp"), 10000));
		// Only the scarf that was given stays in the owner's list.
		assertEquals(1, Goods.mine(sid).size());

		main.findViewById(R.id.btn_my_goods_send).performClick();
		ShareGoodsActivity given = AppDriver.next(1000);
		AppDriver.waitFor(() -> AppDriver.texts(given).contains("a red scarf"), 10000);
		// The rating bar shows the taker's 4 stars.
		assertEquals(4f, ((RatingBar) given.findViewById(R.id.rating_bar)).getRating(), 0f);
	}

	@Test
	public void aLapsedSessionGoesToLogin() throws Exception {
		Goods.sid("13800035003");
		MainActivity main = myself("13800035003");
		Goods.sid("13800035003"); // a login elsewhere ends the app's session
		main.findViewById(R.id.btn_my_goods_share).performClick();
		SendGoodsActivity send = AppDriver.next(1000);
		// The list screen finishes with this toast, and LoginActivity is the next screen started.
		assertTrue(AppDriver.waitFor(() -> send.isFinishing(), 10000));
		assertEquals("需登录!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.next(1000) instanceof LoginActivity);
	}
}
