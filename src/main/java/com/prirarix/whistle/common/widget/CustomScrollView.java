/*
 * Overrides the protected onScrollChanged to pass each scroll change on to mScrollListener, when
 * one is set, after ScrollView has handled it.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to mScrollListener.
 */
public class CustomScrollView extends ScrollView {

    public interface ScrollStateListener {
        /**
         * A default method, so an implementer may leave it out and nothing happens; top and oldTop
         * are the new and former vertical scroll offsets in pixels.
         */
        default void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        }
    }

    public ScrollStateListener mScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
