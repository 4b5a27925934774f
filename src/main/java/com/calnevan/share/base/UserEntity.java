/*
 * Holds display data for one list entry: image views for avatar, badge and rank, name and address
 * text, a list of Integer picture values and a description. The fields are public and also have
 * getters and setters. Each of the three constructors fills a different subset and leaves the rest
 * null. toString builds a one-line text from most fields.
 */
package com.calnevan.share.base;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UserEntity {
	
	public ImageView avatar;//头像
	public String name; //昵称
	public String address_city; //城市
	public String address_local; //具体地址
	public ImageView super_user_title; //VIP标识
	public ImageView super_rank; //星级
	/**
	 * Declared as ArrayList, so every setter and constructor that takes a List casts it to this
	 * type.
	 */
	public ArrayList<Integer> picture; //物品图片
	public String thing_detail; //物品描述
	
	

	public String getThing_detail() {
		return thing_detail;
	}

	public void setThing_detail(String thing_detail) {
		this.thing_detail = thing_detail;
	}

	public ImageView getAvatar() {
		return avatar;
	}

	public void setAvatar(ImageView avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress_city() {
		return address_city;
	}

	public void setAddress_city(String address_city) {
		this.address_city = address_city;
	}

	public String getAddress_local() {
		return address_local;
	}

	public void setAddress_local(String address_local) {
		this.address_local = address_local;
	}

	public ImageView getSuper_user_title() {
		return super_user_title;
	}

	public void setSuper_user_title(ImageView super_user_title) {
		this.super_user_title = super_user_title;
	}

	public ImageView getSuper_rank() {
		return super_rank;
	}

	public void setSuper_rank(ImageView super_rank) {
		this.super_rank = super_rank;
	}
	
	

	public ArrayList<Integer> getPicture() {
		return picture;
	}

	/**
	 * The argument must be an ArrayList or null, because any other List type makes the cast throw
	 * ClassCastException. The list is stored as given.
	 */
	public void setPicture(List<Integer> picture) {
		this.picture = (ArrayList<Integer>) picture;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order but leaves out thing_detail; the image views print
		// through their own toString.
		StringBuilder builder = new StringBuilder();
		builder.append("BasePager [");
		builder.append("avatar=").append(avatar).append(", ");
		builder.append("name=").append(name).append(", ");
		builder.append("address_city=").append(address_city).append(", ");
		builder.append("address_local=").append(address_local)
				.append(", ");
		builder.append("super_user_title=").append(super_user_title)
				.append(", ");
		builder.append("super_rank=").append(super_rank).append(", ");
		builder.append("picture=").append(picture);
		builder.append("]");
		return builder.toString();	
		}

	/**
	 * Fills every field except thing_detail, which stays null.
	 */
	public UserEntity(ImageView avatar, String name, String address_city,
			String address_local, ImageView super_user_title,
			ImageView super_rank,List<Integer> picture) {
		super();
		this.avatar = avatar;
		this.name = name;
		this.address_city = address_city;
		this.address_local = address_local;
		this.super_user_title = super_user_title;
		this.super_rank = super_rank;
		this.picture = (ArrayList<Integer>) picture;
	}
	
	/**
	 * Leaves picture and thing_detail null.
	 */
	public UserEntity(ImageView avatar, String name, String address_city,
			String address_local, ImageView super_user_title,
			ImageView super_rank) {
		super();
		this.avatar = avatar;
		this.name = name;
		this.address_city = address_city;
		this.address_local = address_local;
		this.super_user_title = super_user_title;
		this.super_rank = super_rank;
	}
	
	/**
	 * Sets the description and the pictures but leaves super_user_title and super_rank null.
	 */
	public UserEntity(ImageView avatar, String name, String address_city,
			String address_local,String thing_detail, List<Integer> picture) {
		super();
		this.avatar = avatar;
		this.name = name;
		this.address_city = address_city;
		this.address_local = address_local;
		this.thing_detail = thing_detail;
		this.picture = (ArrayList<Integer>) picture;
	}
	
		


}
