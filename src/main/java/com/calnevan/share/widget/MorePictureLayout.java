/*
 * The picture list may arrive before the view knows its width; setImageList stores it, and
 * onMeasure replays it once a width is known so the square sizes can be computed. Until then a
 * single empty View stands in for the thumbnails. Each thumbnail is inflated from an item layout,
 * centre-cropped, and its address handed to NetImageLoader.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevan.share.R;
import com.calnevan.share.net.NetImageLoader;

import java.util.List;

/**
 * Shows a row of up to three equal square thumbnails, with pandding pixels between them.
 */
public class MorePictureLayout extends LinearLayout {
	/**
	 * Zero until measured, and stays zero under an UNSPECIFIED width spec.
	 */
	private int maxWidth;
	private LinearLayout.LayoutParams onePictrueParams; // 其他图片参数
	private LinearLayout.LayoutParams firstPictrueParams;// 第一张图片参数
	private List<String> pictureList;
	private int pandding = 10; // 边距

	public MorePictureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MorePictureLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MorePictureLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rebuilding before super.onMeasure lets the new children be measured in this same pass;
		// each pass with a non-empty list removes the thumbnails and requests their images again.
		maxWidth = this.getMeasureWidth(widthMeasureSpec);
		if (maxWidth > 0 && pictureList != null && pictureList.size() > 0){
			this.setImageList(pictureList);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void  setImageList(List<String> list) {
		// A null list is ignored and the previous one kept.
		if(list != null){
			this.pictureList = list;// 保存图片
			
			// With width zero initPictureView takes the placeholder branch, so the params are
			// never read before they exist.
			if (maxWidth > 0){
				initImageLayoutParams();
			}
			initPictureView();
		}
	}

	private void initPictureView() {
		removeAllViews();

		if (maxWidth == 0) { // 只处理宽度不为0的情况
			addView(new View(getContext()));
		} else {
			// Builds one image per entry, three at most.
			for (int i = 0; i < pictureList.size() && i < 3; i++) {
				View view = View.inflate(getContext(),
						R.layout.item_roundrect_iv, null);
				SelectableRoundedImageView imageView = (SelectableRoundedImageView) view
						.findViewById(R.id.load_image);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				if (i != 0) { // 除开第一个0，都设置左边距，间隔
					// The params go on the inner image view, not on the inflated item that is
					// added to this layout.
					imageView.setLayoutParams(onePictrueParams);
				} else {
					imageView.setLayoutParams(firstPictrueParams);
				}

				NetImageLoader.LoadImagePic(pictureList.get(i), imageView);
				this.addView(view);
			}
		}
	}

	// 获取宽度
	public int getMeasureWidth(int widthMeasureSpec) {
		int result = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);// 宽度的测量模式
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);// 宽度的测量大小
		// EXACTLY and AT_MOST specs yield their size; an UNSPECIFIED spec leaves 0.
		if (widthMode == MeasureSpec.EXACTLY) {
			result = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			result = widthSize;
		}
		return result;
	}

	// 初始化参数
	public void initImageLayoutParams() {
		// With maxWidth 330 and pandding 10 each side is (330 - 20) / 3 = 103, so three squares
		// and two 10 px gaps fill 329 px, integer division leaving 1 px.
		this.onePictrueParams = new LinearLayout.LayoutParams(
				(maxWidth - pandding * 2) / 3, (maxWidth - pandding * 2) / 3);// 其他图片，图片宽度为layout整体的三分之一
		this.firstPictrueParams = new LinearLayout.LayoutParams(
				(maxWidth - pandding * 2) / 3, (maxWidth - pandding * 2) / 3);// 第一个图片和其他个图片参数相同
		this.onePictrueParams.setMargins(pandding, 0, 0, 0);
	}


}
