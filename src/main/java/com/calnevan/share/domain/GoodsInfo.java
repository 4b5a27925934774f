package com.calnevan.share.domain;

/**
 * Holds an icon as an int, a description and a signature; it has no constructor.
 */
public class GoodsInfo {
	
	public int iconUrl;     
	public String goods_describe;
	public String sign;

}
