package com.calnevan.share.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calnevan.share.net.NetImageLoader;

import java.util.ArrayList;

/**
 * NoScrollGridView的图片适配器：每格一张图片（经NetImageLoader加载），格子为列宽的正方形。
 */
public class NOScrollGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imageUrls;

	public NOScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				size > 0 ? size : AbsListView.LayoutParams.WRAP_CONTENT));
		NetImageLoader.LoadImagePic(imageUrls.get(position), imageView);
		return imageView;
	}
}
