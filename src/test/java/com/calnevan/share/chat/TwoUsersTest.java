package com.calnevan.share.chat;

import static com.calnevan.share.chat.ChatTest.openFromMsgTab;
import static com.calnevan.share.chat.PushTest.listening;
import static com.calnevan.share.chat.PushTest.rows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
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

/** Two users of one app, one after the other: offline both ways, then live. */
@RunWith(RobolectricTestRunner.class)
public class TwoUsersTest {

	@After
	public void tearDown() {
		XmppNet.logout();
	}

	static MainActivity login(String phone) throws Exception {
		AppDriver.login(phone, "pw123456");
		MainActivity main = AppDriver.next(5000);
		assertTrue(AppDriver.waitFor(() -> listening(), 20000));
		return main;
	}

	/** Myself → SettingActivity → log out. */
	static void logout(MainActivity main) throws Exception {
		main.findViewById(R.id.myself_layout).performClick();
		AppDriver.idle();
		main.findViewById(R.id.myself_rl_setting).performClick();
		SettingActivity setting = AppDriver.next(1000);
		setting.findViewById(R.id.setting_exit).performClick();
		assertTrue(AppDriver.waitFor(setting::isFinishing, 5000));
		AppDriver.idle();
	}

	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.tv_send).performClick();
	}

	@Test
	public void chatBothWaysOfflineThenLive() throws Exception {
		Peer a = new Peer("13800058001"), b = new Peer("13800058002");
		AppDriver.launch();
		AppDriver.next(5000);

		MainActivity main = login("13800058001");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class);
		PersonalHomePagerActivity person = AppDriver.start(page.putExtra("uid", b.uid).putExtra("name", "B"));
		person.findViewById(R.id.rl_chat).performClick();
		send(AppDriver.next(2000), "B你好");
		person.finish();
		logout(main);

		main = login("13800058002");
		{ android.database.Cursor c = new com.calnevan.share.commondb.MyOpenHleper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("select * from message", null);
		  while (c.moveToNext()) { StringBuilder s = new StringBuilder("ROW "); for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' '); System.out.println(s); } c.close(); }
		assertTrue(AppDriver.waitFor(() -> rows("message", "isCome=0 and toUserId=" + b.uid + " and fromUserId=" + a.uid + " and message='B你好'") == 1, 5000));
		ChatActivity chat = openFromMsgTab(main, a);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(chat).contains("B你好"), 5000));
		send(chat, "A你好");
		chat.finish();
		logout(main);

		main = login("13800058001");
		assertTrue(AppDriver.waitFor(() -> rows("message", "isCome=0 and toUserId=" + a.uid + " and fromUserId=" + b.uid + " and message='A你好'") == 1, 5000));
		ChatActivity back = openFromMsgTab(main, b);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(back).contains("A你好"), 5000));

		// live: B on another phone answers into the open chat
		b.online().send(a.uid, "在线了", null);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(back).contains("在线了"), 10000));
		b.offline();
	}
}
