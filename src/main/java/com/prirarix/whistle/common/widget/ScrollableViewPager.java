/*
 * A ViewPager whose touch paging can be turned off through swipeEnabled.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollableViewPager extends ViewPager {

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean swipeEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swipeEnabled is false, super is skipped, so the pager neither intercepts nor
        // consumes touches.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }
}
