/*
 * Encodes a latitude and longitude as a 12-character geohash. Encoding repeatedly halves the
 * longitude and latitude ranges in turn, starting with longitude. Each step records whether the
 * point lay in the upper half, and every 5 recorded bits become one base-32 character.
 */
package com.calnevan.share.utils;

/**
 * Standard base-32 geohash of a latitude and longitude.
 */
public class Geohash {

	private static final char[] BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz".toCharArray();
	/** 12 characters locate a point to a few centimetres. */
	private static final int PRECISION = 12;

	public String encode(double latitude, double longitude) {
		double[] lat = { -90.0, 90.0 };
		double[] lon = { -180.0, 180.0 };
		StringBuilder hash = new StringBuilder(PRECISION);
		boolean even = true;
		int bit = 0;
		int ch = 0;
		while (hash.length() < PRECISION) {
			double[] range = even ? lon : lat;
			double value = even ? longitude : latitude;
			double mid = (range[0] + range[1]) / 2;
			ch <<= 1;
			// A value exactly on the midpoint goes to the upper half. For example, longitude 0 on
			// the first step gives bit 1 and range 0 to 180.
			if (value >= mid) {
				ch |= 1;
				range[0] = mid;
			} else {
				range[1] = mid;
			}
			even = !even;
			// Five bits give an index from 0 to 31 into BASE32.
			if (++bit == 5) {
				hash.append(BASE32[ch]);
				bit = 0;
				ch = 0;
			}
		}
		return hash.toString();
	}
}
