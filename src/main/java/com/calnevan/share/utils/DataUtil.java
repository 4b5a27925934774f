package com.calnevan.share.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Age from a birth date, and the decoding of the server's escaped message text.
 */
public class DataUtil {

	/**
	 * Whole years from birthday to today. A birthday after today throws IllegalArgumentException.
	 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		if (now.getTime().before(birthday)) {
			throw new IllegalArgumentException("The birthday is after today");
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * Replaces each "\\uXXXX" escape with its character; all other text, null included, is
	 * returned as it is.
	 */
	public static String Unicode2GBK(String text) {
		if (text == null || text.indexOf("\\u") < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
				try {
					sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: kept as text
				}
			}
			sb.append(text.charAt(i));
			i++;
		}
		return sb.toString();
	}
}
