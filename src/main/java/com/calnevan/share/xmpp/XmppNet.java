package com.calnevan.share.xmpp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.OfflineMessageHeader;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;

/**
 * Login, logout and offline messages on XmppTool's connection.
 */
public class XmppNet {

	/**
	 * Connects if needed and logs in. Smack throws IllegalStateException("Already logged in to
	 * server.") when the connection is logged in already.
	 */
	public static boolean login(String user, String pass) throws Exception {
		XMPPConnection con = XmppTool.getConnection();
		if (!con.isConnected()) {
			con.connect();
		}
		con.login(user, pass);
		return con.isAuthenticated();
	}

	public static boolean logout() {
		XmppTool.closeConnection();
		return true;
	}

	/**
	 * Fetches the offline messages (XEP-0013) by their nodes, then removes them on the server.
	 * By node, because the server sends a whole fetch to the bare JID, which reaches no session
	 * before presence is available. Messages without a body are skipped. An empty list when
	 * there are none.
	 */
	public static ArrayList<XmppMsgItem> GetOfflinemessage() {
		ArrayList<XmppMsgItem> list = new ArrayList<XmppMsgItem>();
		XMPPConnection con = XmppTool.getConnection();
		try {
			OfflineMessageManager offlineManager = new OfflineMessageManager(con);
			List<String> nodes = new ArrayList<String>();
			Iterator<OfflineMessageHeader> headers = offlineManager.getHeaders();
			while (headers.hasNext()) {
				nodes.add(headers.next().getStamp());
			}
			if (nodes.isEmpty()) {
				return list;
			}
			Iterator<Message> it = offlineManager.getMessages(nodes);
			while (it.hasNext()) {
				Message message = it.next();
				if (message.getBody() == null) {
					continue;
				}
				list.add(new XmppMsgItem(message.getFrom(), message.getFrom().split("/")[0], message.getBody()));
			}
			// Smack's deleteMessages sends type "get"; XEP-0013 removes with type "set".
			OfflineMessageRequest remove = new OfflineMessageRequest();
			remove.setType(IQ.Type.SET);
			for (String node : nodes) {
				OfflineMessageRequest.Item item = new OfflineMessageRequest.Item(node);
				item.setAction("remove");
				remove.addItem(item);
			}
			PacketCollector collector = con.createPacketCollector(new PacketIDFilter(remove.getPacketID()));
			con.sendPacket(remove);
			collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return list;
	}
}
