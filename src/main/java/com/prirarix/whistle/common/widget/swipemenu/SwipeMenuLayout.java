/*
 * Keeps a single horizontal offset and lays the content at that offset, with the right menu just
 * past its right edge and the left menu just before its left edge, so changing the offset slides
 * all three together. onSwipe receives the touch events from SwipeMenuListView, drags the offset
 * within the menus' widths, and on release picks open right, open left or closed. animateTo then
 * runs an OverScroller whose steps computeScroll applies frame by frame. setState tells the parent
 * list which row is open, and tells stateListener when the row turns between closed and open.
 */
package com.prirarix.whistle.common.widget.swipemenu;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import app.swipemenu.SwipeGestureListener;
import app.swipemenu.SwipeMenuView;

/**
 * One list row: the content view with the menu views beside it, off screen until the row is
 * swiped. A swipe past half a menu's width (or a fling) opens that menu, anything less springs
 * back.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * Values of state; both open states count as open in isOpen and for stateListener.
     */
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN_RIGHT = 1;
    public static final int STATE_OPEN_LEFT = 2;

    public interface OnSwipeStateListener {
        void onStateChanged(SwipeMenuLayout layout, boolean open);
    }

    public View contentView;
    public SwipeMenuView leftMenuView;
    public SwipeMenuView rightMenuView;
    public boolean swipeEnabled = true;
    public OnSwipeStateListener stateListener;

    /** Set by SwipeGestureListener when the last gesture was a fling to the left. */
    public boolean isFling;
    public int minFlingDistance;
    public int maxVelocityX;

    public int state = STATE_CLOSE;
    /** Horizontal offset of the content: negative when the right menu shows. */
    public int offset;
    /**
     * Finger x and offset at ACTION_DOWN; a move sets the offset to downOffset plus the finger's
     * travel since then.
     */
    public int downX;
    public int downOffset;
    public GestureDetector gestureDetector;
    public OverScroller scroller;

    public SwipeMenuLayout(View contentView, SwipeMenuView leftMenuView, SwipeMenuView rightMenuView,
                           Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.leftMenuView = leftMenuView;
        this.rightMenuView = rightMenuView;
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 15 dp and -500 dp in pixels; the velocity bound is negative, pointing to the left.
        minFlingDistance = (int) (15 * density);
        maxVelocityX = (int) -(500 * density);
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
        scroller = new OverScroller(context, openInterpolator);
        // AbsListView layout params, as the row is handed to a list.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (contentView.getId() == View.NO_ID) {
            contentView.setId(android.R.id.content);
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // An explicit positive height of the content is kept; anything else, match_parent
        // included, becomes wrap_content.
        int contentHeight = lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
        if (rightMenuView != null) {
            // Each menu view gets a link back to this row.
            rightMenuView.mLayout = this;
            addView(rightMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (leftMenuView != null) {
            leftMenuView.mLayout = this;
            addView(leftMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isOpen() {
        return state != STATE_CLOSE;
    }

    public int rightWidth() {
        return rightMenuView == null ? 0 : rightMenuView.getTotalWidth();
    }

    public int leftWidth() {
        return leftMenuView == null ? 0 : leftMenuView.getTotalWidth();
    }

    /**
     * Feeds one touch event of a horizontal swipe; returns true while the row takes the gesture.
     */
    public boolean onSwipe(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        // The detector sees the event before the switch, so a fling it recognises on ACTION_UP has
        // already set isFling when the release is decided.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = (int) event.getX();
                downOffset = offset;
                isFling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int next = downOffset + (int) event.getX() - downX;
                // Clamped to the menus: with a 240 px right menu and no left menu, a 300 px drag
                // to the left stops at -240 and any drag to the right stops at 0.
                setOffset(Math.max(-rightWidth(), Math.min(leftWidth(), next)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling opens the right menu whenever one exists and the content is not shifted
                // right.
                if (isFling && rightWidth() > 0 && offset <= 0) {
                    openMenu();
                } else if (offset < 0 && -offset > rightWidth() / 2) {
                    openMenu();
                } else if (offset > 0 && offset > leftWidth() / 2) {
                    openLeftMenu();
                } else {
                    closeMenu();
                }
                break;
            default:
                break;
        }
        // Returns true for every event while swiping is enabled.
        return true;
    }

    /** Opens the right menu. */
    public void openMenu() {
        // Without a right menu nothing happens, not even a close.
        if (rightWidth() == 0) {
            return;
        }
        animateTo(-rightWidth());
        setState(STATE_OPEN_RIGHT);
    }

    public void openLeftMenu() {
        if (leftWidth() == 0) {
            return;
        }
        animateTo(leftWidth());
        setState(STATE_OPEN_LEFT);
    }

    public void closeMenu() {
        animateTo(0);
        setState(STATE_CLOSE);
    }

    /** Closes at once, without animation, as a recycled row needs. */
    public void reset() {
        scroller.forceFinished(true);
        // state is set directly rather than through setState, so stateListener is not told and the
        // list's openedLayout is left as it is.
        state = STATE_CLOSE;
        setOffset(0);
    }

    public void setState(int newState) {
        // Only a move between closed and open counts as a change; going from the right menu
        // straight to the left menu is not reported.
        boolean changed = (newState == STATE_CLOSE) != (state == STATE_CLOSE);
        state = newState;
        // Registers this row as the list's open row only when the list is its direct parent;
        // closing does not clear that field here.
        if (newState != STATE_CLOSE && getParent() instanceof SwipeMenuListView) {
            ((SwipeMenuListView) getParent()).openedLayout = this;
        }
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, newState != STATE_CLOSE);
        }
    }

    public void animateTo(int target) {
        scroller.forceFinished(true);
        // A running animation is stopped first, even when the offset is already at the target.
        if (target == offset) {
            return;
        }
        // 250 ms from the current offset; postInvalidateOnAnimation leads to computeScroll on the
        // next frame.
        scroller.startScroll(offset, 0, target - offset, 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's x and asks for another frame until the scroller is
        // done.
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    public void setOffset(int value) {
        offset = value;
        // Lays the children out directly instead of requesting a layout, so each frame only moves
        // them.
        layoutChildren();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The row is as high as its content. The menus are then measured again at exactly their
        // own width and that height, so their buttons fill the row.
        int height = contentView.getMeasuredHeight();
        int exact = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (rightMenuView != null) {
            rightMenuView.measure(MeasureSpec.makeMeasureSpec(rightWidth(), MeasureSpec.EXACTLY), exact);
        }
        if (leftMenuView != null) {
            leftMenuView.measure(MeasureSpec.makeMeasureSpec(leftWidth(), MeasureSpec.EXACTLY), exact);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    public void layoutChildren() {
        int width = getWidth();
        int height = contentView.getMeasuredHeight();
        // Example: width 1080, offset -240, right menu 240: the content lies at -240..840 and the
        // right menu at 840..1080, exactly on screen.
        contentView.layout(offset, 0, offset + width, height);
        if (rightMenuView != null) {
            rightMenuView.layout(width + offset, 0, width + offset + rightWidth(), height);
        }
        if (leftMenuView != null) {
            leftMenuView.layout(offset - leftWidth(), 0, offset, height);
        }
    }
}
