/*
 * A ListView with a pull-to-refresh header kept above the first row by a negative top padding
 * equal to its measured height. While canPullDown is true, a downward drag with the first row
 * visible pulls the header into view and switches between the pull and release states; lifting in
 * the release state shows the whole header, enters refreshing and calls the listener after 500 ms.
 * Moves are ignored until the caller ends refreshing with onRefreshComplete.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnevan.share.R;

public class RefreshListView extends ListView {
	private View mHeaderView;
	/**
	 * -1 marks no drag start; ACTION_UP resets it.
	 */
	private int startY = -1;// 滑动的起始坐标
	private int mHeaderViewHeight;// 头布局的高度
	private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
	private static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
	private static final int STATE_REFRESHING = 2;// 正在刷新
	private int mCurrrentState = STATE_PULL_REFRESH;// 当前刷新的状态
	private TextView tvTitle;// 下拉刷新文字描述
	private TextView tvTime;// 最后刷新的时间
	private ImageView ivArrow;// 刷新动画
	private RotateAnimation animUp;
	private RotateAnimation animDown;
	private ProgressBar pbProgress;// 下拉刷新的进度条
	/**
	 * False by default, so pulling stays off until a caller sets it.
	 */
	public boolean canPullDown;// 是否能下拉刷新
	public RefreshListView(Context context) {
		super(context);
		initHeaderView();

	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeaderView();
	}

	/**
	 * 初始化头布局
	 */
	private void initHeaderView() {
		mHeaderView = View.inflate(getContext(), R.layout.refresh_header, null);
		addHeaderView(mHeaderView);

		pbProgress = (ProgressBar) mHeaderView.findViewById(R.id.pb_progress);
		// 自动测量
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
	}
 
	/**
	 * 触摸事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canPullDown == true){
         switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the start from the first move when no ACTION_DOWN recorded one.
			if (startY == -1) {
				startY = (int) ev.getRawY();
			}
			if (mCurrrentState == STATE_REFRESHING) {
				// 正在刷新状态时不进行任何操作
				break;
			}
			int endY = (int) ev.getRawY();
			int dy = endY - startY;
			// 当向下滑动，并且第一个条目可见时
			if ((dy > 0) && (getFirstVisiblePosition() == 0)) {
				// Dividing the drag by 3 damps the pull; with a 150 px header and a 300 px drag,
				// padding is 150 and the top padding becomes -50. Release mode starts once the drag
				// exceeds the header height.
				int padding = dy - mHeaderViewHeight;
				mHeaderView.setPadding(0, dy / 3 - mHeaderViewHeight, 0, 0);
				if ((padding > 0) && (mCurrrentState != STATE_RELEASE_REFRESH)) {
					// 当前状态时下拉刷新，切换状态时松开刷新
					mCurrrentState = STATE_RELEASE_REFRESH;
					refreshState();
				} else if ((padding < 0)
						&& (mCurrrentState != STATE_PULL_REFRESH)) {
					// 当前状态时松开刷新，切换状态时下拉刷新
					mCurrrentState = STATE_PULL_REFRESH;
					refreshState();
				}
				 // Consuming the move keeps the list from scrolling while the header is pulled.
				 return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			startY = -1;
			if (mCurrrentState == STATE_RELEASE_REFRESH) {
				mCurrrentState = STATE_REFRESHING;
				// Zero padding shows the full header while refreshing.
				mHeaderView.setPadding(0, 0, 0, 0);
				refreshState();
			} else if (mCurrrentState == STATE_PULL_REFRESH) {
				mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
			}
			break;
		}
	}
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据当前状态刷新界面
	 */
	private void refreshState() {
		switch (mCurrrentState) {
		case STATE_REFRESHING:
			// Without a listener the state stays refreshing until onRefreshComplete is called.
			if (mListener != null) {
				// 通知调用者，开始刷新数据
				postDelayed(new Runnable() {
					public void run() {
						mListener.onRefresh();
					}
				}, 500);
			}
			break;
		}
	}

	OnRefreshListener mListener;

	/**
	 * 暴露触发刷新操作
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public interface OnRefreshListener {
		/**
		 * 开始刷新数据的异步操作的回调
		 */
		public void onRefresh();
	}

	/**
	 * 数据刷新完成，恢复界面
	 */
	public void onRefreshComplete() {
		// Resets to the pull state so the next drag can start a refresh again.
		mCurrrentState = STATE_PULL_REFRESH;
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
	}
}
