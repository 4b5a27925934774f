package com.calnevan.share.widget.wheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮移动后调用此方法
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue 已选的值
	 * @param newValue 新选的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
