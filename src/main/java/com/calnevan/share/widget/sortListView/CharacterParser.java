package com.calnevan.share.widget.sortListView;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into pinyin initials for sorting and filtering: each first-level GB2312
 * character (the 3755 common ones, ordered by pinyin) gives the lower-case initial of its reading,
 * and every other character is kept as it is. So "张三" gives "zs" and "Tom" stays "Tom".
 */
public class CharacterParser {

	/** First GB2312 area-position code (area * 100 + position) of each initial's run. */
	private static final int[] BOUNDARIES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
			2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
			5249, 5590 };
	/** The initial of each run; no reading starts with i, u or v. */
	private static final char[] INITIALS = "abcdefghjklmnopqrstwxyz".toCharArray();

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(chs.length());
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char initial = c < 0x80 ? 0 : initialOf(c);
			sb.append(initial != 0 ? initial : c);
		}
		return sb.toString();
	}

	/**
	 * The initial of a first-level GB2312 character, or 0 for any other character.
	 */
	private char initialOf(char c) {
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		if (bytes.length != 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
		for (int i = 0; i < INITIALS.length; i++) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
				return INITIALS[i];
			}
		}
		return 0;
	}
}
