/*
 * Lists the device's photos from MediaStore, grouped by album, with a thumbnail path for each
 * where one exists. A single lazily created instance caches the built list. init must be called
 * before getImagesBucketList, because the query uses the ContentResolver that init stores. Images
 * are read newest first, and albums appear in the order their first photo is met. As a result, the
 * album holding the newest photo comes first.
 */
package com.calnevan.share.utils.photoutils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's photos from MediaStore, grouped into albums (buckets). The list is built once and
 * kept, so the same ImageItem objects come back until a refresh is asked for.
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver resolver;
	private List<ImageBucket> buckets;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept; later calls do nothing.
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
	}

	/**
	 * The albums, newest photo first within each. refresh reads MediaStore again.
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The cached list is returned as it is; only refresh rebuilds it.
		if (buckets != null && !refresh) {
			return buckets;
		}
		HashMap<String, String> thumbnails = readThumbnails();
		// Insertion order keeps albums in order of their newest photo.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the map empty, so an empty album list is cached.
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				ImageBucket bucket = map.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = cur.getString(3);
				// Null when MediaStore has no thumbnail for this image id.
				item.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		// A rebuild replaces the cached list, so new ImageItem objects are returned from then on.
		buckets = new ArrayList<ImageBucket>(map.values());
		return buckets;
	}

	/**
	 * Thumbnail file paths by image id.
	 */
	private HashMap<String, String> readThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// If an image id appears twice, the later row's path wins.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		return thumbnails;
	}
}
