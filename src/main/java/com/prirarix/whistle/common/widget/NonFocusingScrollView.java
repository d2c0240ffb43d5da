/*
 * A ScrollView whose onRequestFocusInDescendants reports success without handing focus to any
 * child.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 不主动对焦的 scrollview
 */
public class NonFocusingScrollView extends ScrollView {

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Skips the superclass search, so no descendant takes focus through this path.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }
}
