/*
 * Copies the current row of an Android Cursor into a new MessageModel; otherwise the class is a
 * plain holder with getters, setters and toString. The caller must have moved the cursor onto a
 * valid row first. The method reads that row only: it neither moves nor closes the cursor.
 */
package com.calnevan.share.model;

import android.database.Cursor;

public class MessageModel {

	private int Useruid;
	private int fromUserUid;
	private int toUserId;
	private int messageType;
	private int isCome;
	private long sendTime;
	private String message;
	private String name;
	private String faceUri;
	
	/**
	 * Column names do not all match the fields: "uid" fills Useruid and "fromUserId" fills
	 * fromUserUid. If a column is absent, getColumnIndex returns -1, and reading at -1 makes the
	 * cursor throw.
	 */
	public static MessageModel getMessageModel(Cursor c) {
		MessageModel msg = new MessageModel();
		msg.setUseruid(c.getInt(c.getColumnIndex("uid")));
		msg.setFromUserUid(c.getInt(c.getColumnIndex("fromUserId")));
		msg.setToUserId(c.getInt(c.getColumnIndex("toUserId")));
		msg.setMessage(c.getString(c.getColumnIndex("message")));
		msg.setIsCome(c.getInt(c.getColumnIndex("isCome")));
		msg.setMessageType(c.getInt(c.getColumnIndex("messageType")));
		msg.setSendTime(c.getLong(c.getColumnIndex("sendTime")));
		msg.setName(c.getString(c.getColumnIndex("name")));
		msg.setFaceUri(c.getString(c.getColumnIndex("faceUri")));
		return msg;
	}
	
	
	
	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getFaceUri() {
		return faceUri;
	}



	public void setFaceUri(String faceUri) {
		this.faceUri = faceUri;
	}



	public int getUseruid() {
		return Useruid;
	}



	public void setUseruid(int useruid) {
		Useruid = useruid;
	}



	public int getFromUserUid() {
		return fromUserUid;
	}



	public void setFromUserUid(int fromUserUid) {
		this.fromUserUid = fromUserUid;
	}



	public int getToUserId() {
		return toUserId;
	}



	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}



	public int getMessageType() {
		return messageType;
	}



	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}



	public int getIsCome() {
		return isCome;
	}



	public void setIsCome(int isCome) {
		this.isCome = isCome;
	}



	public long getSendTime() {
		return sendTime;
	}



	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}



	public String getMessage() {
		return message;
	}



	public void setMessage(String message) {
		this.message = message;
	}



	/**
	 * Builds a bracketed name=value summary of the message fields for logging.
	 */
	@Override
	public String toString() {
		return "MessageModel [Useruid=" + Useruid + ", fromUserUid="
				+ fromUserUid + ", toUserId=" + toUserId + ", messageType="
				+ messageType + ", isCome=" + isCome + ", sendTime="
				+ sendTime + ", message=" + message + "]";
	}



	
}
