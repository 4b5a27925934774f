package com.calnevan.share.widget.refresh;

/**
 * 下拉刷新上拉加载更多的View的接口<br>
 * 要使用下拉刷新加载控件，你的要实现下拉刷新的控件需要实现此类.
 * 
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉；否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉；否则返回false
	 */
	boolean canPullUp();
}
