/*
 * Bridges the superclass's name callback to a letter listener and an optional hint TextView.
 * setOnTouchingLetterChangedListener installs a callback that forwards each reported name to the
 * listener and shows it in the hint. onTouchEvent hides the hint when the gesture ends. The
 * callback reads both fields each time it runs, so setTextView may be called before or after the
 * listener is set.
 */
package com.calnevan.share.widget.sortListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calnevan.share.widget.AddressBookBar;

/**
 * 通讯录右侧的A-Z、#索引条：触摸到的字母回调给监听器，并在中间的提示TextView中显示，松手后提示隐藏。
 */
public class SideBar extends AddressBookBar {
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/** 显示当前字母的提示TextView */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
		// The hint starts hidden and only appears once a name is reported.
		mTextDialog.setVisibility(INVISIBLE);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
		// This replaces any listener set on the superclass earlier, and a null listener still lets
		// the hint update.
		setListener(new AddressBookBarListener() {
			@Override
			public void onNameUpdate(String name) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(name);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(name);
					mTextDialog.setVisibility(VISIBLE);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass handles the event first, so any name it reports during this event is
		// shown before UP or CANCEL hides the hint. Its return value is passed through unchanged.
		boolean result = super.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTextDialog != null) {
			mTextDialog.setVisibility(INVISIBLE);
		}
		return result;
	}
}
