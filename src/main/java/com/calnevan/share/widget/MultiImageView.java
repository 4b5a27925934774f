package com.calnevan.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calnevan.share.widget.NineGridlayout.MyNineGridAdapter;
import com.calnevan.share.widget.NineGridlayout.NineGridlayout;

import java.util.List;

/**
 * 显示一组图片地址的九宫格（最多九张），格子由MyNineGridAdapter给出，点击回调所点的格子和位置。
 */
public class MultiImageView extends NineGridlayout {
	private OnItemClickListener mOnItemClickListener;

	public MultiImageView(Context context) {
		super(context);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
		setOnItemClickListerner(new OnItemClickListerner() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, position);
				}
			}
		});
	}

	public void setList(List<String> list) {
		setAdapter(new MyNineGridAdapter(getContext(), list, this, false));
	}
}
