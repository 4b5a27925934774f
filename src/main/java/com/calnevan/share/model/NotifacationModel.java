/*
 * Holds one notification row for a user. getNotifacationModel builds an instance from the current
 * cursor row, and the getters and setters expose each field without checks. It implements
 * Serializable, so instances can be written with Java serialization.
 */
package com.calnevan.share.model;

import android.database.Cursor;

import java.io.Serializable;

public class NotifacationModel implements Serializable{
	
	private int id;
	private int uid; //当前用户Id
	private int type;
	private int fromUserId;
	private int number;
	private String content;
	private long time;
	private int notifacationStatus;
	private String xmppMsg;
	private String faceUri;
	private String name;
	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Constructor
	 */
	public NotifacationModel() {

	}

	public String getFaceUri() {
		return faceUri;
	}

	public void setFaceUri(String faceUri) {
		this.faceUri = faceUri;
	}

	/**
	 * Reads only the row the cursor is already positioned on; the cursor is neither moved nor
	 * closed here. Each value is looked up by column name, so the query must select all eleven
	 * names used below: number, fromUserId, content, _id, uid, type, time, notifacationStatus,
	 * faceUri, name and xmppMsg.
	 */
	public static NotifacationModel getNotifacationModel(Cursor cursor) {
		NotifacationModel ncm = new NotifacationModel();
		ncm.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        ncm.setFromUserId(cursor.getInt(cursor.getColumnIndex("fromUserId")));
        ncm.setContent(cursor.getString(cursor.getColumnIndex("content")));
        // The row id comes from the "_id" column and is kept apart from uid, which is read from
        // its own column.
        ncm.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        ncm.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        ncm.setType(cursor.getInt(cursor.getColumnIndex("type")));
        // Only time is read as a long; every other numeric column is read as an int.
        ncm.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        ncm.setNotifacationStatus(cursor.getInt(cursor.getColumnIndex("notifacationStatus")));
        ncm.setFaceUri(cursor.getString(cursor.getColumnIndex("faceUri")));
        ncm.setName(cursor.getString(cursor.getColumnIndex("name")));
        ncm.setXmppMsg(cursor.getString(cursor.getColumnIndex("xmppMsg")));
		return ncm;
	}

	public String getXmppMsg() {
		return xmppMsg;
	}

	public void setXmppMsg(String xmppMsg) {
		this.xmppMsg = xmppMsg;
	}

	public int getNotifacationStatus() {
		return notifacationStatus;
	}

	public void setNotifacationStatus(int notifacationStatus) {
		this.notifacationStatus = notifacationStatus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Prints only number, type and uid; content, names, faceUri and xmppMsg are left out.
	 */
	@Override
	public String toString() {
		return "NotifacationModel [number=" + number + ", type=" + type
				+ ", uid=" + uid + "]";
	}

}
