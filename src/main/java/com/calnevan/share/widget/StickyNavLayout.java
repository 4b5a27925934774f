package com.calnevan.share.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.calnevan.share.R;
import com.calnevan.share.widget.refresh.Pullable;

/**
 * 竖直的LinearLayout，子View依次为顶部视图（id_stickynavlayout_topview）、导航条（id_stickynavlayout_indicator）
 * 和ViewPager（id_stickynavlayout_viewpager）。上滑时先把顶部视图滚出去，导航条停在顶部（需要标题栏时停在标题栏下），
 * 之后由ViewPager当前页里的列表（id_stickynavlayout_innerscrollview）继续滚动；列表回到顶部后再下拉则顶部视图滚回。
 */
public class StickyNavLayout extends LinearLayout implements Pullable {
	private View mTop, mNav, mViewPager;
	private int mTopViewHeight;
	private boolean isNeedActionBar;
	private int mActionBarHeight;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMinimumVelocity, mMaximumVelocity;
	private float mLastY;
	private boolean mDragging;
	public OnTopViewHeightChangeListener listener;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinimumVelocity = config.getScaledMinimumFlingVelocity();
		mMaximumVelocity = config.getScaledMaximumFlingVelocity();
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		mActionBarHeight = a.getDimensionPixelSize(0, (int) (48 * getResources().getDisplayMetrics().density));
		a.recycle();
	}

	public interface OnTopViewHeightChangeListener {
		/** 顶部视图测量完成，height为其高度 */
		void onTopViewHeightMeasureFinished(int height);

		/** 滚动位置改变，y为当前滚动距离 */
		void onTopViewHeightChange(float y);
	}

	public void setOnTopViewHeightChangeListener(OnTopViewHeightChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * @param isNeedActionBar true时顶部视图滚动到只剩标题栏高度为止，导航条停在标题栏下方
	 */
	public void setIsNeedActionBar(boolean isNeedActionBar) {
		this.isNeedActionBar = isNeedActionBar;
		requestLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = findViewById(R.id.id_stickynavlayout_topview);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
	}

	private int getMaxScrollY() {
		int max = mTopViewHeight - (isNeedActionBar ? mActionBarHeight : 0);
		return max > 0 ? max : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int topHeight = mTop == null ? 0 : mTop.getMeasuredHeight();
		if (topHeight != mTopViewHeight) {
			mTopViewHeight = topHeight;
			if (listener != null) {
				listener.onTopViewHeightMeasureFinished(mTopViewHeight);
			}
		}
		if (mViewPager != null) {
			// ViewPager填满导航条以下的可见区域
			int navHeight = mNav == null || mNav.getVisibility() == GONE ? 0 : mNav.getMeasuredHeight();
			int height = getMeasuredHeight() - navHeight - (isNeedActionBar ? mActionBarHeight : 0);
			mViewPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
		}
	}

	/** ViewPager当前页中的可滚动列表，没有则为当前页本身 */
	private View getInnerScrollView() {
		if (!(mViewPager instanceof ViewPager)) {
			return null;
		}
		ViewPager pager = (ViewPager) mViewPager;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
				return inner != null ? inner : page;
			}
		}
		return null;
	}

	/** 顶部视图完全显示时可以下拉（外层PullToRefreshLayout刷新） */
	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}

	private boolean innerAtTop() {
		View inner = getInnerScrollView();
		return inner == null || !inner.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDragging = false;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				boolean hidden = getScrollY() >= getMaxScrollY();
				// 顶部未收起时上下拖动都由本布局处理；已收起时只在列表到顶且向下拉时处理
				if (!hidden || (dy > 0 && innerAtTop())) {
					mDragging = true;
					mLastY = y;
					return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollBy(0, (int) -dy);
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(velocityY) > mMinimumVelocity) {
				mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScrollY());
				postInvalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (y < 0) {
			y = 0;
		}
		if (y > getMaxScrollY()) {
			y = getMaxScrollY();
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
		if (listener != null) {
			listener.onTopViewHeightChange(y);
		}
	}
}
