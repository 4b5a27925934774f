package com.calnevan.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.widget.NineGridlayout.NineGridAdapter;
import com.calnevan.share.widget.NineGridlayout.NineGridlayout;

import java.util.List;

/**
 * 显示一组图片地址的九宫格（最多九张），图片经NetImageLoader加载，点击回调所点的格子和位置。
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
		setAdapter(new NineGridAdapter(getContext(), list) {
			@Override
			public int getCount() {
				return list == null ? 0 : list.size();
			}

			@Override
			public String getUrl(int position) {
				return (String) list.get(position);
			}

			@Override
			public int getUrlInt(int position) {
				return (Integer) list.get(position);
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view) {
				ImageView iv = view instanceof ImageView ? (ImageView) view : new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				NetImageLoader.LoadImagePic(getUrl(position), iv);
				return iv;
			}
		});
	}
}
