package com.calnevan.share.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for file names: digits, "-" and "_" only.
 */
public class TimestampUtils {

	/**
	 * The current local time as "yyyy-MM-dd_HH-mm-ss".
	 */
	public static String getStrDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
	}
}
