/*
 * Shows a list of network images full screen, one per page, with a "current/total" indicator, and
 * closes when any image is tapped. The caller passes the URL list and the starting index as intent
 * extras, usually through startImagePagerActivity. onCreate builds one ImageView per URL, hands
 * them to the pager adapter, and keeps the indicator in step through a page-change listener.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevan.share.R;
import com.calnevan.share.faceUtils.ViewPagerAdapter;
import com.calnevan.share.net.NetImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片：左右滑动浏览一组网络图片，点击图片返回
 */
public class ImagePagerActivity extends Activity {

	/** 打开前由调用者设置：点击的缩略图大小 */
	public static ImageSize imageSize;
	public static final String EXTRA_PICTURES = "pictures";
	public static final String EXTRA_POSITION = "position";

	public static void startImagePagerActivity(Context context, List<String> urls, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The list is copied into a new ArrayList because the extra needs an ArrayList and the
		// caller's list may be any List.
		intent.putStringArrayListExtra(EXTRA_PICTURES, new ArrayList<String>(urls));
		intent.putExtra(EXTRA_POSITION, position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		ArrayList<String> pictures = getIntent().getStringArrayListExtra(EXTRA_PICTURES);
		// A missing extra becomes an empty list, so the loop below builds no pages and the
		// indicator stays blank.
		final List<String> urls = pictures == null ? new ArrayList<String>() : pictures;
		final TextView indicator = (TextView) findViewById(R.id.image_pager_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		List<View> pages = new ArrayList<View>();
		for (String url : urls) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			NetImageLoader.LoadImagePic(url, image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			pages.add(image);
		}
		pager.setAdapter(new ViewPagerAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the second of five pages reads "2/5".
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		pager.setCurrentItem(position);
		// The starting page's text is set here rather than left to the listener. With no images
		// the text is blank; otherwise position 2 of 5 shows "3/5".
		indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}
}
