package com.calnevan.share.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Holds the one XMPP connection to the chat server (virtual host "sdbl"). The server's address
 * comes from the system properties share.xmpp.host (default 127.0.0.1) and share.xmpp.port
 * (default 5222). No presence is sent at login: PushService sends its own.
 */
public class XmppTool {

	private static XMPPConnection con;

	public static synchronized XMPPConnection getConnection() {
		if (con == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(
					System.getProperty("share.xmpp.host", "127.0.0.1"),
					Integer.getInteger("share.xmpp.port", 5222), "sdbl");
			config.setReconnectionAllowed(true);
			config.setSendPresence(false);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			con = new XMPPConnection(config);
			try {
				con.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return con;
	}

	/**
	 * Forgets the connection, so that the next login gets a fresh one, and disconnects it on a
	 * thread of its own: Smack 3 can wait in disconnect until its reader thread wakes.
	 */
	static synchronized void closeConnection() {
		if (con != null) {
			final XMPPConnection old = con;
			con = null;
			Thread disconnect = new Thread(new Runnable() {
				@Override
				public void run() {
					old.disconnect();
				}
			}, "xmpp-disconnect");
			disconnect.setDaemon(true);
			disconnect.start();
		}
	}
}
