package com.calnevan.share.utils.photoutils;

import android.graphics.Bitmap;

import com.calnevan.share.CustomApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's photo folders in its external cache folder, whose size the settings screen shows.
 * SDPATH holds the temporary pictures (camera shots, compressed uploads, crops) and is emptied at
 * every start; IMAGELOADER_CACHE_PATH is the image loader's disk cache.
 */
public class PhotosFileUtils {

	private static final String APP_PATH = CustomApplication.getInstance().BaseCacheDir + "/";
	public static String SDPATH = APP_PATH + "photo/";
	public static String IMAGELOADER_CACHE_PATH = APP_PATH + "cache/images/";
	/** Free space that a save needs, in bytes. */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;
	private static int sequence = 0;

	/**
	 * A new, not yet existing JPEG path under SDPATH; the folder is created when missing.
	 */
	public static synchronized String GetPath() {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file;
		do {
			file = new File(dir, System.currentTimeMillis() + "_" + (sequence++) + ".jpg");
		} while (file.exists());
		return file.getPath();
	}

	/**
	 * True when the photo folder can be created and has MIN_FREE_SPACE free.
	 */
	public static boolean getAvailableExternal() {
		File dir = new File(SDPATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		return dir.getUsableSpace() >= MIN_FREE_SPACE;
	}

	/**
	 * Saves bm as SDPATH/name.JPEG.
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		writeJpeg(bm, new File(dir, name + ".JPEG"), 90);
	}

	/**
	 * Writes bm to file as a JPEG of the given quality. False when it can't be written.
	 */
	static boolean writeJpeg(Bitmap bm, File file, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the folder at path with everything in it.
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
