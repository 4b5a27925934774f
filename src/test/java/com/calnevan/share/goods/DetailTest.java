/*
 * Opens a share's detail screen the way the home list does, and checks what it shows, how praise
 * toggles, and how the praise list pages. The other goods tests share open and the static events
 * list. onEvent fills that list with each ShareEvent the detail posts while an instance is
 * registered on EventBus. Each test first sets up shares, comments and praises through the
 * backend, then starts the app and drives the screen.
 */
package com.calnevan.share.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.event.ShareEvent;
import com.calnevan.share.ui.myself.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** The detail screen of a share, opened with the extras the home list gives it. */
	public static GoodsDetailActivity open(int shareId, int userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		intent.putExtra(GoodsDetailActivity.FROM, GoodsDetailActivity.FROMHOME);
		intent.putExtra("userId", userId);
		intent.putExtra("shareId", shareId);
		final GoodsDetailActivity detail = AppDriver.start(intent);
		assertTrue(AppDriver.waitFor(() -> detail.goodsDetailInfo != null, 10000));
		return detail;
	}

	/**
	 * The list is static, so a test that registers another DetailTest instance, as
	 * CircleDetailTest does, reads the same list. Callers clear it after registering.
	 */
	public static final java.util.List<ShareEvent> events = new java.util.ArrayList<ShareEvent>();

	/**
	 * greenrobot EventBus finds this method by its onEvent name and calls it for each ShareEvent
	 * posted while the instance is registered.
	 */
	public void onEvent(ShareEvent e) {
		events.add(e);
	}

	@Test
	public void showsTheShareAndTogglesPraiseIntoThePraiseList() throws Exception {
		String owner = Goods.sid("13800030010");
		int id = Goods.publish(owner, "a wooden train");
		AppDriver.post("{\"op\":113,\"sid\":\"" + owner + "\",\"content\":{\"shareId\":" + id + ",\"content\":\"look\"}}");
		String praiser = Goods.sid("13800030012");
		// A second share with a comment by the owner and a praise by another user, to be viewed
		// while logged out.
		int other = Goods.publish(owner, "a kite");
		CommentListTest.comment(owner, other, "still for sale");
		AppDriver.post("{\"op\":112,\"sid\":\"" + praiser + "\",\"shareId\":" + other + ",\"userId\":1}");
		Goods.sid("13800030011");
		// main(null) starts the app without logging in.
		Goods.main(null);
		GoodsDetailActivity guest = open(other, 1); // logged out: the praise and comments pages too
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(guest).containsAll(java.util.Arrays.asList("13800030012", "still for sale")), 10000));
		guest.finish();
		AppDriver.login("13800030011", "pw");
		final GoodsDetailActivity detail = open(id, 1);
		assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("a wooden train"));
		assertTrue(AppDriver.texts(detail).contains("13800030010"));
		// p1.jpg is the photo that Goods.publish always sends.
		assertEquals("p1.jpg", detail.goodsDetailInfo.photos.get(0));
		// The tab label has no number while nothing is praised. CircleDetailTest sees the same
		// label with a count appended.
		assertEquals("点赞", ((TextView) detail.findViewById(R.id.details_rb_great)).getText().toString());
		// The other user's praise shows only after a pull-to-refresh.
		AppDriver.post("{\"op\":112,\"sid\":\"" + praiser + "\",\"userId\":1,\"shareId\":" + id + "}");
		AppDriver.pull(detail.findViewById(R.id.pullToRefreshLayout), 300);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("13800030012"), 10000));

		EventBus.getDefault().register(this);
		events.clear();
		detail.findViewById(R.id.details_rl_great).performClick();
		// Checked without waiting: the label changes as soon as the button is clicked.
		assertEquals("已赞", ((TextView) detail.findViewById(R.id.moments_tv_great_count)).getText().toString());
		assertTrue(AppDriver.waitFor(() -> events.size() == 1, 10000));
		// The event marks a praise made from the home list for this share's id.
		assertTrue(events.get(0).isPaise && events.get(0).isFromHome && events.get(0).praiseId == id);
		// A fresh detail whose praise list must now include the logged-in user's phone.
		final GoodsDetailActivity again = open(id, 1);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(again).contains("13800030011"), 10000));
		again.finish();

		detail.findViewById(R.id.details_rl_great).performClick();
		assertTrue(AppDriver.waitFor(() -> events.size() == 2, 10000));
		EventBus.getDefault().unregister(this);
		assertTrue(!events.get(1).isPaise);
		// After the second click the label goes back to the unpraised text.
		assertEquals("赞", ((TextView) detail.findViewById(R.id.moments_tv_great_count)).getText().toString());
	}

	@Test
	public void aRefreshWithNothingNewerKeepsTheOlderPraisesLoadable() throws Exception {
		int id = Goods.publish(Goods.sid("13800031000"), "a rocking horse");
		for (int i = 1; i <= 9; i++) { // a page of 8 praises, and one older
			AppDriver.post("{\"op\":112,\"sid\":\"" + Goods.sid("1380003100" + i) + "\",\"userId\":1,\"shareId\":" + id + "}");
		}
		Goods.main(null);
		GoodsDetailActivity detail = open(id, 1);
		ListView praises = (ListView) detail.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// A full page of 8 rows, plus any header views the list has.
		int page = praises.getHeaderViewsCount() + 8;
		assertTrue(AppDriver.waitFor(() -> praises.getCount() == page, 10000));
		AppDriver.pull(detail.findViewById(R.id.pullToRefreshLayout), 300);
		// The condition never holds, so this is a 1.5 s pause that lets the refresh finish. A
		// refresh with nothing newer must not stop the older page from loading.
		AppDriver.waitFor(() -> false, 1500);
		// Selecting the last row puts the list at its end, so the pull up can load more.
		praises.setSelection(praises.getCount() - 1);
		AppDriver.idle();
		AppDriver.pull((View) praises.getParent(), -300);
		// The ninth, oldest praise is added after the page.
		assertTrue(AppDriver.waitFor(() -> praises.getCount() == page + 1, 10000));
	}
}
