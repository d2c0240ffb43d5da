/*
 * A ViewPager meant to sit inside another ViewPager or a GridView. It claims every touch from its
 * children by always intercepting. On DOWN and MOVE it asks its direct parent and the nearest
 * ViewPager or GridView above it not to intercept, so this pager keeps the gesture.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

/**
 * 解决滑动冲突问题的ViewPager  点击一般返回true
 */
public class InnerViewPager extends ViewPager {

    public PointF downPoint = new PointF();
    public PointF currentPoint = new PointF();

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The last position is updated on every event, so UP compares it with the DOWN point.
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();

            getParent().requestDisallowInterceptTouchEvent(true);
            ViewParent parent = this;
            // The empty loop climbs the parents until the first ViewPager or GridView ancestor.
            // All the work is done in the condition.
            while (!((parent = parent.getParent()) instanceof ViewPager || parent instanceof GridView)) {
            }
            parent.requestDisallowInterceptTouchEvent(true);

        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            ViewParent parent = this;
            while (!((parent = parent.getParent()) instanceof ViewPager || parent instanceof GridView)) {
            }
            parent.requestDisallowInterceptTouchEvent(true);
        }

        //UP事件
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A tap is consumed here. UP reaches the ViewPager only after more than 3 px of
            // movement on either axis. E.g. dx 2 and dy 2 are consumed.
            if (Math.abs(downPoint.x - currentPoint.x) > 3 || Math.abs(downPoint.y - currentPoint.y) > 3) {
                return super.onTouchEvent(ev);
            } else {
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every event, DOWN included, to this pager's onTouchEvent, so child
        // views get no touches.
        return true;
    }
}
