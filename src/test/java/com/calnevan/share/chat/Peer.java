package com.calnevan.share.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnevan.share.AppDriver;
import com.calnevan.share.base.JsonHelper;
import com.calnevan.share.domain.XmppMsgInfo;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import java.util.concurrent.LinkedBlockingQueue;

/** The other phone: a user of the stand-in backend with a plain Smack connection of its own. */
class Peer {
	final int uid;
	final String sid;
	final LinkedBlockingQueue<XmppMsgInfo> received = new LinkedBlockingQueue<XmppMsgInfo>();
	private XMPPConnection con;

	/** Registers (if new) and logs in at the backend, as the other phone's app would. */
	Peer(String phone) throws Exception {
		JSONObject r = JSON.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, phone, "pw123456")));
		if (r.getIntValue("code") != 0) {
			AppDriver.register(phone, "pw123456");
			r = JSON.parseObject(AppDriver.post(JsonHelper.getLoginInfo(2, 1, phone, "pw123456")));
		}
		uid = r.getJSONObject("data").getIntValue("uid");
		sid = r.getJSONObject("data").getString("sid");
	}

	Peer online() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Integer.getInteger("share.xmpp.port", 5222), "sdbl");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		con = new XMPPConnection(config);
		con.connect();
		con.login(String.valueOf(uid), "XMPP_PASSWORD");
		con.getChatManager().addChatListener(new ChatManagerListener() {
			public void chatCreated(Chat chat, boolean local) {
				chat.addMessageListener(new MessageListener() {
					public void processMessage(Chat c, Message m) {
						if (m.getBody() != null) {
							received.add(JSON.parseObject(m.getBody(), XmppMsgInfo.class));
						}
					}
				});
			}
		});
		return this;
	}

	/** Sends the app's message body (type 4 plain, or 7 with goods) to uid@sdbl. */
	void send(int to, String memo, XmppMsgInfo.Goods goods) throws Exception {
		XmppMsgInfo info = new XmppMsgInfo(goods == null ? 4 : 7, memo, new XmppMsgInfo.User("", "peer" + uid, uid), goods);
		con.getChatManager().createChat(to + "@sdbl", null).sendMessage(JSON.toJSONString(info));
	}

	/** Sends one request of the other phone's app to the backend: the op, its session and these fields. */
	String post(int op, String fields) throws Exception {
		return AppDriver.post("{\"op\":" + op + ",\"sid\":\"" + sid + "\"," + fields + "}");
	}

	/** Goes offline once the server has taken what was sent (one round trip first). */
	void offline() {
		org.jivesoftware.smackx.packet.DiscoverInfo q = new org.jivesoftware.smackx.packet.DiscoverInfo();
		q.setTo("sdbl");
		org.jivesoftware.smack.PacketCollector c = con.createPacketCollector(new org.jivesoftware.smack.filter.PacketIDFilter(q.getPacketID()));
		con.sendPacket(q);
		c.nextResult(5000);
		c.cancel();
		con.disconnect();
	}

	/** Publishes a share for the user of that session; returns its id (op 101, then op 160). */
	static int publish(String sid, String text) throws Exception {
		AppDriver.post("{\"op\":101,\"sid\":\"" + sid + "\",\"content\":{\"content\":\"" + text + "\",\"photos\":\"p.jpg\"}}");
		Object d = JSON.parseObject(AppDriver.post("{\"op\":160,\"sid\":\"" + sid + "\",\"ps\":5}")).get("data");
		com.alibaba.fastjson.JSONArray a = d instanceof String ? JSON.parseArray((String) d) : (com.alibaba.fastjson.JSONArray) d;
		return a.getJSONObject(0).getIntValue("dataId");
	}
}
