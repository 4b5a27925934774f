package com.calnevan.share.widget.wheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚轮开始滚动调用此方法
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动WheelView的值改变后此方法被调用.
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
