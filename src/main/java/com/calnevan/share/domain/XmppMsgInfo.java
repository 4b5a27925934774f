package com.calnevan.share.domain;

import java.io.Serializable;

/**
 * Holds one message payload: a type code, a memo and nested User and Goods parts. The outer class
 * and both nested classes implement Serializable, so the whole object graph can be serialized
 * together. Both parts are static nested classes, so they can be built without an XmppMsgInfo.
 * Each class has a full constructor and an empty one for filling fields later.
 */
public class XmppMsgInfo implements Serializable{
	public int type;
    public String memo;    //留言的内容。
    public User user;
    public Goods goods;
    
    /**
     * Describes the shared item a message refers to: picture URL, text, share id and status.
     */
    public static class Goods implements Serializable{
    	public String url;     //分享的图片
    	public String content;
    	public int shareId;  
    	public int status;
		public Goods(String url, String content, int shareId, int status) {
			super();
			this.url = url;
			this.content = content;
			this.shareId = shareId;
			this.status = status;
		}
		public Goods() {
			super();
		}
		
		
    }
    
    //用户的信息。
    public static class User implements Serializable{
    	/**
    	 * Identifies the user a message is about: avatar URL, name and id.
    	 */
    	public String url;
    	public String name;
    	public int userId;
		public User(String url, String name, int userId) {
			super();
			this.url = url;
			this.name = name;
			this.userId = userId;
		}
		public User() {
			super();
		}

    }

	/**
	 * The user and goods parts are stored by reference, so either may be null when the message
	 * type does not need it.
	 */
	public XmppMsgInfo(int type, String memo, User user, Goods goods) {
		super();
		this.type = type;
		this.memo = memo;
		this.user = user;
		this.goods = goods;
	}
	public XmppMsgInfo() {
		super();
	}

	
	
   
}
