package com.calnevan.share.commondb;

import com.calnevan.share.utils.FileUtils;

import java.io.File;

/**
 * Size of a cache directory for the settings screen.
 */
public class DataCleanManager {

	/**
	 * The readable size of everything under dir, or "0.0" when it holds nothing.
	 */
	public static String getCacheSize(File dir) throws Exception {
		long size = dir == null ? 0 : FileUtils.getDirSize(dir.getAbsolutePath());
		if (size <= 0) {
			return "0.0";
		}
		return FileUtils.formatFileSize(size);
	}
}
