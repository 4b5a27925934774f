/*
 * Wires an adapter into a nine-grid layout and makes a tap on any cell open ImageBrowserActivity
 * with a zoom-in animation. The intent carries no extras, so the tapped position is not passed on.
 */
package com.calnevan.share.widget.NineGridlayout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnevan.share.R;
import com.calnevan.share.ui.ImageBrowserActivity;

/**
 * 处理九宫格的工具类
 */
public class NineGridUtils {

    /**
     * 处理一个image项目
     */
    public static void handlerOneImage(NineGridAdapter adapter, NineGridlayout mNineGridlayout) {
        mNineGridlayout.setAdapter(adapter);
        mNineGridlayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(view.getContext(), ImageBrowserActivity.class);
                // The view's context is cast to Activity on the next line, so the grid must live
                // in an Activity; overridePendingTransition applies to the start that was just
                // made.
                view.getContext().startActivity(intent);
                ((Activity) view.getContext()).overridePendingTransition(R.anim.zoom_enter, 0);
            }
        });

    }
}
