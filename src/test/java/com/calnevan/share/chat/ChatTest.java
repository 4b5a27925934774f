/*
 * Drives the chat screen end to end under Robolectric. Each test logs the app in through
 * AppDriver, creates a Peer at the backend (and puts it online when it must exchange XMPP
 * messages), then opens ChatActivity from a personal page, from the peer's row on the Msg tab, or
 * with a direct intent. Assertions read the screen, the Peer's received queue, and the app's
 * SQLite tables through PushTest.rows. loginAndListen waits for PushService's listener before any
 * peer sends, so live messages are not sent ahead of it. shown, loginAndListen and openFromMsgTab
 * are reused by MsgTabTest and PushTest.
 */
package com.calnevan.share.chat;

import static com.calnevan.share.chat.PushTest.listening;
import static com.calnevan.share.chat.PushTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.R;
import com.calnevan.share.commondb.ContentValuesUtils;
import com.calnevan.share.domain.XmppMsgInfo;
import com.calnevan.share.model.MessageModel;
import com.calnevan.share.model.NotifacationModel;
import com.calnevan.share.ui.ChatActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.xmpp.XmppNet;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ChatActivity: send, receive live, history pages, leaving; the Msg tab's chat row. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@After
	public void tearDown() {
		// Ends the app's XMPP session after each test, so the next test's login starts without
		// one.
		XmppNet.logout();
	}

	/** The chat's rows (its list has a header: the pull-down view). */
	static int shown(ListView lv) {
		// The adapter's count includes header views, so they are subtracted. For example, one
		// pull-down header plus 5 messages gives a count of 6 and shown returns 5. With no adapter
		// yet, it returns 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Logs the app in as phone and waits until PushService listens; returns Main. */
	static MainActivity loginAndListen(String phone) throws Exception {
		// Creating the Peer registers this phone at the backend when its first login fails, so the
		// app's login below finds an account.
		new Peer(phone);
		AppDriver.launch();
		// Waits up to 5 s for the first screen after launch before typing the login.
		AppDriver.next(5000);
		AppDriver.login(phone, "pw123456");
		MainActivity main = AppDriver.next(5000);
		// Waits up to 20 s, because the XMPP login runs after the app's login and its listener is
		// set only once the connection is authenticated.
		assertTrue(AppDriver.waitFor(() -> listening(), 20000));
		return main;
	}

	/** The peer's chat row on the Msg tab, opened: ChatActivity from the Msg tab. */
	static ChatActivity openFromMsgTab(MainActivity main, Peer b) throws Exception {
		// near_layout switches Main to the Msg tab, whose list is infomation_push_lv.
		main.findViewById(R.id.near_layout).performClick();
		AppDriver.idle();
		ListView list = (ListView) main.findViewById(R.id.infomation_push_lv);
		// A one-element array, because the lambda below cannot assign to a local variable.
		int[] at = {-1};
		assertTrue(AppDriver.waitFor(() -> {
			// Scans every row on each poll. Rows that are not NotifacationModel are skipped, and
			// if several rows match this peer's uid, the last one wins.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				if (row instanceof NotifacationModel && ((NotifacationModel) row).getFromUserId() == b.uid) {
					at[0] = i;
				}
			}
			// Also waits until that row has a child view. Its child index is position minus first
			// visible position; e.g. at 3 with first visible 0, the list needs more than 3
			// children.
			return at[0] >= 0 && list.getChildCount() > at[0] - list.getFirstVisiblePosition();
		}, 10000));
		// Passes the laid-out child together with the row's position, and the same number as id.
		list.performItemClick(list.getChildAt(at[0] - list.getFirstVisiblePosition()), at[0], at[0]);
		// The click must start ChatActivity within 2 s, and it is returned for the caller to
		// drive.
		return AppDriver.next(2000);
	}

	@Test
	public void sendsTextAndEmojiFromAPersonalPage() throws Exception {
		loginAndListen("13800050011");
		Peer b = new Peer("13800050012").online();
		Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class);
		PersonalHomePagerActivity person = AppDriver.start(page.putExtra("uid", b.uid).putExtra("name", "peer"));
		// The condition never holds, so this only lets 1.5 s pass while the personal page loads.
		AppDriver.waitFor(() -> false, 1500);
		person.findViewById(R.id.rl_chat).performClick();
		ChatActivity chat = AppDriver.next(2000);

		EditText input = (EditText) chat.findViewById(R.id.et_content);
		// Send stays disabled while the input is empty.
		assertFalse(chat.findViewById(R.id.tv_send).isEnabled());
		input.setText("你好");
		// iv_choose opens the emoji panel. Page 1 of the pager is then shown and laid out by
		// idle().
		chat.findViewById(R.id.iv_choose).performClick();
		ViewPager faces = (ViewPager) chat.findViewById(R.id.vp_contains);
		faces.setCurrentItem(1);
		AppDriver.idle();
		GridView grid = null;
		// Looks among the pager's children for a GridView with more than one item; if several
		// match, the last one is used. If none is found, grid stays null and the click below
		// fails.
		for (int i = 0; i < faces.getChildCount(); i++) {
			if (((ViewGroup) faces).getChildAt(i) instanceof GridView && ((GridView) ((ViewGroup) faces).getChildAt(i)).getAdapter().getCount() > 1) {
				grid = (GridView) ((ViewGroup) faces).getChildAt(i);
			}
		}
		grid.performItemClick(null, 0, 0);
		String text = input.getText().toString();
		// The emoji is appended to the typed text as one bracketed token, e.g. 你好 followed by
		// [name].
		assertTrue(text, text.matches("你好\\[.+\\]"));
		chat.findViewById(R.id.tv_send).performClick();

		// Waits up to 10 s for the peer to receive the message. A null here fails on the next
		// line.
		XmppMsgInfo got = b.received.poll(10, TimeUnit.SECONDS);
		assertEquals(text, got.memo);
		// 4 is the body type Peer.send uses for a plain message (7 carries goods).
		assertEquals(4, got.type);
		assertEquals(CustomApplication.getInstance().sUid, got.user.userId);
		// After a send, the input is cleared and Send is disabled again.
		assertEquals("", input.getText().toString());
		assertFalse(chat.findViewById(R.id.tv_send).isEnabled());
		assertEquals(1, shown((ListView) chat.findViewById(R.id.chat_lv)));
		// isCome=1 marks the app user's own sent messages, matching the odd-numbered seeded rows
		// in the paging test below.
		assertEquals(1, rows("message", "isCome=1 and toUserId=" + b.uid));
	}

	@Test
	public void receivesLiveOnTheMsgTabAndInTheOpenChat() throws Exception {
		MainActivity main = loginAndListen("13800050013");
		Peer b = new Peer("13800050014").online();
		b.send(CustomApplication.getInstance().sUid, "在吗", null);
		ImageView tab = (ImageView) main.findViewById(R.id.near_layout_image);
		// The Msg tab icon counts as changed when the shadow reports it was created from
		// main_msg_red.
		assertTrue(AppDriver.waitFor(() -> shadowOf(tab.getDrawable()).getCreatedFromResId() == R.drawable.main_msg_red, 10000));
		ChatActivity chat = openFromMsgTab(main, b);
		ListView lv = (ListView) chat.findViewById(R.id.chat_lv);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(chat).contains("在吗"), 5000));

		// This second message arrives while the chat is open, so the list must grow to exactly 2
		// rows.
		b.send(CustomApplication.getInstance().sUid, "还在", null);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(chat).contains("还在"), 10000));
		assertEquals(2, shown(lv));

		// another peer's message goes to the Msg tab, not into this chat
		Peer c = new Peer("13800093001").online();
		// Message from a third user: it must produce one type=3 notification row while leaving the
		// open chat at 2 rows.
		c.send(CustomApplication.getInstance().sUid, "x", null);
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=3 and fromUserId=" + c.uid) == 1, 10000));
		AppDriver.idle();
		assertFalse(AppDriver.texts(chat).contains("x"));
		assertEquals(2, shown(lv));

		// a plain chat has no goods strip, and one back press leaves it
		assertFalse(chat.findViewById(R.id.btn_recieve).isShown());
		// A full back press is a DOWN then an UP event. One press must finish the chat.
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(chat.isFinishing());
		// Peer.send names its user "peer" plus its uid, so this text is the third user's row back
		// on the Msg tab.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("peer" + c.uid), 5000));
	}

	@Test
	public void leavingTheChatMarksItRead() throws Exception {
		MainActivity main = loginAndListen("13800050015");
		Peer b = new Peer("13800050016").online();
		b.send(CustomApplication.getInstance().sUid, "看到了吗", null);
		// One unread (notifacationStatus=0) chat notice exists before the chat is opened.
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=3 and notifacationStatus=0") == 1, 10000));
		ChatActivity chat = openFromMsgTab(main, b);
		b.send(CustomApplication.getInstance().sUid, "再看", null);
		// A second message while the chat is open still leaves exactly one unread row, not two.
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=3 and notifacationStatus=0") == 1, 10000));
		chat.findViewById(R.id.chat_iv_back).performClick();
		AppDriver.idle();
		// Leaving through chat_iv_back marks the row read, so no unread chat rows remain.
		assertEquals(0, rows("notification", "type=3 and notifacationStatus=0"));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void opensOnTheLastPageAndPullingDownLoadsTheTenBefore() throws Exception {
		loginAndListen("13800050017");
		Peer b = new Peer("13800050018");
		int me = CustomApplication.getInstance().sUid;
		// Seeds 25 messages: odd i are sent by the app user (isCome=1), even i by the peer
		// (isCome=0). sendTime is 1000·i ms, so time order follows i.
		for (int i = 1; i <= 25; i++) {
			MessageModel m = new MessageModel();
			m.setIsCome(i % 2);
			m.setFromUserUid(i % 2 == 0 ? b.uid : me);
			m.setToUserId(i % 2 == 0 ? me : b.uid);
			m.setMessage("第" + i + "条");
			m.setSendTime(1000L * i);
			ContentValuesUtils.addMessage(String.valueOf(me), m, RuntimeEnvironment.getApplication());
		}
		com.calnevan.share.domain.PersonPagerInfo info = new com.calnevan.share.domain.PersonPagerInfo();
		info.setUserId(b.uid);
		// Opens the chat as from the address book, with a PersonPagerInfo that carries only the
		// peer's uid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra(ChatActivity.FROM, ChatActivity.FROM_ADDRESS_BOOK).putExtra(ChatActivity.INFO, info);
		ChatActivity chat = AppDriver.start(intent);
		ListView lv = (ListView) chat.findViewById(R.id.chat_lv);
		// 25 rows in pages of ten, taken from the end, leave a first page of the remaining 5,
		// which is 21 to 25.
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter() != null && shown(lv) == 5, 5000));
		assertEquals("第21条", ((MessageModel) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getMessage());

		// A synthetic drag from y=10 to y=400; all three events share one timestamp.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		// Advances the main looper 600 ms so the refresh's delayed work runs. It adds 11 to 20,
		// giving 15 rows that start at 第11条.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(15, shown(lv));
		assertEquals("第11条", ((MessageModel) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getMessage());
	}

	@Test
	public void goodsStripShowsTheShareStateAndOpensTheConfirmation() throws Exception {
		MainActivity main = loginAndListen("13800050019");
		// Publishes a share for the logged-in app user and returns its id, so the goods message
		// below points at it.
		int shareId = Peer.publish(CustomApplication.getInstance().getSsid(), "台灯");
		Peer b = new Peer("13800050020").online();
		b.send(CustomApplication.getInstance().sUid, "台灯还在吗", new XmppMsgInfo.Goods("p.jpg", "台灯", shareId, 1));
		assertTrue(AppDriver.waitFor(() -> rows("notification", "type=3") == 1, 10000));
		ChatActivity chat = openFromMsgTab(main, b);
		android.widget.Button button = (android.widget.Button) chat.findViewById(R.id.btn_recieve);
		// The strip's button must read 确认分享 for this goods message.
		assertTrue(AppDriver.waitFor(() -> "确认分享".contentEquals(button.getText()), 5000));
		assertTrue(button.isShown());
		assertTrue(AppDriver.texts(chat).contains("台灯"));
		button.performClick();
		// The click starts ShareConfirmActivity for a result, with the share's id and the peer's
		// uid as extras.
		Intent next = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(com.calnevan.share.ui.infomations.ShareConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(shareId, next.getIntExtra("shareId", 0));
		assertEquals(b.uid, next.getIntExtra("userId", 0));
	}
}
