package com.calnevan.share.utils;

import android.app.Activity;

import com.calnevan.share.R;

/**
 * 设备尺寸相关工具类
 * 
 * 
 */
public class SizeUtils {

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 *            上下文对象
	 * @return 屏幕宽度像素值（px）
	 */
	public static int getScreenWidth(final Activity context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 *            上下文对象
	 * @return 屏幕高度像素值（px）
	 */
	public static int getScreenHeight(final Activity context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * 获取图片的边距
	 * 
	 * @param context
	 * @return 返回图片左右边距的像素值
	 */
	public static int getImageMarginLeft(final Activity context) {
		// getDimension returns pixels as a float; the cast truncates the fraction.
		return (int) context.getResources().getDimension(R.dimen.image_defalut_magin_left);
	}
	/**
	 * 获取含有空间的布局的边距（一般留作九宫格布局的左右边距）
	 * 
	 * @param context
	 * @return 布局的左右边距的像素值
	 */
	public static int getLayoutMarinLR(final Activity context) {
		return (int) context.getResources().getDimension(R.dimen.layout_defalut_magin_left_right);
	}
	/**
	 * 获取图片的宽度（一般为九宫格布局时使用）
	 * 
	 * @param context
	 * @return 返回显示图片的宽度像素值
	 */
	public static int getImageWidth(final Activity context) {
		// Three images per row: screen width minus two image margins and two layout margins,
		// divided by three. For example, 1080 px with margins of 20 and 30 gives (1080 - 40 - 60)
		// / 3 = 326.
		return (getScreenWidth(context) -
			getImageMarginLeft(context) * 2 -
			((int) context.getResources().getDimension(R.dimen.moments_layout_images_left_right) * 2)) / 3;
	}
}
