/*
 * Holds one chat message as plain mutable state: the local JID, the peer's JID, the body and a
 * time string, plus a public XmppMsgInfo reference and a flag set through setIsFromChat.
 */
package com.calnevan.share.xmpp;

import com.calnevan.share.domain.XmppMsgInfo;

public class XmppMsgItem {

    private int		id = 0;
	
    private String mItemJid = "";              //本机JID
    private String mItemUser = "";             //XMPP消息对象JID
    private String mItemBody = "";             //XMPP消息内容
    /**
     * Unlike the other strings, the time starts as null and stays null until setItemTime is
     * called.
     */
    private String mItemTime;
    public XmppMsgInfo xmppMsgInfo;
    public boolean isFromChat;

    public XmppMsgItem() {
        super();
    }

    /**
     * Leaves the time null, xmppMsgInfo null and isFromChat false.
     */
    public XmppMsgItem(String itemJid,String itemUser, String itemMsg) {
        super();
        mItemJid = itemJid;
        mItemUser = itemUser;
        mItemBody = itemMsg;
    }

    public void setItemJid(String sJid) {
    	mItemJid = sJid;
    }
    
    public String getItemJid() {
    	return mItemJid;
    }

    public void setItemUser(String sUser) {
    	mItemUser = sUser;
    }
    
    public String getItemUser() {
    	return mItemUser;
    }

    public void setItemBody(String sBody) {
    	mItemBody = sBody;
    }
    
    public String getItemBody() {
    	return mItemBody;
    }
    
    public void setItemTime(String sTime){
    	mItemTime = sTime;
    }
    
    public String getItemTime(){
    	return mItemTime;
    }

    public void setIsFromChat(boolean isFromChat){
        this.isFromChat = isFromChat;
    }
}
