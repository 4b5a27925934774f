/*
 * Tests PushService's XMPP side: login after the app's login, storing messages that waited at the
 * server, retrying while the server cannot be reached, reconnecting after the connections drop,
 * and a chat sent before any XMPP login. Tests point the app at another port by setting
 * share.xmpp.port before its login; tearDown restores the run's port. relay and pipe forward a
 * local socket's traffic to the real XMPP server, so a test can refuse connections or cut live
 * ones. rows, field and listening are shared with the other chat tests.
 */
package com.calnevan.share.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.calnevan.share.AppDriver;
import com.calnevan.share.R;
import com.calnevan.share.commondb.Confige;
import com.calnevan.share.commondb.MyOpenHleper;
import com.calnevan.share.service.PushService;
import com.calnevan.share.ui.ChatActivity;
import com.calnevan.share.ui.MainActivity;
import com.calnevan.share.ui.PersonalHomePagerActivity;
import com.calnevan.share.xmpp.XmppNet;
import com.calnevan.share.xmpp.XmppTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PushService: XMPP login after the app's login, offline messages, retries, logout. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/** The XMPP server's port that the run was given (-Dshare.xmpp.port), or 5222. */
	static final int XMPP_PORT = Integer.getInteger("share.xmpp.port", 5222);

	@After
	public void tearDown() {
		// Restores the port that two tests change; otherwise later logins would try a closed port.
		System.setProperty("share.xmpp.port", String.valueOf(XMPP_PORT));
		XmppNet.logout();
	}

	/**
	 * The where clause is pasted into the SQL as given. Each call opens a helper on the app's
	 * database and closes its cursor after counting.
	 */
	static int rows(String table, String where) {
		Cursor c = new MyOpenHleper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select * from " + table + " where " + where, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Reads a possibly private field by reflection; pass null as of for a static field.
	 */
	static Object field(Class<?> type, Object of, String name) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	/**
	 * The app listens once PushService has registered its chat listener on the current connection.
	 * It reads the connection's chat manager without getChatManager(), which would create it first.
	 */
	static boolean listening() throws Exception {
		org.jivesoftware.smack.XMPPConnection con = (org.jivesoftware.smack.XMPPConnection) field(XmppTool.class, null, "con");
		Object listener = field(PushService.class, null, "chatManager");
		// Compares identity with the connection's own chatManager field, so a manager kept from an
		// earlier connection makes this false.
		return con != null && con.isAuthenticated() && listener != null
				&& listener == field(org.jivesoftware.smack.Connection.class, con, "chatManager");
	}

	@Test
	public void connectsAfterLoginStoresOfflineMessagesAndLogsOutOnStop() throws Exception {
		Peer me = new Peer("13800050001");
		// B sends while the app is offline, then offline() waits for a server reply before
		// disconnecting, so the message is kept for the app's login.
		Peer b = new Peer("13800050002").online();
		b.send(me.uid, "你好[微笑]", null);
		b.offline();

		AppDriver.login("13800050001", "pw123456");
		MainActivity main = AppDriver.next(5000);
		assertTrue(AppDriver.waitFor(() -> listening(), 20000));
		// At least one stored message row and one unread chat notification (type 3, status 0) are
		// required.
		assertTrue(rows("message", "toUserId=" + me.uid + " and fromUserId=" + b.uid + " and message='你好[微笑]'") >= 1);
		assertTrue(rows("notification", "uid=" + me.uid + " and fromUserId=" + b.uid + " and type=3 and notifacationStatus=0") >= 1);

		// Finishing Main must stop PushService and clear XmppTool's connection.
		main.finish();
		AppDriver.idle();
		assertNull(AppDriver.service(PushService.class));
		assertNull(field(XmppTool.class, null, "con"));
	}

	@Test
	public void retriesWhileTheServerIsAway() throws Exception {
		new Peer("13800050003");
		int port;
		// Binds port 0 for a free port and closes it at once, so nothing listens there when the
		// app tries it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("share.xmpp.port", String.valueOf(port));
		AppDriver.login("13800050003", "pw123456");
		AppDriver.waitFor(() -> false, 1500);
		// LoginThread of the running service, still alive, shows the XMPP login is still being
		// retried.
		Thread login = (Thread) field(PushService.class, AppDriver.service(PushService.class), "LoginThread");
		assertTrue(login.isAlive());
		assertFalse(listening());

		// The server comes back at that address: the next try (8 s after the first) logs in.
		ServerSocket server = new ServerSocket(port);
		relay(server, new CopyOnWriteArrayList<Socket>());
		assertTrue(AppDriver.waitFor(() -> listening(), 20000));
		// The retry thread ends once the login succeeds.
		assertFalse(login.isAlive());
		server.close();
	}

	@Test
	public void afterTheServerRestartsTheAppIsAvailableAgainAndGetsWhatWasKept() throws Exception {
		Peer me = new Peer("13800050004");
		Peer b = new Peer("13800050005").online();
		// The app connects through this relay, so closing the relay's sockets cuts its XMPP link
		// while B's direct connection stays up.
		ServerSocket server = new ServerSocket(0);
		List<Socket> links = new CopyOnWriteArrayList<Socket>();
		relay(server, links);
		System.setProperty("share.xmpp.port", String.valueOf(server.getLocalPort()));
		AppDriver.login("13800050004", "pw123456");
		AppDriver.next(5000);
		assertTrue(AppDriver.waitFor(() -> listening(), 20000));

		// the server goes down under the app, keeps what is sent meanwhile, and is back at once
		for (Socket link : links) {
			link.close();
		}
		AppDriver.waitFor(() -> false, 1000);
		b.send(me.uid, "重启时的消息", null);
		// Up to 30 s for the app to reconnect and store the message kept while it was away; the
		// next message must then arrive within 5 s.
		assertTrue(AppDriver.waitFor(() -> rows("message", "toUserId=" + me.uid + " and message='重启时的消息'") == 1, 30000));
		b.send(me.uid, "重启后的消息", null);
		assertTrue(AppDriver.waitFor(() -> rows("message", "toUserId=" + me.uid + " and message='重启后的消息'") == 1, 5000));
		server.close();
	}

	@Test
	public void aChatSentBeforeTheXmppLoginOfALaterLoginEndsFailsWithoutACrash() throws Exception {
		Peer b = new Peer("13800050007");
		MainActivity main = ChatTest.loginAndListen("13800050006");
		TwoUsersTest.logout(main);
		// without a network, PushService's XMPP login waits for its next try
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppDriver.login("13800050006", "pw123456");
		main = AppDriver.next(5000);
		Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class);
		PersonalHomePagerActivity person = AppDriver.start(page.putExtra("uid", b.uid).putExtra("name", "peer"));
		person.findViewById(R.id.rl_chat).performClick();
		ChatActivity chat = AppDriver.next(2000);
		TwoUsersTest.send(chat, "还在吗");
		AppDriver.idle();
		// The chat was sent with no XMPP login, yet one row for it must still be stored and
		// nothing must crash.
		assertFalse(listening());
		assertEquals(1, rows("message", "message='还在吗'"));
		chat.finish();
		person.finish();
		TwoUsersTest.logout(main); // its XMPP login's next try, after this test, finds no login
	}

	/** Links each connection to the server socket's port through to the XMPP server; the list gets both ends. */
	static void relay(ServerSocket server, List<Socket> links) {
		new Thread(() -> {
			try {
				while (true) {
					// Uses XMPP_PORT, read once when the class loaded, so relay always reaches the
					// real server even after a test has changed the property.
					Socket app = server.accept(), xmpp = new Socket("127.0.0.1", XMPP_PORT);
					links.add(app);
					links.add(xmpp);
					// Two threads copy bytes, one for each direction, so each connection keeps
					// going while accept waits for the next.
					pipe(app.getInputStream(), xmpp.getOutputStream());
					pipe(xmpp.getInputStream(), app.getOutputStream());
				}
			} catch (IOException closed) {
			}
		}).start();
	}

	static void pipe(InputStream in, OutputStream out) {
		new Thread(() -> {
			try {
				// Copies until end of stream. An IOException from a closed socket ends the thread
				// quietly.
				in.transferTo(out);
			} catch (IOException closed) {
			}
		}).start();
	}
}
