/*
 * Draws adapter items in a column centred on currentItem and turns vertical drags into item
 * changes. onTouchEvent adds the finger's movement to scrollOffset and steps currentItem each time
 * the offset passes half a row. onDraw shifts the rows by whatever offset remains, and lifting the
 * finger clears the offset so the wheel snaps to the current item. Every change of item goes
 * through setCurrentItem, which clamps the index and notifies the listeners. In cyclic mode
 * indexes wrap around, both when drawing and when dragging.
 */
package com.calnevan.share.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向显示适配器中的值，中间一行为当前值，上下拖动切换，松手后停在最近的一项。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;// 可见行数
	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemHeight;
	private float scrollOffset;// 拖动中的偏移
	private float lastY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	/** 文字大小（像素），行高为其两倍 */
	public void setTextSize(int size) {
		paint.setTextSize(size);
		// Both the divider lines and the measured height use this row height.
		itemHeight = size * 2;
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// A smaller adapter clamps the current item and notifies the listeners. With a null or
		// empty adapter, count - 1 is -1, and setCurrentItem returns early, so currentItem keeps
		// its old value.
		if (currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** 是否循环滚动 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// For example, index 15 with 12 items becomes 11. Listeners fire only when the index
		// really changes, and they receive the old and new values.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Each character gets one text-size-wide cell, plus one spare cell; for example, 18 px
		// text with length 5 gives 108 px.
		int width = (int) (paint.getTextSize() * (length + 1));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// Half of descent plus ascent is the distance from the baseline to the middle of the text,
		// and it is negative. Subtracting it centres each text on its row's middle.
		float baseline = (paint.descent() + paint.ascent()) / 2;
		// One extra row is drawn above and below the five visible ones, so rows that slide in
		// during a drag are already drawn. The loop does not run when there are no items.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && count > 0; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// Java's % can return a negative number; adding count and taking % again maps -1
				// with 12 items to 11.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// Only the centre row at rest is drawn black; during a drag every row is gray.
			paint.setColor(i == 0 && scrollOffset == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + i * itemHeight + scrollOffset - baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops the parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int count = adapter == null ? 0 : adapter.getItemsCount();
			// 拖过半行就换到相邻一项；不循环时到头后不再移动
			while (scrollOffset > itemHeight / 2f) {
				if (!isCyclic && currentItem == 0) {
					scrollOffset = 0;
					break;
				}
				// In cyclic mode, moving past index 0 wraps to the last item. Subtracting a whole
				// row keeps the leftover drag; for example, an offset of 25 with 40 px rows steps
				// once and leaves -15.
				setCurrentItem(currentItem == 0 ? count - 1 : currentItem - 1);
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f) {
				if (!isCyclic && currentItem >= count - 1) {
					scrollOffset = 0;
					break;
				}
				setCurrentItem(currentItem >= count - 1 ? 0 : currentItem + 1);
				scrollOffset += itemHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset centres the current item.
			scrollOffset = 0;
			break;
		}
		invalidate();
		// Every event is consumed, so the whole gesture stays with this view.
		return true;
	}
}
