/*
 * Two-state switch drawn from a background bitmap and a slider bitmap; both setters must be called
 * before the view is measured or drawn. While a finger is down, the slider is drawn centred under
 * it; on lift, the half of the background where the finger ended decides the state. The left half
 * means Open and puts the slider at x 0, the right half means Close and puts it at x equal to the
 * slider width. The listener fires only when the state actually changes.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ToggleButton extends View {
	//tgbg开关的背景图
	private Bitmap togglebg;
	//slide开合的滑动图片
	private Bitmap toggleslid;
	//定位当前开关的状态
	private ToggleState curstate;
	//ToggleState枚举类型，代表当前开关的状态，Open表示开状态，Close表示关状态
	public enum ToggleState {Open,Close};
	//定位当前开关的滑动图片的状态
	private boolean slid;
	//定位当前滑动图片的x坐标
	private int curSlidX;
	//定义ToggleButton内的开始结束按钮事件的监听器
	private OnStateChangeListener onStateChangeListener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ToggleButton(Context context) {
		super(context);
	}
	//为当前Togglebutton设置开关事件的状态
	public void setToggleState(ToggleState initState) {
		// Sets the state without notifying the listener; if never set, the state is null and is
		// drawn in the Close position.
		curstate = initState;
	}
	//为当前Togglebutton设置背景图片
	public void setBackgroundResourceBitmap(int togglebgId) {
		togglebg = BitmapFactory.decodeResource(this.getResources(),
				togglebgId);
	}
	//为当前Togglebutton的滑动按钮设置图片
	public void setslidingResoutceBitmap(int toggleslidId) {
		toggleslid = BitmapFactory.decodeResource(this.getResources(),
				toggleslidId);

	}
	//按背景图的大小测量控件
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view always takes the background bitmap's size, whatever the parent allows.
		setMeasuredDimension(togglebg.getWidth(), togglebg.getHeight());
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(togglebg, 0, 0, null);
		if (slid) {
			// Centres the slider on the finger and clamps its left edge to 0..slider width: with a
			// 40 px slider, x 10 gives 0 and x 100 gives 40.
			int sildleft = curSlidX - toggleslid.getWidth() / 2;
			if (sildleft < 0) sildleft = 0;
			if (sildleft > toggleslid.getWidth()) sildleft = toggleslid.getWidth();
			canvas.drawBitmap(toggleslid, sildleft, 0, null);
		} else {
			if (curstate == ToggleState.Open) {
				canvas.drawBitmap(toggleslid, 0, 0, null);
			} else {
				canvas.drawBitmap(toggleslid, toggleslid.getWidth(), 0, null);
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 讲当前的横坐标作色为当前滑动图片的offset
		curSlidX = (int) event.getX();
		System.out.println(curSlidX);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 当按下的时候按钮进入滑动状态
			slid = true;
			break;
		case MotionEvent.ACTION_UP:
			// 当离开滑动屏幕的时候按钮滑动状态结束并恢复之前状态
			// 开关状态改变事件
			// 判断当前事件是那个事件
			if (curSlidX < togglebg.getWidth() / 2) {
				if (curstate != ToggleState.Open) {
					curstate = ToggleState.Open;
					if (onStateChangeListener != null) {
						onStateChangeListener.onStateChange(curstate);
					}
				}
			} else {
				if (curstate != ToggleState.Close) {
				
					curstate = ToggleState.Close;
					if (onStateChangeListener != null) {
						onStateChangeListener.onStateChange(curstate);
					}
				}
			}
			slid = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends sliding without changing the state, so the slider returns
			// to its old position.
			slid = false;
			break;
		}
		invalidate();
		// Consuming every event keeps the MOVE and UP events coming; MOVE is not in the switch,
		// but it still updates curSlidX and redraws.
		return true;
	}

	// 设置监听器
	public void setOnStateChangeListener(
			OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}
	
	//定义监听接口
	public interface OnStateChangeListener {
		//开关状态改变时回调
		public void onStateChange(ToggleState curstate);
	}
}
