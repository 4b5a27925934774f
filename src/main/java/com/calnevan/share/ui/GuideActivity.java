/*
 * First-run guide: builds one stretched ImageView for each drawable in PAGES, pages them with
 * ViewPagerAdapter, and shows the start button only on the last page. Tapping the button opens
 * MainActivity and finishes the guide, so pressing back does not return to it.
 */
package com.calnevan.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calnevan.share.R;
import com.calnevan.share.faceUtils.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：左右滑动浏览，最后一页的按钮进入主界面
 */
public class GuideActivity extends Activity {

	/**
	 * Page order; adding a drawable adds a page and moves the start button to the new last page.
	 */
	private static final int[] PAGES = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// final so the page listener and the click listener can reach the button.
		final View start = findViewById(R.id.guide_start);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		List<View> pages = new ArrayList<View>();
		for (int drawable : PAGES) {
			ImageView page = new ImageView(this);
			// FIT_XY stretches each picture to fill its page, ignoring its aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(drawable);
			pages.add(page);
		}
		pager.setAdapter(new ViewPagerAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
