package com.calnevan.share.utils.photoutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * One picked photo: a file path (imagePath, with the album's thumbnail path when known) or, for a
 * camera shot handed over in memory, only a bitmap.
 */
public class ImageItem {
	/** Longest side, in pixels, of a shown bitmap and of a compressed upload. */
	private static final int SHOW_SIZE = 1024;
	private static final int UPLOAD_SIZE = 1280;
	private static final int JPEG_QUALITY = 80;

	public String imagePath;
	public String thumbnailPath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * The bitmap given to setBitmap, else imagePath decoded once at a reduced size. Null when
	 * neither can be had.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			bitmap = decode(imagePath, SHOW_SIZE);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Writes the photo, scaled down to at most UPLOAD_SIZE on its longest side, as a JPEG file at
	 * destPath. Returns 0 on success and -1 when there is no picture or the file cannot be written.
	 */
	public int CompressImageToFile(String destPath) {
		Bitmap source = imagePath != null ? decode(imagePath, UPLOAD_SIZE) : bitmap;
		if (source == null) {
			return -1;
		}
		return PhotosFileUtils.writeJpeg(source, new File(destPath), JPEG_QUALITY) ? 0 : -1;
	}

	/**
	 * Decodes path with the power-of-two sample size that keeps its longest side near maxSize.
	 */
	static Bitmap decode(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
