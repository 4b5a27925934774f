/*
 * Sets up a non-scrolling picture grid whose column count and size depend on how many pictures
 * there are, fills it through NOScrollGridAdapter, and opens BigImageActivity on a tap. setPicture
 * is the entry point; showBigImage passes the tapped index and the whole list in the "position"
 * and "pictures" extras.
 */
package com.calnevan.share.utils;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calnevan.share.ui.BigImageActivity;
import com.calnevan.share.widget.NoScrollGridView;
import com.calnevan.share.widget.adapter.NOScrollGridAdapter;

import java.util.ArrayList;

public class GridViewUtils {

    /**
     * Static and reset from the current display metrics on every setPicture call.
     */
    private static int mScreenWidth;

    public static void setPicture(final NoScrollGridView gridView, final Context context, final ArrayList<String> pictures) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;

        gridView.setVerticalScrollBarEnabled(false);

        // Example on a 1080-pixel-wide screen: zero or one picture gives one column 360 wide and
        // 540 tall; two give 720 by 360; four give a 2x2 grid 720 by 720; three or five to nine
        // set three columns and keep the existing layout params; ten or more change neither.
        if (pictures.size() < 2) {
            gridView.setNumColumns(1);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 3, mScreenWidth / 2));
        } else if (pictures.size() < 3) {
            gridView.setNumColumns(2);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth * 2 / 3, mScreenWidth / 3));
        } else if (pictures.size() < 4) {
            gridView.setNumColumns(3);
        } else if (pictures.size() < 5) {
            gridView.setNumColumns(2);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth * 2 / 3, mScreenWidth * 2 / 3));
        } else if (pictures.size() < 10) {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(new NOScrollGridAdapter(context, pictures));
        // The listener captures context and the same list, so each tap sends its position together
        // with the full list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBigImage(context, position, pictures);
            }
        });
    }

    protected static void showBigImage(final Context context, int position, final ArrayList<String> pictures) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("pictures", pictures);
        context.startActivity(intent);
    }
}
