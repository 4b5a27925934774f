package com.calnevan.share.event;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import java.util.List;

/**
 * What widget.SlideShow needs for the ad banner: the pager and its dot row, the hosting activity,
 * the picture URLs, the handler that runs the auto-advance and its delay in milliseconds.
 */
public class SlideShowBean {
	public ViewPager viewPager;
	public LinearLayout pointContainer;
	public Activity activity;
	public List<String> pictures;
	public Handler handler;
	public long delayTime;
}
