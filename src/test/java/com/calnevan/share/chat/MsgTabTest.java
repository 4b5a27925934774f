/*
 * Exercises MainActivity's Msg tab and the screens it opens. Backend notices are made with
 * Peer.post (an op number plus JSON fields) and chats with Peer.send. Tests then wait for rows in
 * the notification table, read through PushTest.rows, and for text on screen. msgTab switches to
 * the tab and returns its list. msgView returns the MsgFragment's own view, because its login and
 * register buttons share ids with the Myself tab and main.findViewById could find those instead.
 * Longer flows (logins, registering, giving, receiving, detail pages) come from helpers of the
 * other test classes.
 */
package com.calnevan.share.chat;

import static com.calnevan.share.chat.ChatTest.loginAndListen;
import static com.calnevan.share.chat.PushTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.accounts.Accounts;
import com.calnevan.share.accounts.RegisterTest;
import com.calnevan.share.goods.DetailTest;
import com.calnevan.share.goods.GiveTest;
import com.calnevan.share.goods.MyGoodsTest;
import com.calnevan.share.ui.LoginActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.RegisterComActivity;
import com.calnevan.share.ui.infomations.AllGreatActivity;
import com.calnevan.share.ui.infomations.CallMeActivity;
import com.calnevan.share.ui.infomations.CallMeSettingActivity;
import com.calnevan.share.ui.infomations.ChattingSettingActivity;
import com.calnevan.share.ui.infomations.CommentActivity;
import com.calnevan.share.ui.infomations.CommentDetailActivity;
import com.calnevan.share.ui.infomations.CommentSettingActivity;
import com.calnevan.share.ui.infomations.GreatSetingActivity;
import com.calnevan.share.ui.infomations.ShareConfirmActivity;
import com.calnevan.share.ui.myself.FansActivty;
import com.calnevan.share.ui.myself.GoodsDetailActivity;
import com.calnevan.share.ui.myself.MyGoodsActivity;
import com.calnevan.share.ui.state.StateTransCommActivity;
import com.calnevan.share.xmpp.XmppNet;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Msg tab: the backend's notices, the comments entry, the logged-out view, the other message screens. */
@RunWith(RobolectricTestRunner.class)
public class MsgTabTest {

	@After
	public void tearDown() {
		// Ends the app's XMPP session after each test, so the next login starts without one.
		XmppNet.logout();
	}

	static ListView msgTab(MainActivity main) {
		// Clicking near_layout selects the Msg tab; idle() lets the switch and its list settle
		// before the list is returned.
		main.findViewById(R.id.near_layout).performClick();
		AppDriver.idle();
		return (ListView) main.findViewById(R.id.infomation_push_lv);
	}

	/** The Msg tab's own view: its 登录 and 注册 have the Myself tab's ids. */
	static View msgView(MainActivity main) {
		// Searches only the fragment manager's current fragments. With no MsgFragment there it
		// returns null, and the caller's findViewById would throw.
		for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof com.calnevan.share.ui.fragment.MsgFragment) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void aFollowRowOpensTheFansMarksReadAndALongPressDeletesIt() throws Exception {
		MainActivity main = loginAndListen("13800050031");
		Peer b = new Peer("13800050032");
		// The list is taken before the notice is posted, so the row must reach it live, not at
		// load time.
		ListView list = msgTab(main); // the row arrives live
		// Per the assertions that follow, this op 82 request produces one type=2 notice whose row
		// reads as a follow of the app user.
		b.post(82, "\"type\":1,\"toUserId\":" + CustomApplication.getInstance().sUid);
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=2") == 1, 10000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("13800050032关注了你"), 10000));
		assertEquals(1, rows("notification", "type=2 and notifacationStatus=0 and fromUserId=" + b.uid));

		// Opening the row must start FansActivty, set the row's status to read (1) and hide its
		// arrow view.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(FansActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, rows("notification", "type=2 and notifacationStatus=1"));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.infomation_item_iv_push_go).getVisibility());

		// Calls the long-click listener directly, then taps delete in the dialog it shows. The
		// table row, the list row and the empty text are all checked afterwards.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.notify_tv_delete).performClick();
		AppDriver.idle();
		assertEquals(0, rows("notification", "type=2"));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(AppDriver.texts(main).contains("当前没有收到任何消息哦"));
	}

	@Test
	public void theCommentsEntryCountsAndListsCommentsOnMyShares() throws Exception {
		MainActivity main = loginAndListen("13800050033");
		int shareId = Peer.publish(CustomApplication.getInstance().getSsid(), "旧书");
		msgTab(main);
		// The comment refers to the share just published, so it counts as a comment on the app
		// user's own share. The badge tv_comment_count must then become visible.
		new Peer("13800050034").post(111, "\"content\":{\"shareId\":" + shareId + ",\"content\":\"能送我吗\"}");
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.tv_comment_count).getVisibility() == View.VISIBLE, 10000));

		main.findViewById(R.id.infomation_rl_comment).performClick();
		CommentActivity comments = AppDriver.next(2000);
		// Advances the main looper 1.1 s so the comments screen's delayed load runs before its
		// texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(comments).contains("能送我吗"), 5000));
		assertTrue(AppDriver.texts(comments).contains("旧书"));
		ListView lv = (ListView) comments.findViewById(R.id.lv_comment);
		// Row positions count the header, so the first comment is at headerCount.
		lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(), 0);
		assertTrue(AppDriver.next(2000) instanceof CommentDetailActivity);
	}

	/** A pull-down puts the newer comments on top, newest first; a pull-up past the last page says there are no more. */
	@Test
	public void theCommentsListRefreshesNewestFirstAndEndsWithNoMore() throws Exception {
		MainActivity main = loginAndListen("13800094003");
		int shareId = Peer.publish(CustomApplication.getInstance().getSsid(), "旧书");
		Peer b = new Peer("13800094004");
		// Five comments exist before the screen opens. The two posted after it opens are only
		// shown after the pull below.
		for (int i = 1; i <= 5; i++) {
			b.post(111, "\"content\":{\"shareId\":" + shareId + ",\"content\":\"第" + i + "条\"}");
		}
		msgTab(main);
		main.findViewById(R.id.infomation_rl_comment).performClick();
		CommentActivity comments = AppDriver.next(2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(comments).contains("第5条"), 5000));
		b.post(111, "\"content\":{\"shareId\":" + shareId + ",\"content\":\"第6条\"}");
		b.post(111, "\"content\":{\"shareId\":" + shareId + ",\"content\":\"第7条\"}");
		AppDriver.pull(comments.findViewById(R.id.pullToRefreshLayout), 300);
		ListView lv = (ListView) comments.findViewById(R.id.lv_comment);
		// Waits until the list holds the header plus all 7 comments.
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == lv.getHeaderViewsCount() + 7, 5000));
		int h = lv.getHeaderViewsCount();
		// getChildAt(h) assumes the list still starts at its first position, so child h is the top
		// comment, i.e. the newest.
		assertEquals("第7条", ((TextView) lv.getChildAt(h).findViewById(R.id.tv_comment_content)).getText().toString());
		assertEquals("第6条", ((TextView) lv.getChildAt(h + 1).findViewById(R.id.tv_comment_content)).getText().toString());

		// Scrolls to the end first, so the upward pull asks for the page after the last one.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		AppDriver.pull(comments.findViewById(R.id.pullToRefreshLayout), -300);
		// This wait's result is ignored; the next line asserts the toast.
		AppDriver.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A gets B's gift and B's receipt of A's gift live; A follows, praises, comments, gives and
	 * receives through the app, and B's Msg tab has those notices at B's next login.
	 */
	@Test
	public void noticesOfOneUsersActsReachTheOtherLiveAndAtTheNextLogin() throws Exception {
		// A is the user the app logs in as first; B stays off the app until its own login later.
		Peer a = new Peer("13800050036"), b = new Peer("13800050037");
		// Two shares of B's (a shelf and a lamp) for A to act on, and one of A's (a book) for A to
		// give to B.
		int shelf = Peer.publish(b.sid, "书架"), lamp = Peer.publish(b.sid, "台灯"), book = Peer.publish(a.sid, "旧书");
		AppDriver.launch();
		AppDriver.next(5000);
		MainActivity main = TwoUsersTest.login("13800050036");
		ListView list = msgTab(main);
		// Per the next assertion, this op 195 request from B gives A the lamp, and the notice
		// shows live.
		b.post(195, "\"shareId\":" + lamp + ",\"userId\":" + a.uid);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("13800050037赠送了你物品"), 10000));
		list.performItemClick(list.getChildAt(0), 0, 0);
		MyGoodsActivity goods = AppDriver.next(2000);
		// Receives the lamp from the list in MyGoodsActivity's fragment 2, using MyGoodsTest's
		// helper.
		MyGoodsTest.receive(goods, MyGoodsTest.row(goods.getFragmentCache(2).getView(), "台灯"), 5);
		ShareConfirmActivity give = GiveTest.confirm(book, b.uid);
		assertTrue(AppDriver.waitFor(give::isFinishing, 10000));
		// B's op 196 request, with star 4 and an empty comment, records B's receipt of the book; A
		// must see it live.
		b.post(196, "\"shareId\":" + book + ",\"userId\":" + a.uid + ",\"star\":4,\"comment\":\"\"");
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("13800050037接收了你的物品"), 10000));

		Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class);
		PersonalHomePagerActivity person = AppDriver.start(page.putExtra("uid", b.uid).putExtra("name", "B"));
		person.findViewById(R.id.rl_attention).performClick();
		// Following B is confirmed by the attention label changing to 已关注.
		assertTrue(AppDriver.waitFor(() -> "已关注".equals(((TextView) person.findViewById(R.id.Rl_tv_attention)).getText().toString()), 5000));
		GoodsDetailActivity detail = DetailTest.open(shelf, b.uid);
		detail.findViewById(R.id.details_rl_great).performClick();
		detail.findViewById(R.id.details_rl_comment).performClick();
		StateTransCommActivity comment = AppDriver.next(1000);
		((TextView) comment.findViewById(R.id.transmit_et_content)).setText("还在吗");
		comment.findViewById(R.id.title_bar_action_btn).performClick();
		assertTrue(AppDriver.waitFor(comment::isFinishing, 10000));
		// The app is still logged in as A, so the notices meant for B wait at the server.
		AppDriver.backend.awaitNotices(); // B is offline: the server keeps them
		TwoUsersTest.logout(main);

		TwoUsersTest.login("13800050037");
		// MsgFragment loads its list once, when it is made: the main screen that A used keeps A's
		// list, so B sees the kept notices in the main screen of the app's next start.
		main.finish();
		AppDriver.launch();
		MainActivity other = AppDriver.next(5000);
		msgTab(other);
		// B's list must contain the follow, gift and receipt notices that A caused.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(other).containsAll(Arrays.asList(
				"13800050036关注了你", "13800050036赠送了你物品", "13800050036接收了你的物品")), 10000));
		// Exactly one type=1 row for B, plus three of other types. Of A's four acts through the
		// app, the praise gives no row.
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=1 and uid=" + b.uid) == 1, 5000));
		assertEquals(3, rows("notification", "type!=1 and uid=" + b.uid)); // the praise's notice makes no row
	}

	/** Logged out it offers 登录; after a login there, it lists the rows of an earlier session and they open. */
	@Test
	public void loggedOutItShowsLoginAndALoginThereListsAndOpensTheRows() throws Exception {
		// The peer is set up before the app logs in; its follow notice is posted while the app
		// user is still logged in.
		Peer b = new Peer("13800050039");
		MainActivity main = loginAndListen("13800050038");
		b.post(82, "\"type\":1,\"toUserId\":" + CustomApplication.getInstance().sUid);
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=2") == 1, 10000));
		// After logout, the tab shows its login buttons (ll_hv_button) and hides the message list
		// (ll_hv_msg).
		TwoUsersTest.logout(main);
		ListView list = msgTab(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_hv_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_hv_msg).getVisibility());
		msgView(main).findViewById(R.id.btn_login).performClick();
		AppDriver.login(AppDriver.<LoginActivity>next(2000), "13800050038", "pw123456");
		// Logging in from the tab returns to the same MainActivity instance, not a new one.
		assertSame(main, AppDriver.next(5000));
		assertTrue(AppDriver.waitFor(() -> PushTest.listening(), 20000));
		msgTab(main);
		// The follow row from the earlier session is listed again after this login and opens the
		// fans screen.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("13800050039关注了你"), 5000));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(FansActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Registering from the tab: a chat and a follow that arrive while the nickname screen is open are listed once each. */
	@Test
	public void aChatThatArrivesWhileRegisteringHereIsListedOnce() throws Exception {
		// The peer is online before the account it messages exists; the chat is sent once the new
		// user's XMPP listener is up.
		Peer b = new Peer("13800050041").online();
		// Main is taken from Accounts.main() and registration starts from the Msg tab's own
		// button.
		MainActivity main = Accounts.main();
		ListView list = msgTab(main);
		msgView(main).findViewById(R.id.btn_regist).performClick();
		RegisterComActivity com = RegisterTest.register(AppDriver.next(1000), "13800050040");
		assertTrue(AppDriver.waitFor(() -> PushTest.listening(), 20000));
		b.send(CustomApplication.getInstance().sUid, "欢迎新邻居", null);
		b.post(82, "\"type\":1,\"toUserId\":" + CustomApplication.getInstance().sUid);
		// Both notices are stored while RegisterComActivity, the nickname screen, is still open.
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=3") == 1 && rows("notification", "type=2") == 1, 10000));
		com.findViewById(R.id.reg_name_skip).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).containsAll(Arrays.asList("欢迎新邻居", "13800050041关注了你")), 5000));
		// Passes only if within 2 s the list never grows past the chat row and the follow row, so
		// each is listed once.
		assertTrue(!AppDriver.waitFor(() -> list.getAdapter().getCount() > 2, 2000));
	}

	@Test
	public void theOtherMessageScreensShowTheirOwnScreens() throws Exception {
		MainActivity main = loginAndListen("13800050035");
		msgTab(main);
		// The praise entry's screen is recognised by its 所有点赞 text.
		main.findViewById(R.id.infomation_rl_praise).performClick();
		assertTrue(AppDriver.texts(AppDriver.next(2000)).contains("所有点赞"));
		main.findViewById(R.id.infomation_rl_call_me).performClick();
		assertTrue(AppDriver.next(2000) instanceof CallMeActivity);
		// titles[i] is the heading expected on screens[i]; both arrays must stay in the same
		// order.
		String[] titles = { "@我的设置", "聊天设置", "评论设置", "点赞设置" };
		Class<?>[] screens = { CallMeSettingActivity.class, ChattingSettingActivity.class, CommentSettingActivity.class, GreatSetingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screens[i]));
			assertTrue(titles[i], AppDriver.texts(a).contains(titles[i]));
		}
	}
}
