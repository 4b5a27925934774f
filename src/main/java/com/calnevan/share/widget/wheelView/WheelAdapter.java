package com.calnevan.share.widget.wheelView;

/**
 * Adapter interface for wheel.
 */
public interface WheelAdapter {
	
	/**
	 * 
	 * @return 返回有效的规则值个数。
	 */
	int getItemsCount();
	
	/**
	 * 规则值字符串的最大长度
	 */
	int getMaximumLength();
	
	/**
	 * 
	 * @param index 规则值所在列表的position
	 * @return 索引对应的值
	 */
	String getItem(int index);
	
}
