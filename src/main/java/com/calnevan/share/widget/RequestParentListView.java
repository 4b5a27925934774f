/*
 * A ListView that, on mainly vertical moves, tells its parent whether it may intercept touches,
 * based on the drag direction, whether the first row is visible and the static isScrollPosition
 * flag. Every event is still passed on to the ListView itself.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class RequestParentListView extends ListView {

	private int startX;
	private int startY;
	
	/**
	 * Static, so one flag is shared by all instances.
	 */
	public static boolean isScrollPosition = true;

	public RequestParentListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RequestParentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RequestParentListView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		System.out.println("进来分发"+isScrollPosition);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) ev.getRawX();
			startY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("RequestParentListView在分发事件");
			int endX = (int) ev.getRawX();
			int endY = (int) ev.getRawY();
			int offsetX = Math.abs(endX - startX);
			int offsetY = Math.abs(endY - startY);
			// Moves that are mostly horizontal leave the parent's intercept setting as it was.
			if (offsetX < offsetY) {
				if(isScrollPosition){
					System.out.println("如果到了可以滑动的位置");
					if (startY < endY) {
						System.out.println("当向下滑动的时候");
						// A downward drag keeps the events while rows sit above view and lets the
						// parent take them once the first row shows.
						if (getFirstVisiblePosition() != 0) {
							System.out.println("如果第一个item不可见则自己滑");
							// 不是第一个显示
							getParent().requestDisallowInterceptTouchEvent(true);
						}else{
							System.out.println(" 如果第一个item可见则父亲滑");
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					} else {
						System.out.println("当向上滑动的时候就自己滑");
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}else{
					System.out.println("没有到可以滑动的位置就父亲滑");
					return super.dispatchTouchEvent(ev);
				}
				
			}  
			break;
		case MotionEvent.ACTION_UP:

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
