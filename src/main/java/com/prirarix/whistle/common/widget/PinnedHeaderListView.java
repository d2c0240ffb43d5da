/*
 * A ListView that keeps its adapter, cast to the PinnedHeaderAdapter marker interface, in
 * headerAdapter. Its drawing, layout and measuring overrides only delegate to ListView.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    /**
     * The adapter most recently passed to setAdapter, seen through the marker interface.
     */
    public PinnedHeaderAdapter headerAdapter;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any non-null adapter that does not implement
        // PinnedHeaderAdapter; a null adapter is stored as null.
        headerAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Marker interface that the adapter set on this list must implement */
    public static interface PinnedHeaderAdapter {
    }
}
