/*
 * Adds a text header and a text footer to a ListView and sizes the header from touch moves. While
 * pull refresh is on and the list shows its first row, moving down grows the header by half the
 * finger's distance and moving up shrinks it, and those moves are consumed. Any action other than
 * DOWN or MOVE collapses the header. The footer has a fixed height while pull loading is enabled
 * and zero height otherwise.
 */
package com.calnevan.share.widget.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带头部和尾部的ListView。允许下拉刷新时，在列表顶部下拉会拉出头部（松开后收回）；
 * 允许上拉加载时，列表底部显示尾部。
 */
public class XListView extends ListView {
	private final TextView mHeaderView, mFooterView;
	private final int mBarHeight;// 尾部高度
	private int mHeaderHeight;// 头部当前被拉出的高度
	private boolean mEnablePullRefresh = true;
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarHeight = (int) (48 * getResources().getDisplayMetrics().density);
		mHeaderView = createBar(context, "下拉刷新");
		mFooterView = createBar(context, "上拉加载更多");
		// Both bars are added as non-selectable, so they do not act as list items when tapped.
		addHeaderView(mHeaderView, null, false);
		addFooterView(mFooterView, null, false);
		// Both bars start collapsed: the header at zero height, and the footer hidden until
		// setPullLoadEnable(true).
		setHeaderHeight(0);
		setPullLoadEnable(false);
	}

	private TextView createBar(Context context, String text) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setText(text);
		bar.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/** 是否允许上拉加载（显示尾部） */
	public void setPullLoadEnable(boolean enable) {
		// A height of 0 hides the bar but keeps it in the list; otherwise it is 48 dp.
		mFooterView.setHeight(enable ? mBarHeight : 0);
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = height;
		mHeaderView.setHeight(height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is -1 when a MOVE arrives without a DOWN recorded here, so that first move
			// counts as zero distance.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is only pulled at the top of the list. Once it is out, upward moves
			// shrink it too, never below 0. For example, a 60 px finger move changes it by 30 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || dy > 0)) {
				// 阻力为一半
				setHeaderHeight(Math.max(0, mHeaderHeight + (int) (dy / 2)));
				// Keeps the list on its first row while the header changes height, and returning
				// true stops the list from scrolling meanwhile.
				setSelection(0);
				return true;
			}
			break;
		default:
			// UP, CANCEL and every other action reset the tracking and pull the header back in at
			// once.
			mLastY = -1;
			setHeaderHeight(0);
			break;
		}
		return super.onTouchEvent(ev);
	}
}
