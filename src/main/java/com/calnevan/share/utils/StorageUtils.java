/*
 * Resolves the app's external cache or files directory, returning null when external storage is
 * not mounted and creating the directory if it is missing.
 */
package com.calnevan.share.utils;

import android.content.Context;

import java.io.File;

/**
 * Storage相关工具辅助类。
 * 
 * 
 */
public class StorageUtils {

	/**
	 * 获取应用程序在外部存储器里的缓存目录，外部存储未挂载时返回null
	 * 
	 * @param context
	 *            上下文对象
	 * @return 应用在SD卡的缓存目录，没有则为null
	 */
	public static File getExternalCacheDir(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null");
		}

		File result = null;
		// Without mounted storage the result stays null and is returned as is.
		if (FileUtils.isExternalStorageMounted()) {
			result = context.getExternalCacheDir();
		}

		// The null check covers an unmounted card and a null return from the platform call alike.
		if (result != null && !result.exists()) {
			result.mkdirs();
		}

		return result;
	}

	/**
	 * 获取用户自定义名称的外部存储目录，外部存储未挂载时返回null
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            存储位置目录名称
	 * @return 获取的外部存储目录，没有则为null
	 */
	public static File getExternalFileDir(Context context, String name) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null");
		}

		File result = null;
		if (FileUtils.isExternalStorageMounted()) {
			result = context.getExternalFilesDir(name);
		}

		if (result != null && !result.exists()) {
			result.mkdirs();
		}

		return result;
	}

	/**
	 * 获取应用程序在外部存储器里的文件目录，外部存储未挂载时返回null
	 * 
	 * @param context
	 *            上下文对象
	 * @return 获取的外部存储目录，没有则为null
	 */
	public static File getExternalFileDir(Context context) {
		// A null name asks for the root of the app's external files directory rather than a named
		// subdirectory.
		return getExternalFileDir(context, null);
	}
}
