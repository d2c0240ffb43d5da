package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * Grid whose cells move by animation when the user drags one to a new place. While a cell's own
 * animation (viewAnimating) or the grid's rearranging animation (gridAnimating) runs, the grid is
 * animating and takes touches itself, so no new drag starts in the middle of a move; both flags
 * are set by the animators' listeners, which then call onAnimatingChanged.
 */
public class DragGridView extends GridView {

    public static final String TAG = "DragGridView";

    public boolean viewAnimating;
    public boolean gridAnimating;
    public boolean animating;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Recomputes whether any animation of grid is running. */
    public static void onAnimatingChanged(DragGridView grid) {
        // Must be called after either flag changes; animating is only read, never recomputed, in
        // the touch handlers.
        grid.animating = grid.viewAnimating || grid.gridAnimating;
    }

    /** A cell finished moving: it is drawn again at its laid-out place. */
    public void onViewAnimationEnd(View view) {
        // The move was drawn by translation; clearing it and laying out again puts the cell where
        // the adapter order now places it.
        view.setTranslationX(0);
        view.setTranslationY(0);
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting while animating takes the gesture from the cells, so none of them can start
        // a drag.
        return animating || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A consumed touch never reaches GridView: no item clicks and no scrolling while
        // animating.
        return animating || super.onTouchEvent(ev);
    }
}
