/*
 * Tests the detail screen of a circle post from end to end. A post made through the backend is
 * opened from the circle list. It is then praised and unpraised through the detail button and
 * praised by another user. It gets comments both through the backend and through the composer, and
 * the composer's comment is deleted from its dialog. Praise toggles are seen as ShareEvent posts
 * on EventBus, which a DetailTest instance collects into the static DetailTest.events list. Each
 * check of stored state reopens the detail from the same intent.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.pager.fragment.GreatPagerFragment;
import com.calnevan.share.ui.MomentsActivity;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CircleDetailTest {

	/** A circle post opened from its row in the circle list: shown, praised, unpraised, commented, comment deleted. */
	@Test
	public void aCirclePostOpensTheDetailWithItsPraiseAndCommentLists() throws Exception {
		// Registers the phone on the backend, so that main can log it in through the app.
		Goods.sid("13800038011");
		Goods.main("13800038011").findViewById(R.id.home_moments).performClick();
		// Posts with the app's sid after login, so the post belongs to the logged-in user and
		// shows in their circle list.
		AppDriver.post("{\"op\":301,\"sid\":\"" + CustomApplication.getInstance().sSid + "\",\"content\":{\"content\":\"a sunny walk\",\"photos\":\"c1.jpg\",\"visibleType\":1}}");
		MomentsActivity moments = AppDriver.next(1000);
		ListView rows = (ListView) moments.findViewById(R.id.moments_lv_frends);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(moments).contains("a sunny walk"), 10000));
		// The post just made is expected in the first row.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		GoodsDetailActivity detail = AppDriver.next(1000);
		// circleDetail is set once the detail has loaded, so later text checks see its content and
		// the poster's phone.
		assertTrue(AppDriver.waitFor(() -> detail.circleDetail != null, 10000));
		assertTrue(AppDriver.texts(detail).containsAll(java.util.Arrays.asList("a sunny walk", "13800038011")));

		// The instance is only a subscriber, and its onEvent adds to the static list. The list is
		// cleared after registering so that events from earlier tests do not count.
		DetailTest events = new DetailTest();
		EventBus.getDefault().register(events);
		DetailTest.events.clear();
		detail.findViewById(R.id.details_rl_great).performClick();
		assertTrue(AppDriver.waitFor(() -> DetailTest.events.size() == 1, 10000));
		// isFromHome is false because this detail was opened from the circle list and not from the
		// home list.
		assertTrue(DetailTest.events.get(0).isPaise && !DetailTest.events.get(0).isFromHome);
		// A new detail from the same intent loads the praise list again from the server.
		GoodsDetailActivity again = AppDriver.start(detail.getIntent());
		// Fragment 0 is the praise page.
		GreatPagerFragment praises = (GreatPagerFragment) again.getFragmentCache(0);
		assertTrue(AppDriver.waitFor(() -> praises.circlePraiseInfos.size() == 1, 10000));
		assertEquals("已赞", ((TextView) again.findViewById(R.id.moments_tv_great_count)).getText().toString());
		// it opens on the praise page with that tab marked, and the tab counts the praise with no forwards
		RadioButton tab = (RadioButton) again.findViewById(R.id.details_rb_great);
		assertTrue(tab.isChecked());
		assertTrue(AppDriver.waitFor(() -> "点赞1".equals(tab.getText().toString()), 5000));
		// someone else praises it: pulling the detail down adds only that praise to the list
		AppDriver.post("{\"op\":321,\"sid\":\"" + Goods.sid("13800092001") + "\",\"circleId\":" + detail.circleId + "}");
		// A positive pull refreshes from the top. The negative pulls in the other tests load more
		// from the bottom instead.
		AppDriver.pull(again.findViewById(R.id.pullToRefreshLayout), 300);
		AppDriver.waitFor(() -> praises.circlePraiseInfos.size() > 1, 10000);
		// Exactly 2: the refresh adds the other user's praise without repeating the one already
		// listed.
		assertEquals(2, praises.circlePraiseInfos.size());
		again.findViewById(R.id.details_rl_great).performClick();
		// A second click unpraises. It posts a second event, and the list drops back to the other
		// user's single praise.
		assertTrue(AppDriver.waitFor(() -> DetailTest.events.size() == 2 && praises.circlePraiseInfos.size() == 1, 10000));
		// Unregistering keeps later tests from adding to the shared list.
		EventBus.getDefault().unregister(events);

		String sid = CustomApplication.getInstance().sSid;
		// Two comments made through the backend with the app's sid, in this order.
		for (String text : new String[] { "so green", "so bright" }) {
			AppDriver.post("{\"op\":311,\"sid\":\"" + sid + "\",\"content\":{\"circleId\":" + detail.circleId + ",\"content\":\"" + text + "\"}}");
		}
		// Comments come back newest first (po desc), so item 0 is "so bright", the later of the
		// two.
		String comments = AppDriver.post("{\"op\":361,\"sid\":\"" + sid + "\",\"circleId\":" + detail.circleId + ",\"ps\":8,\"pt\":\"gt\",\"pv\":0,\"po\":\"desc\"}");
		int bright = com.alibaba.fastjson.JSONObject.parseObject(comments).getJSONArray("data").getJSONObject(0).getIntValue("commentId");
		// Acts on "so bright" only. That row is the one that shows the count 1 at the end.
		AppDriver.post("{\"op\":323,\"sid\":\"" + sid + "\",\"circleId\":" + detail.circleId + ",\"commentId\":" + bright + "}");
		again.findViewById(R.id.details_rl_comment).performClick();
		StateTransCommActivity comment = AppDriver.next(1000);
		((TextView) comment.findViewById(R.id.transmit_et_content)).setText("lovely light");
		comment.findViewById(R.id.title_bar_action_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> comment.isFinishing(), 10000));
		assertEquals("朋友圈评论成功", ShadowToast.getTextOfLatestToast());
		GoodsDetailActivity third = AppDriver.start(detail.getIntent());
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(third).contains("lovely light"), 10000));
		// Fragment 1 is the comments page. Row 0 is the newest comment, which is the one just
		// typed.
		ListView list = (ListView) third.getFragmentCache(1).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		String time = ((TextView) list.getChildAt(0).findViewById(R.id.comment_tv_time)).getText().toString();
		assertTrue(time, time.matches("刚刚|\\d+分钟前")); // a time ago, not a date: timeIn in the unit that its reader takes
		// The dialog opened from the user's own comment offers comment_tv_report, and clicking it
		// removes the comment, as the wait below checks.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_tv_report).performClick();
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(third).contains("lovely light"), 10000));
		// the rows move up: the unpraised one is drawn in the row that showed the praise
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.comment_tv_great_count)).getText().toString());
		assertEquals("赞", ((TextView) list.getChildAt(1).findViewById(R.id.comment_tv_great_count)).getText().toString());
	}
}
