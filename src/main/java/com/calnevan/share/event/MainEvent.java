package com.calnevan.share.event;

import com.calnevan.share.xmpp.XmppMsgItem;

/**
 * EventBus event of an incoming or sent XMPP message: message 0 is a chat message, 1 a
 * notification.
 */
public class MainEvent {
	private int message;
	private XmppMsgItem msgItem;

	public MainEvent(int message) {
		this.message = message;
	}

	public int getMessage() {
		return message;
	}

	public XmppMsgItem getMsgItem() {
		return msgItem;
	}

	public void setMsgItem(XmppMsgItem msgItem) {
		this.msgItem = msgItem;
	}
}
