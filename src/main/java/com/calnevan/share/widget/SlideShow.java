/*
 * Auto-playing picture carousel built on the ViewPager, dot container, handler and picture list
 * held in a SlideShowBean. The constructor installs the adapter and scroller, moves to a starting
 * page, creates one dot per picture, listens for page changes to move the highlighted dot, and
 * starts the timer. The adapter reports a huge page count and maps each page to a picture by
 * modulo, so swiping never reaches an end. Task posts itself on the handler every delayTime to
 * advance one page; pressing a picture stops it and lifting or cancelling restarts it.
 */
package com.calnevan.share.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevan.share.R;
import com.calnevan.share.event.SlideShowBean;
import com.calnevan.share.net.NetImageLoader;

/**
 * 轮播图播放类
 * 
 */
public class SlideShow {

	public SlideShow(final SlideShowBean bean) {
		this.bean = bean;
		// initData creates mTask, so it has to run before mTask.start below.
		initData();
		initPoint();
		initListenner();
		mTask.start();
	}

	private void initData() {
		if (myAdpter == null)
			myAdpter = new MyAdpter();
		bean.viewPager.setFocusable(true);

		/**
		 * 设置图片滚动速度
		 */
		ViewPagerScroller vs = new ViewPagerScroller(bean.activity);
		vs.initViewPagerScroll(bean.viewPager);

		bean.viewPager.setAdapter(myAdpter);

		/**
		 * 无限拖动
		 */
		int middle = 1000 * bean.pictures.size();
		// middle is a multiple of the picture count, so i is 0 whenever there are pictures: with 3
		// pictures the pager starts at page 3000, which maps to picture 0 and leaves about 3000
		// pages to swipe back through.
		int i = bean.pictures.isEmpty() ? 0 : middle % bean.pictures.size();
		bean.viewPager.setCurrentItem(middle - i);

		mTask = new Task();
	}

	/**
	 * 设置ViewPager的滑动监听，主要是设置点点的背景颜色的改变
	 */
	private void initListenner() {
		bean.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reduces the virtual page to a dot index, e.g. page 3001 with 3 pictures selects
				// dot 1.
				position = position % bean.pictures.size();
				int childNum = bean.pointContainer.getChildCount();
				for (int i = 0; i < childNum; i++) {
					View view = bean.pointContainer.getChildAt(i);
					if (position == i) {
						view.setBackgroundResource(R.drawable.indicator_selected);
					} else {
						view.setBackgroundResource(R.drawable.indicator_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 初始化点
	 */
	private void initPoint() {
		// One dot per picture, each 15x15 px with a 6 px gap before every dot but the first. Dot 0
		// starts selected to match the initial picture 0.
		bean.pointContainer.removeAllViews();
		for (int i = 0; i < bean.pictures.size(); i++) {
			View view = new View(bean.activity);
			if (i == 0)
				view.setBackgroundResource(R.drawable.indicator_selected);
			else
				view.setBackgroundResource(R.drawable.indicator_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			if (i != 0)
				params.leftMargin = 6;
			bean.pointContainer.addView(view, params);

		}

	}

	class MyAdpter extends PagerAdapter {

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages make the loop effectively endless; with no pictures the
			// count is 0, so instantiateItem never divides by zero.
			return (bean.pictures != null && bean.pictures.size() > 0) ? Integer.MAX_VALUE
					: 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			position = position % bean.pictures.size();
			View v = View.inflate(bean.activity, R.layout.smart_iv, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.s_iv);

			// 按下时暂停自动轮播，抬起或取消时恢复
			imageView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mTask.start();
						break;
					case MotionEvent.ACTION_DOWN:
						mTask.stop();
						break;
					}
					// Returning false leaves the event to the ImageView's own handling, so its
					// click listener and the pager's swipe still work.
					return false;
				}
			});

			NetImageLoader.LoadImagePic(bean.pictures.get(position), imageView);
			container.addView(v);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds
			// all live pages.
			return POSITION_NONE;
		}
	}

	class Task implements Runnable {

		public void start() {
			// Removing pending callbacks first keeps only one scheduled run, so repeated starts
			// from touch-up events cannot stack up faster cycles.
			stop();
			bean.handler.postDelayed(this, bean.delayTime);
		}

		public void stop() {
			bean.handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			int currentPostion = bean.viewPager.getCurrentItem();
			// Advances one page with animation; because the count is huge, incrementing never runs
			// out of pages.
			bean.viewPager.setCurrentItem(++currentPostion, true);
			bean.handler.postDelayed(this, bean.delayTime);
		}

	}

	private MyAdpter myAdpter;
	private Task mTask;
	private SmartViewPager smartViewPager;
	private SlideShowBean bean;

}
