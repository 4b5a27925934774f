package com.calnevan.share.model;

/**
 * 我的好友所要显示的信息
 */
public class FriendsModel {

}
