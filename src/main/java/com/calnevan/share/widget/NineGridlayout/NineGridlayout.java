package com.calnevan.share.widget.NineGridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格布局：一张图按默认宽高（未设置时为两格宽的正方形）显示，四张图排成两列，其余每行三列，最多九格。
 */
public class NineGridlayout extends ViewGroup {
	private static final int MAX_COUNT = 9;
	private NineGridAdapter adapter;
	private OnItemClickListerner onItemClickListerner;
	private int defaultWidth, defaultHeight;
	private int gap;// 格子间距

	public NineGridlayout(Context context) {
		this(context, null);
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public interface OnItemClickListerner {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListerner(OnItemClickListerner onItemClickListerner) {
		this.onItemClickListerner = onItemClickListerner;
	}

	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
	}

	public void setDefaultHeight(int defaultHeight) {
		this.defaultHeight = defaultHeight;
	}

	public void setAdapter(NineGridAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_COUNT);
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(i, old);
			if (child != old) {
				if (old != null) removeViewAt(i);
				addView(child, i);
			}
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListerner != null) {
						onItemClickListerner.onItemClick(v, position);
					}
				}
			});
		}
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		requestLayout();
	}

	private int columns() {
		int count = getChildCount();
		return count == 1 ? 1 : (count == 4 ? 2 : 3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		int count = getChildCount();
		int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
		int height = 0;
		if (count == 1) {
			int w = defaultWidth > 0 ? Math.min(defaultWidth, width) : 2 * cell + gap;
			int h = defaultHeight > 0 ? defaultHeight : w;
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			height = h;
		} else if (count > 1) {
			int rows = (count + columns() - 1) / columns();
			int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				getChildAt(i).measure(spec, spec);
			}
			height = rows * cell + (rows - 1) * gap;
		}
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = columns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + gap);
			int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + gap);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
