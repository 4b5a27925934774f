/*
 * Holds a static postOnAnimation helper, taking a view and a runnable, marked for API 16.
 */
package com.calnevan.share.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
    }
}
