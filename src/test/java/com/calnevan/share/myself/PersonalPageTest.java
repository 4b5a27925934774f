/*
 * Tests another user's personal home page. It covers the goods and circle tabs, praise toggling,
 * and the follow, report and chat buttons. It also checks how a praise made in a detail screen
 * reaches the row it came from, and what a viewer without a login sees. Content is seeded straight
 * into the backend under the owner's session, op 101 for goods and op 301 for circle posts. The
 * viewer logs in through Myself.tab before the page opens.
 */
package com.calnevan.share.myself;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.ui.*;
import com.calnevan.share.ui.myself.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

	/**
	 * The page takes the owner's uid and name as extras.
	 */
	static PersonalHomePagerActivity open(int uid, String name) throws Exception {
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class).putExtra("uid", uid).putExtra("name", name));
	}

	/** A tab's list, once the tab has loaded its first row. */
	static ListView list(PersonalHomePagerActivity page, int tab) throws Exception {
		// A one-slot array lets the polling lambda hand out the list, since a lambda can only
		// capture effectively final locals.
		ListView[] list = new ListView[1];
		// The fragment is fetched again on each poll, and the assignment inside the condition
		// keeps the list found by the poll that succeeds.
		assertTrue(AppDriver.waitFor(() -> page.getFragmentCache(tab).getView() != null
				&& (list[0] = (ListView) page.getFragmentCache(tab).getView().findViewById(R.id.id_stickynavlayout_innerscrollview)).getAdapter().getCount() > 0
				&& list[0].getAdapter().getItem(0) != null, 5000)); // not just the loading footer
		return list[0];
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsPraiseCircleTabFollowReportAndChat() throws Exception {
		String sid = PeopleTest.sid("13800065011");
		int owner = PeopleTest.uid(sid);
		// An op 101 entry with cityValue and typeValue is what appears on tab 0.
		AppDriver.post("{op:101,sid:'" + sid + "',content:{content:'旧自行车',cityValue:131,typeValue:1,photos:'',nPic:0}}");
		AppDriver.post("{op:301,sid:'" + sid + "',content:{content:'今天天气好',photos:'',nPic:0,extend:''}}");
		Myself.tab("13800065012");
		PersonalHomePagerActivity page = open(owner, "13800065011");
		ListView list = list(page, 0);
		android.view.View goods = list.getAdapter().getView(0, null, list);
		String id = ((com.calnevan.share.event.GoodsEntity) list.getAdapter().getItem(0)).id;
		assertEquals("旧自行车", text(goods, R.id.detail_tv_frend_sharecontent));
		for (int praises : new int[] { 1, 0 }) { // a tap praises, the next takes it back: the local table says which
			goods.findViewById(R.id.home_great).performClick();
			// Praise state is read back through op 151 by share id: 1 after the first tap, 0 after
			// the second.
			assertTrue(AppDriver.waitFor(() -> JSONObject.parseObject(AppDriver.post("{op:151,shareId:" + id + "}")).getJSONObject("data").getIntValue("nPraise") == praises, 5000));
		}

		// Switches to tab 1, the circle posts.
		page.findViewById(R.id.ll_personal_home_page).performClick();
		list = list(page, 1);
		assertEquals("今天天气好", text(list.getAdapter().getView(0, null, list), R.id.detail_tv_frend_sharecontent));

		page.findViewById(R.id.rl_attention).performClick();
		// Follow state is read from the page's decor view, waiting for the label to change.
		assertTrue(AppDriver.waitFor(() -> "已关注".equals(text(page.getWindow().getDecorView(), R.id.Rl_tv_attention)), 5000));
		page.findViewById(R.id.tv_report).performClick();
		// The report screen gets the owner's uid as its "id" extra.
		assertEquals(owner, AppDriver.<DetailReportActivity>next(1000).getIntent().getIntExtra("id", 0));
		page.findViewById(R.id.rl_chat).performClick();
		assertEquals(ChatActivity.FROM_PERSONAL_HOME, org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getStringExtra(ChatActivity.FROM));
	}

	@Test
	public void aPraiseInADetailReachesItsRowWhereverTheListIsScrolled() throws Exception {
		String sid = PeopleTest.sid("13800065031");
		int owner = PeopleTest.uid(sid);
		for (int i = 0; i < 8; i++) { // a page of 8, of which 2 rows are in view
			AppDriver.post("{op:101,sid:'" + sid + "',content:{content:'goods " + i + "',cityValue:131,typeValue:1,photos:'',nPic:0}}");
			AppDriver.post("{op:301,sid:'" + sid + "',content:{content:'post " + i + "',photos:'',nPic:0,extend:''}}");
		}
		Myself.tab("13800065032");
		PersonalHomePagerActivity page = open(owner, "13800065031");
		// the oldest goods, out of view at the bottom, is praised in a detail opened elsewhere
		com.calnevan.share.event.GoodsEntity oldest = (com.calnevan.share.event.GoodsEntity) list(page, 0).getAdapter().getItem(7);
		// The oldest goods is item 7, outside the two rows in view; its detail is opened on its
		// own and praised there.
		com.calnevan.share.goods.DetailTest.open(Integer.valueOf(oldest.id), owner).findViewById(R.id.details_rl_great).performClick();
		// Reads the entity object held by the adapter, so this passes only if the praise reaches
		// that same object.
		assertTrue(AppDriver.waitFor(() -> "1".equals(oldest.nPraise), 5000));

		// a post tapped further down the scrolled circle list is praised in its detail
		page.findViewById(R.id.ll_personal_home_page).performClick();
		ListView posts = list(page, 1);
		posts.setSelection(5);
		AppDriver.idle();
		// After setSelection(5), item 6 is child 6 minus the first visible position; if that
		// position is 5, it is child 1.
		android.view.View row = posts.getChildAt(6 - posts.getFirstVisiblePosition());
		posts.performItemClick(row, 6, 0);
		GoodsDetailActivity detail = AppDriver.next(1000);
		// The praise tap waits until the detail's circleDetail has loaded.
		assertTrue(AppDriver.waitFor(() -> detail.circleDetail != null, 10000));
		detail.findViewById(R.id.details_rl_great).performClick();
		// The count is read from the very row view that was clicked, so the praise must reach that
		// view.
		assertTrue(AppDriver.waitFor(() -> "1".equals(text(row, R.id.tv_great_count)), 5000));
	}

	@Test
	public void loggedOutViewerIsAskedToLogIn() throws Exception {
		// Unlike the other tests, no viewer logs in through Myself before the page opens.
		open(PeopleTest.uid(PeopleTest.sid("13800065013")), "13800065013");
		// the loading dialog comes first, the login notice once the page's request is answered
		assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_login_notice) != null
				&& "请先登录".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_no_login_notice)), 5000));
	}
}
