/*
 * Drives one app through three logins in turn, first as A, then as B, then as A again, so that
 * each user gets a message that was sent while they were logged out. A opens B's personal page,
 * starts a chat, sends, and logs out through the settings screen. B then waits for the row to
 * appear in the local message table, opens the chat from the messages tab, reads it and answers at
 * once. A logs back in and checks the answer the same way. login waits for PushTest.listening
 * before returning, and tearDown calls XmppNet.logout so the next test starts without a session.
 */
package com.calnevan.share.chat;

import static com.calnevan.share.chat.ChatTest.openFromMsgTab;
import static com.calnevan.share.chat.ChatTest.shown;
import static com.calnevan.share.chat.PushTest.listening;
import static com.calnevan.share.chat.PushTest.rows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.model.MessageModel;
import com.calnevan.share.ui.ChatActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.ui.myself.SettingActivity;
import com.calnevan.share.xmpp.XmppNet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two users of one app, each logged in through it in turn: a chat both ways while the other is offline. */
@RunWith(RobolectricTestRunner.class)
public class TwoUsersTest {

	@After
	public void tearDown() {
		// JUnit runs this after every test, even one that fails, so a session left open cannot
		// carry into the next test.
		XmppNet.logout();
	}

	/**
	 * Logs in with a fixed password, takes the MainActivity that follows within 5 s, and waits up
	 * to 20 s for listening() to hold. Callers rely on that before they send or check for
	 * arrivals.
	 */
	static MainActivity login(String phone) throws Exception {
		AppDriver.login(phone, "pw123456");
		MainActivity main = AppDriver.next(5000);
		assertTrue(AppDriver.waitFor(() -> listening(), 20000));
		return main;
	}

	/** Myself → SettingActivity → log out. */
	public static void logout(MainActivity main) throws Exception {
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		main.findViewById(R.id.myself_rl_setting).performClick();
		SettingActivity setting = AppDriver.next(1000);
		setting.findViewById(R.id.setting_exit).performClick();
		// The settings screen finishing is the sign that logout went through. The idle that
		// follows lets the screens left behind settle before the next login.
		assertTrue(AppDriver.waitFor(setting::isFinishing, 5000));
		AppDriver.idle();
	}

	/**
	 * Fills the composer and presses send without waiting, so each caller checks the list itself.
	 */
	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.tv_send).performClick();
	}

	@Test
	public void chatBothWaysWhileTheOtherIsOffline() throws Exception {
		Peer a = new Peer("13800058001"), b = new Peer("13800058002");
		// Starts the app and takes its first screen, so that login starts from a launched app.
		AppDriver.launch();
		AppDriver.next(5000);

		MainActivity main = login("13800058001");
		// B's personal page is started directly with B's uid, and the chat is opened from there.
		Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class);
		PersonalHomePagerActivity person = AppDriver.start(page.putExtra("uid", b.uid).putExtra("name", "B"));
		assertTrue(AppDriver.waitFor(() -> ((TextView) person.findViewById(R.id.person_home_tv_name)).length() > 0, 5000)); // the page's user
		person.findViewById(R.id.rl_chat).performClick();
		// The chat that rl_chat starts is the next activity. This message goes out while B has
		// never logged in.
		send(AppDriver.next(2000), "B你好");
		person.finish();
		logout(main);

		main = login("13800058002");
		// B was logged out when A sent. Exactly one isCome=0 row from A to B with this text must
		// appear after B logs in, which also rules out a duplicate delivery.
		assertTrue(AppDriver.waitFor(() -> rows("message", "isCome=0 and toUserId=" + b.uid + " and fromUserId=" + a.uid + " and message='B你好'") == 1, 5000));
		ChatActivity chat = openFromMsgTab(main, a);
		ListView bl = (ListView) chat.findViewById(R.id.chat_lv);
		assertTrue(AppDriver.waitFor(() -> "B你好".equals(last(bl)), 5000));
		send(chat, "A你好");
		// There is no wait here: the sent message must already be the last item when send returns.
		assertTrue("A你好".equals(last(bl)));
		chat.finish();
		logout(main);

		main = login("13800058001");
		// The same check in the other direction, now that A is back.
		assertTrue(AppDriver.waitFor(() -> rows("message", "isCome=0 and toUserId=" + a.uid + " and fromUserId=" + b.uid + " and message='A你好'") == 1, 5000));
		ListView lv = (ListView) openFromMsgTab(main, b).findViewById(R.id.chat_lv);
		assertTrue(AppDriver.waitFor(() -> "A你好".equals(last(lv)), 5000));
	}

	/**
	 * The newest message: the adapter's last item, cast to MessageModel.
	 */
	static String last(ListView lv) {
		return ((MessageModel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).getMessage();
	}
}
