/*
 * Named group of images with its item count, starting at zero.
 */
package com.calnevan.share.utils.photoutils;

import java.util.List;

public class ImageBucket {
	
	public int count;
	public String bucketName;
	public List<ImageItem> imageList;

	public ImageBucket(){
		this.count = 0;
	}
	
}
