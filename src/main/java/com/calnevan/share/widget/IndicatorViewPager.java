/*
 * A ViewPager subclass whose constructors and onDraw only call the base class, so it draws and
 * pages like a plain ViewPager.
 */
package com.calnevan.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class IndicatorViewPager extends ViewPager {

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
