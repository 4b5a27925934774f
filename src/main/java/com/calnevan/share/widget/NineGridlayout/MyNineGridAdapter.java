/*
 * Adapter that turns a list of image URLs into ImageView cells for a nine-grid layout. The count,
 * item and URL lookups all read the list inherited from NineGridAdapter. getView reuses or creates
 * a cell, shows a placeholder drawable and hands the URL to NetImageLoader. calculateScaleSize
 * measures the placeholder drawable against a width limit taken from the screen and writes the
 * resulting default cell size into the layout.
 */
package com.calnevan.share.widget.NineGridlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevan.share.R;
import com.calnevan.share.net.NetImageLoader;
import com.calnevan.share.utils.CommonUtils;

import java.util.List;

public class MyNineGridAdapter extends NineGridAdapter {


    public MyNineGridAdapter(Context context, List list, NineGridlayout mNineGridlayout, boolean isDetail) {
        super(context, list);

        if (list.size() == 1) {
            CommonUtils.getDisplayMetrics((Activity) context);
        }
    }


    @Override
    public int getCount() {
        // A null or empty list both give 0, so the grid shows no cells instead of failing.
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    @Override
    public String getUrl(int positopn) {
        // The element must be a String; any other type throws ClassCastException here.
        return (String) list.get(positopn);
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view) {
        ImageView iv;
        // A recycled view is reused only when it is already an ImageView; any other view is
        // replaced by a new one.
        if (view == null || !(view instanceof ImageView)) {
            iv = new ImageView(context);
        } else {
            iv = (ImageView) view;
        }

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));


        String url = getUrl(i);


        if (!TextUtils.isEmpty(url + "")) {
            iv.setTag(url);

        }
        // The placeholder is set before the load starts, so a reused cell never shows the previous
        // picture while waiting.
        iv.setImageResource(R.drawable.load_fail_logo);
        NetImageLoader.LoadImagePic(url, iv);
        return iv;
    }

    @Override
    public int getUrlInt(int positopn) {
        // This accessor expects Integer elements, while getUrl expects Strings, so only one of
        // them fits a given list.
        return (Integer) list.get(positopn);
    }

    /**
     * @param isDetail         类型
     * @param mNineGridlayout 正外层
     */
    private void calculateScaleSize(boolean isDetail, NineGridlayout mNineGridlayout) {
        // The width limit is the screen width minus the layout's left and right margins for detail
        // views, otherwise half the screen width; the detail branch requires LinearLayout params
        // on the grid.
        DisplayMetrics displayMetrics = CommonUtils.getDisplayMetrics((Activity) context);
        int max = 0;
        if (isDetail) {
            //外层尺寸
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNineGridlayout.getLayoutParams();
            max = displayMetrics.widthPixels - layoutParams.leftMargin - layoutParams.rightMargin;
        } else {
            max = displayMetrics.widthPixels / 2;
        }
        int pictureWidth,pictureheight;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//不去真的解析图片，只是获取图片的头部信息，包含宽高，
        BitmapFactory.decodeResource(context.getResources(), R.drawable.load_fail_logo, newOpts);
        pictureWidth = newOpts.outWidth;
        pictureheight = newOpts.outHeight;
        //缩放的比例
        int scaleX;
        int scaleY;
        // Integer division gives whole-number reduction factors: a 1200x800 drawable with max 540
        // gives scaleX 2 and scaleY 1, so be becomes 2.
        scaleX = pictureWidth / max;
        scaleY = pictureheight / max;
        int be = 1;//be=1表示不缩放
        if (scaleX > scaleY && scaleX > 1) {
            System.out.println("宽缩放");
            be = scaleX;
        }
        if (scaleY > scaleX && scaleY > 1) {
            System.out.println("高缩放");
            be = scaleY;
        }
        System.out.println("pictureheight/old:" + newOpts.outHeight);
        System.out.println("pictureWidth/old:" + newOpts.outWidth);
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false;
        newOpts.inJustDecodeBounds = false;
        BitmapFactory.decodeResource(context. getResources(),   R.drawable.load_fail_logo, newOpts);
        System.out.println("be:" + be);
        System.out.println("max:" + max);
        // Continuing the example, 1200x800 divided by 2 is 600x400, then the clamp below cuts the
        // width to 540, giving 540x400.
        int newWidth = pictureWidth / be;
        int newHeigtht = pictureheight / be;
        System.out.println("pictureheight/be:" + pictureheight / be);
        System.out.println("pictureWidth/be:" + pictureWidth / be);
        if (newWidth > max) newWidth = max;
        if (newHeigtht > max) newHeigtht = max;
        //设置宽高
        mNineGridlayout.setDefaultHeight(newHeigtht);
        mNineGridlayout.setDefaultWidth(newWidth);

    }


}
