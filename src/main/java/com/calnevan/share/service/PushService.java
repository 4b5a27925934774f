/*
 * Keeps an XMPP session alive for the signed-in user and turns incoming messages into app events
 * and database rows. On the first start command, LoginThread retries login with a growing delay
 * and, once it succeeds, starts ConnThread. ConnThread stores the server's offline messages as
 * notifications or chat messages, goes online, registers the live message listener and then parks
 * in Looper.loop(). The static chatManager set by that listener registration is what lets
 * XmppSendPacket send. The connection listener restarts or re-announces the session after a
 * reconnect, and onDestroy logs out and quits ConnThread's looper.
 */
package com.calnevan.share.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDefine;
import com.calnevan.share.CustomApplication;
import com.calnevan.share.commondb.ContentValuesUtils;
import com.calnevan.share.commondb.UpDateCommondb;
import com.calnevan.share.domain.XmppMsgInfo;
import com.calnevan.share.event.MainEvent;
import com.calnevan.share.model.MessageModel;
import com.calnevan.share.model.NotifacationModel;
import com.calnevan.share.xmpp.XmppMsgItem;
import com.calnevan.share.xmpp.XmppNet;
import com.calnevan.share.xmpp.XmppTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class PushService extends Service {

	/**
	 * Loop flag for LoginThread, shared with the service; it is cleared after a successful login,
	 * and by onDestroy while LoginThread is still running, which ends the loop after its current
	 * sleep.
	 */
	private boolean runing;

	private LoginThread LoginThread;
	private ConnThread WorkConnectThread;
	/**
	 * Written by ConnThread and read by onDestroy on another thread; quitting it lets ConnThread
	 * return from Looper.loop() and finish.
	 */
	private volatile Looper workLooper;
	/**
	 * Null until RegisterMessageListener runs and again after onDestroy; XmppSendPacket refuses to
	 * send while it is null.
	 */
	private static ChatManager chatManager;
	private ChatManagerListener mChatListen;
	public static Chat chat;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Both threads are made once per service instance, and a Thread can be started only once,
		// so later callers check its state or liveness before calling start().
		WorkConnectThread = new ConnThread();
		LoginThread = new LoginThread();
		runing = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (LoginThread != null && LoginThread.isAlive()) {
			this.runing = false;
		}
		XmppNet.logout();
		// the chat manager belongs to the connection that logout forgot
		chatManager = null;
		if (workLooper != null) {
			workLooper.quit();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");

		// Only a thread still in state NEW is started; repeated start commands leave a running or
		// finished LoginThread untouched.
		if (LoginThread != null && LoginThread.getState() == Thread.State.NEW) {
			System.out.println("LoginThread.start()");
			LoginThread.start();
		}

		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * 注册消息监听来接收消息
	 */
	protected void	RegisterMessageListener() {

		// 创建一个MessageListener对象，并实现接口方法
		// processMessage
		chatManager = XmppTool.getConnection().getChatManager();
		// Every chat the manager creates gets its own message listener, so messages from any
		// sender reach the EventBus path below.
		mChatListen = new ChatManagerListener() {
			@Override
			public void chatCreated(final Chat chat, final boolean arg1) {
				chat.addMessageListener(new MessageListener() {
					private XmppMsgInfo jsonObject;
					@Override
					public void processMessage(Chat arg0, Message message) {
						String msg = message.getBody();
						System.err.println("msg:" + msg);
						Log.e("RecvService", message.getFrom() + ",recv:" + msg);
						if (msg == null) {
							return;
						}
						// Backslashes are stripped before parsing so escaped quotes become real
						// JSON quotes; the item built below still carries the unstripped body.
						String replaceAll = msg.replaceAll("\\\\", "");
						System.out.println("replaceAll:" + replaceAll);
						try {
							jsonObject = JSONObject.parseObject(replaceAll, XmppMsgInfo.class);
						} catch (RuntimeException e) {
							Log.e("RecvService", "parse error: " + e.getMessage());
							return;
						}
						// Bodies that fail to parse or carry no memo are dropped, because memo
						// decides the event type.
						if (jsonObject == null || jsonObject.memo == null) {
							return;
						}
						String memo = jsonObject.memo;
						// The second argument is the sender without its resource: "123@host/res"
						// becomes "123@host".
						XmppMsgItem msgItem = new XmppMsgItem(message.getFrom(),message.getFrom().split("/")[0], msg);
						msgItem.xmppMsgInfo = jsonObject;
						MainEvent ev ;
						// Memos wrapped in "@!" and "!@" are notifications (event 1), so
						// "@!follow!@" gives 1 and "hello" gives 0.
						if (memo.startsWith("@!") && memo.endsWith("!@")){
							ev = new MainEvent(1);
						}else {
							ev = new MainEvent(0);
						}
						ev.setMsgItem(msgItem);
						// 通过EventBus分发
						EventBus.getDefault().post(ev);
					}
				});
			}
		};
		// 注册MessageListener
		chatManager.addChatListener(mChatListen);
	}

	/**
	 * 登陆过程是用一个独立线程来做，失败后按递增的间隔重试， ConnectionListener用来监控Connection是否断线
	 */
	public class LoginThread extends Thread {

		/**
		 * Number of failed attempts, capped at 5; it multiplies timeout to give the wait before
		 * the next try.
		 */
		private int count = 0;
		private long timeout = 8000;

		@Override
		public void run() {
			// Gives this thread a Looper so that code run on it which needs one does not fail.
			Looper.prepare();
			while (runing) {
				Boolean ret = XmppLogin();
				if (ret) {
					System.out.println("xmpp登陆成功......");
					// 更新出服务器登陆的用户状态
					Presence presence = new Presence(Presence.Type.unavailable);
					// The session is announced unavailable first; ConnThread only sends available
					// after it has fetched the offline messages.
					XmppTool.getConnection().sendPacket(presence);

					// The reconnection callbacks are attached only once a connection has logged
					// in.
					XmppTool.getConnection().addConnectionListener(connectionListener);

					// Stops the retry loop; from here on, reconnects are left to
					// connectionListener.
					runing = false;
					if (WorkConnectThread != null && !WorkConnectThread.isAlive()) {
						WorkConnectThread.start();
					}
				} else {
					System.out.println("xmpp登陆失败......");
					if (count < 5) {
						count++;
					}
					// With timeout 8000 the waits are 8, 16, 24, 32 and 40 seconds, then 40
					// seconds for every later failure.
					try {
						Thread.sleep(timeout * count);
					} catch (InterruptedException ex) {
						// Restores the interrupt flag, then ends this thread by throwing, so no
						// further attempts are made.
						Thread.currentThread().interrupt();
						throw new RuntimeException(ex);
					}
				}
			}
		}
	}

	/**
	 * 登陆成功或重连成功后执行. 向服务端抓取离线消息, 注册消息接收, 发送presence
	 */
	public class ConnThread extends Thread {
		@Override
		public void run() {
			// The Looper is needed for the Toast shown from this thread, and is stored so
			// onDestroy can quit it.
			Looper.prepare();
			workLooper = Looper.myLooper();
			// Offline messages are pulled before the available presence below is sent.
			ArrayList<XmppMsgItem> offlineMsg = XmppNet.GetOfflinemessage();
			if (offlineMsg != null && offlineMsg.size() > 0) {
				System.out.println("有离线消息");
				// 给出Toast提示
				Toast.makeText(PushService.this, "开始插入离线消息", Toast.LENGTH_SHORT).show();
				for (XmppMsgItem item : offlineMsg) {
					// Each item has its own try, so one malformed body, missing memo or
					// non-numeric userId is logged and the rest are still stored.
					try {
						String body = item.getItemBody();
						body = body.replaceAll("\\\\", "");
						XmppMsgInfo xmppMsgInfo = JSONObject.parseObject(body, XmppMsgInfo.class);
						//执行插入数据库
						 String memo = xmppMsgInfo.memo ;
						//判断此消息是否为聊天信息
						if (memo.startsWith("@!") && memo.endsWith("!@")){
							//是通知信息
							if (TextUtils.equals(memo,"@!comment_g!@")) {
								// "@!comment_g!@" writes a type 1 notification through
								// upDateNotifacation with only uid set; comment_c, support_c,
								// support_g and unknown wrapped memos store nothing.
								System.out.println("执行了");
								NotifacationModel model = new NotifacationModel();
								model.setType(1);
								model.setUid(CustomApplication.getInstance().sUid);
								UpDateCommondb.upDateNotifacation(model, PushService.this);
								System.out.println("信息跟新完毕");
							}else if (TextUtils.equals(memo,"@!comment_c!@")){

							}else if (TextUtils.equals(memo,"@!support_c!@")){

							}else if (TextUtils.equals(memo,"@!support_g!@")){

							}else if (TextUtils.equals(memo,"@!recv_g!@")){
								// recv_g, send_g and follow differ only in type (4, 5 and 2); each
								// records the sender's id, avatar and name as an unread
								// notification.
								int userId = Integer.valueOf(xmppMsgInfo.user.userId) ;
								NotifacationModel model  = new NotifacationModel();
								model.setType(4);
								model.setFromUserId(userId);
								model.setNotifacationStatus(0); //未读
								model.setTime(System.currentTimeMillis()); //得到当前时间
								model.setFaceUri(xmppMsgInfo.user.url); //头像
								model.setName(xmppMsgInfo.user.name); //名字
								model.setUid(CustomApplication.getInstance().sUid);
								UpDateCommondb.upDateNotifacationMsg(model, PushService.this);
							}else if (TextUtils.equals(memo,"@!send_g!@")){
								int userId = Integer.valueOf(xmppMsgInfo.user.userId) ;
								NotifacationModel model  = new NotifacationModel();
								model.setType(5);
								model.setFromUserId(userId);
								model.setNotifacationStatus(0); //未读
								model.setTime(System.currentTimeMillis()); //得到当前时间
								model.setFaceUri(xmppMsgInfo.user.url); //头像
								model.setName(xmppMsgInfo.user.name); //名字
								model.setUid(CustomApplication.getInstance().sUid);
								UpDateCommondb.upDateNotifacationMsg(model, PushService.this);
							}else if (TextUtils.equals(memo,"@!follow!@")){
								int userId = Integer.valueOf(xmppMsgInfo.user.userId) ;
								NotifacationModel model  = new NotifacationModel();
								model.setType(2);
								model.setFromUserId(userId);
								model.setNotifacationStatus(0); //未读
								model.setTime(System.currentTimeMillis()); //得到当前时间
								model.setFaceUri(xmppMsgInfo.user.url); //头像
								model.setName(xmppMsgInfo.user.name); //名字
								model.setUid(CustomApplication.getInstance().sUid);
								UpDateCommondb.upDateNotifacationMsg(model, PushService.this);
							}
						}else {
							// Any memo without the wrapper is a chat text: it is saved as an
							// incoming MessageModel and also as a type 3 unread notification
							// holding the text.
							int userId = Integer.valueOf(xmppMsgInfo.user.userId) ;
							MessageModel messageInfo = new MessageModel();
							messageInfo.setIsCome(0x00);//是别人发过来的消息
							messageInfo.setFromUserUid(userId); //好友userId
							messageInfo.setMessage(memo); //消息说明
							messageInfo.setMessageType(0x00); //消息类型
							messageInfo.setSendTime(System.currentTimeMillis()); //得到当前时间
							messageInfo.setToUserId(CustomApplication.getInstance().sUid);
							NotifacationModel model  = new NotifacationModel();
							model.setType(3);
							model.setFromUserId(userId);
							model.setNotifacationStatus(0); //未读
							model.setUid(CustomApplication.getInstance().sUid);
							model.setContent(memo); //消息内容
							model.setFaceUri(xmppMsgInfo.user.url); //头像
							model.setName(xmppMsgInfo.user.name); //名字
							model.setTime(System.currentTimeMillis()); //得到当前时间
							// Keeps the raw body, backslashes included, alongside the parsed
							// fields.
							model.setXmppMsg(item.getItemBody());
							UpDateCommondb.upDateNotifacationMsg(model, PushService.this);
							ContentValuesUtils.addMessage(String.valueOf(CustomApplication.getInstance().sUid),messageInfo,PushService.this);
						}
					} catch (Exception e) {
						Log.e(null, "出错了：" + e.getMessage());
						e.printStackTrace();
					}

				}

			} else {
				System.out.println("没有离线消息");
			}
			// 更新出服务器登陆的用户状态
			Presence presence = new Presence(Presence.Type.available);
			// Going available only after the offline batch is stored, so new messages arrive
			// through the listener registered next.
			XmppTool.getConnection().sendPacket(presence);
			
			// Sets chatManager, after which XmppSendPacket can send.
			RegisterMessageListener();
			// Blocks here until workLooper.quit(), so isAlive() stays true and connectionListener
			// takes its else branch on reconnect.
			Looper.loop();
		}
	}

	public static boolean XmppLogin() {
		boolean ret = false;
		// Login is attempted only with a network connection and the app's own login flag set;
		// otherwise it returns false and LoginThread waits and retries.
		if (AppDefine.isNetworkConnected(CustomApplication.getInstance()) && CustomApplication.getInstance().mIsLogin) {

			try {
				ret = XmppNet.login(CustomApplication.getInstance().sUid + "", "XMPP_PASSWORD");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("err:" + e.getMessage());
				// A stale session is logged out and false is returned, so LoginThread's next pass
				// logs in fresh.
				if (e.getMessage() != null && e.getMessage().startsWith("Already logged in to server")) {
					XmppLogout();
					ret = false;
				}
			}
		}
		return ret;
	}

	public static boolean XmppLogout() {
		return XmppNet.logout();
	}

	/**
	 * xmpp发送消息
	 *
	 * @param msg
	 *            消息内容
	 * @param msgto
	 *            接收人
	 */
	public static boolean XmppSendPacket(String msg, String msgto) {
		boolean ret = false;
		// Returns false while disconnected or before ConnThread has registered the listener.
		if (XmppTool.getConnection().isConnected() && chatManager != null) {
			try {
				// A new Chat is created for every send, with no listener of its own; replies
				// arrive through the listener registered in RegisterMessageListener.
				Chat chat = chatManager.createChat(msgto, null);
				chat.sendMessage(msg);
				ret = true;
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 创建一个ConnectionListener监听Xmpp长连接状态，
	 * 重连成功后启动工作线程.
	 */
	public ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void reconnectionSuccessful() {
			Log.i("connection", "reconnectionSuccessful");
			// 更新出服务器登陆的用户状态
			Presence presence = new Presence(Presence.Type.unavailable);
			XmppTool.getConnection().sendPacket(presence);

			// The first successful reconnect may start ConnThread if login never did; if it is
			// already parked in its loop, only the available presence is re-sent.
			if (WorkConnectThread != null && !WorkConnectThread.isAlive()) {
				WorkConnectThread.start();
			} else {
				// 工作线程已在运行（停在Looper.loop()），重新上线，服务器保存的消息随之送达
				XmppTool.getConnection().sendPacket(new Presence(Presence.Type.available));
			}

		}

		@Override
		public void reconnectionFailed(Exception arg0) {
			Log.i("connection", "reconnectionFailed");
		}

		@Override
		public void reconnectingIn(int arg0) {
			Log.i("connection", "reconnectingIn");
		}

		@Override
		public void connectionClosedOnError(Exception arg0) {
			Log.i("connection", "connectionClosedOnError");
		}

		// Nothing is done on a normal close; onDestroy handles logout itself.
		@Override
		public void connectionClosed() {

		}
	};

}
