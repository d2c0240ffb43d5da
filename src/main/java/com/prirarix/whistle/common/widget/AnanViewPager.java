/*
 * Gates ViewPager's touch handling on scrollable: while it is false the pager neither intercepts
 * nor consumes touches, so they stay with its pages, and pages change only from code.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose paging by swipe can be turned off (scrollable).
 */
public class AnanViewPager extends ViewPager {

    public boolean scrollable = true;

    public AnanViewPager(Context context) {
        super(context);
    }

    public AnanViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with scrollable false the superclass never sees the event and
        // keeps no drag state from it.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
