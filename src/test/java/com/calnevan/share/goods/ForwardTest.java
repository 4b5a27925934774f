/*
 * Tests forwarding in two ways. A share forwarded through the composer in its forward mode then
 * shows on the forwards page of the share's detail. A circle post with nine forwards shows eight
 * on its forwards page and the ninth after a pull up. Users, shares and forwards are set up
 * through the backend, with ids read back from newest-first lists.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.domain.CircleTransmit;
import com.calnevan.share.event.GoodsEntity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

	@Test
	public void forwardsAShareWhichTheDetailForwardsPageLists() throws Exception {
		String owner = Goods.sid("13800035050");
		int id = Goods.publish(owner, "a sofa");
		// The poster's user id, taken from the owner's newest share, goes into the entity.
		String poster = Goods.mine(owner).getJSONObject(0).getString("userId");
		Goods.sid("13800035051");
		Goods.main("13800035051");
		// No screen starts the forward mode: the host starts it with the extras that it reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StateTransCommActivity.class);
		intent.putExtra(StateTransCommActivity.STATE, StateTransCommActivity.TRANSMIT);
		intent.putExtra(StateTransCommActivity.FROM, "fromHome");
		// The share id and poster go in as strings among fixed field values. The screen shows the
		// entity's content "a sofa", which is checked next.
		intent.putExtra("userEntity", new GoodsEntity("", "a sofa", "北京市", "", "", "", "" + id, poster, "0", "0", "0", "1", "1", "1", "0",
				"1", "0", "", java.util.Arrays.asList("p1.jpg"), "p1.jpg"));
		StateTransCommActivity forward = AppDriver.start(intent);
		assertTrue(AppDriver.texts(forward).contains("a sofa"));
		((TextView) forward.findViewById(R.id.transmit_et_content)).setText("look at this");
		forward.findViewById(R.id.title_bar_action_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> forward.isFinishing(), 10000));
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

		// The detail is opened after the forward, so its forwards page loads it.
		GoodsDetailActivity detail = DetailTest.open(id, 1);
		((android.support.v4.view.ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2, false); // the forwards page
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("look at this"), 10000));
	}

	/** A circle post with more forwards than one page: pulling up its forwards page loads the next one. */
	@Test
	public void aCirclePostsForwardsPageLoadsTheNextPage() throws Exception {
		// Registers and logs in on the backend, returning the reply's uid and sid.
		JSONObject me = Goods.user("13800092002");
		String sid = me.getString("sid");
		AppDriver.post("{\"op\":301,\"sid\":\"" + sid + "\",\"content\":{\"content\":\"a lake\"}}");
		// The id of this user's newest circle item is dataId of item 0, since the list is newest
		// first.
		int circleId = JSONObject.parseObject(AppDriver.post("{\"op\":364,\"sid\":\"" + sid + "\",\"uid\":" + me.getIntValue("uid")
				+ ",\"ps\":8,\"pt\":\"gt\",\"pv\":0,\"po\":\"desc\"}")).getJSONArray("data").getJSONObject(0).getIntValue("dataId");
		for (int i = 1; i <= 9; i++) { // one more than the 8 a page asks for
			AppDriver.post("{\"op\":331,\"sid\":\"" + sid + "\",\"content\":{\"circleId\":\"" + circleId + "\",\"content\":\"forward " + i + "\"}}");
		}
		Goods.main("13800092002");
		// Opened as from the circle, with circleId in place of shareId.
		GoodsDetailActivity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
				.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMCIRCLE).putExtra("circleId", circleId).putExtra("userId", me.getIntValue("uid")));
		((ViewPager) detail.findViewById(R.id.id_stickynavlayout_viewpager)).setCurrentItem(2, false); // the forwards page
		ListView list = (ListView) detail.getFragmentCache(2).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		// 8 rows is one page.
		assertTrue(AppDriver.waitFor(() -> list.getCount() == 8, 10000));
		list.setSelection(7); // scrolled to the last row
		AppDriver.pull(detail.getFragmentCache(2).getView().findViewById(R.id.pullToRefreshLayout), -300);
		// The added row is "forward 1", the oldest, because pages run newest first.
		assertTrue(AppDriver.waitFor(() -> list.getCount() == 9 && ((CircleTransmit) list.getItemAtPosition(8)).content.equals("forward 1"), 10000));
	}
}
