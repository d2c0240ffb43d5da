/*
 * Lets an activity be dismissed by dragging its content to the right from the left edge.
 * attachToActivity must run first: it moves the decor view's first child into this layout and puts
 * this layout into the decor view, and until then contentView is null and every touch handler
 * passes events through. dispatchTouchEvent records each event in a VelocityTracker, while
 * onInterceptTouchEvent and onTouchEvent share onDown and checkDragStart to decide when a drag
 * begins. setContentOffset moves the content and reports progress to the listeners, and settleTo
 * animates a release either to full width, finishing the activity, or back to zero. dragState goes
 * from IDLE to DRAGGING to SETTLING, and returns to IDLE only when the content slides back.
 */
package com.prirarix.whistleui.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's window content; a drag that starts at the left edge moves the content to
 * the right, and letting go past scrollThreshold of the width (or flinging right) slides it out and
 * finishes the activity, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Values of dragState; listeners receive them through onScrollStateUpdate and makeTranslucent.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /** Part of the width a release must pass to close the screen. */
    public static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    /**
     * Width in dp of the left strip where a gesture must go down to start a drag; the constructor
     * converts it to pixels once.
     */
    private static final int EDGE_SIZE_DP = 20;
    /**
     * Length in milliseconds of every settle animation, whether the content slides a short way
     * back or all the way out.
     */
    private static final int SETTLE_DURATION = 250;

    /**
     * Every callback loop iterates over a copy of listeners, so a listener may add or remove
     * itself while it is being called.
     */
    public interface SwipeListener {
        /** The drag state or the offset (part of the width, 0..1) changed. */
        void onScrollStateUpdate(int state, float scrollPercent);

        /** A drag from the edge begins; the screen below should become visible. */
        void makeTranslucent(int state);

        /** The content came back to its place and the layout is idle again. */
        void onScrollIdle();
    }

    public Activity activity;
    /**
     * Holds the decor view's former first child; it stays null until attachToActivity runs.
     */
    public View contentView;
    public boolean enableGesture = true;
    /**
     * Compared with translationX at release: with a width of 1080 and 0.3, any release past 324 px
     * closes the screen.
     */
    public float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    public final int edgeSize;
    public final int touchSlop;
    /**
     * Four times the platform minimum, in pixels per second, which matches the units given by
     * computeCurrentVelocity(1000).
     */
    public final int minFlingVelocity;
    public final List<SwipeListener> listeners = new ArrayList<>();

    public int dragState = STATE_IDLE;
    /**
     * Translation divided by width, from 0 to 1; the value is kept after a settle so the idle
     * notification reports where the content ended.
     */
    public float scrollPercent;
    /** The current gesture went down inside the left edge. */
    public boolean edgeTouched;
    /**
     * Position where the current gesture went down, in this layout's coordinates; the drag offset
     * is measured from downX.
     */
    public float downX;
    public float downY;
    /**
     * A new tracker is made for every gesture and read on ACTION_UP to detect a fling.
     */
    public VelocityTracker velocityTracker;
    /**
     * Non-null while a settle runs; onAnimationEnd sets it back to null.
     */
    public ValueAnimator settleAnimator;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to the nearest pixel: at density 2.625, 20 dp gives 52.5 + 0.5, which
        // truncates to 53.
        edgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the window's content into this layout and this layout into the window. The content
     * takes the theme's window background, so the window itself can be made transparent.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Reads windowBackground from the activity theme; the TypedArray is recycled as soon as
        // the drawable has been taken from it.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        Drawable background = a.getDrawable(0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only the decor view's first child is moved; any other children stay in the decor view.
        View decorChild = decor.getChildAt(0);
        decorChild.setBackground(background);
        // The child must leave the decor view before addView, because a view that already has a
        // parent cannot be added to a second one.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // This layout then fills the decor view, in the place its content used to have.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking happens here rather than in onInterceptTouchEvent so that every event of the
        // gesture is recorded, including the ones children get before the drag is claimed.
        if (enableGesture) {
            // A fresh tracker per down keeps the previous gesture's velocity out; the null check
            // covers a gesture whose down arrived while the gesture was disabled.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || velocityTracker == null) {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every event to the children.
        if (!enableGesture || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeTouched = false;
                break;
            default:
                break;
        }
        // Once checkDragStart has switched to DRAGGING, returning true takes the rest of the
        // gesture: the children get ACTION_CANCEL and later events come to onTouchEvent.
        return dragState == STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableGesture || contentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // Reached when no child consumed the down, in which case MOVE events come here
            // directly; that is why the drag-start check is repeated below.
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragState != STATE_DRAGGING) {
                    checkDragStart(ev);
                }
                if (dragState == STATE_DRAGGING) {
                    // The offset is finger travel since the down, so the content jumps by the slop
                    // already moved: downX 10 and x 40 give a translation of 30.
                    setContentOffset(ev.getX() - downX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    int width = getWidth();
                    // Example with width 1080 and threshold 0.3: a release at 500 px closes
                    // whatever the velocity, and a release at 200 px closes only if the rightward
                    // speed exceeds minFlingVelocity.
                    boolean close = contentView.getTranslationX() > width * scrollThreshold
                            || (xVelocity > minFlingVelocity && contentView.getTranslationX() > 0);
                    // Closing animates to the full width, so the content is entirely off screen
                    // before the activity finishes.
                    settleTo(close ? width : 0, close);
                }
                edgeTouched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    // A cancelled gesture always slides back and never finishes the activity.
                    settleTo(0, false);
                }
                edgeTouched = false;
                break;
            default:
                break;
        }
        // Returning true for an edge down, before any drag has started, keeps the later events of
        // the gesture coming to this view.
        return edgeTouched || dragState == STATE_DRAGGING;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        // A down during SETTLING never counts as an edge touch, so a new gesture cannot interrupt
        // a settle. With edgeSize 53, downX 40 qualifies and 60 does not.
        edgeTouched = dragState == STATE_IDLE && downX <= edgeSize;
    }

    /** Starts the drag once an edge touch moved right past the touch slop more than vertically. */
    private void checkDragStart(MotionEvent ev) {
        // Both the intercept path and the touch path call this method; the guard makes any call
        // after the drag starts do nothing.
        if (!edgeTouched || dragState != STATE_IDLE) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = Math.abs(ev.getY() - downY);
        // dx is signed, so a move to the left never starts a drag. With a slop of 24, dx 30 and dy
        // 10 start a drag, while dx 20 and dy 30 drop the edge touch.
        if (dx > touchSlop && dx > dy) {
            dragState = STATE_DRAGGING;
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.makeTranslucent(dragState);
            }
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                // Stops ancestors from intercepting the rest of the gesture once the drag has
                // begun.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (dy > touchSlop) {
            edgeTouched = false;
        }
    }

    private void setContentOffset(float offset) {
        int width = getWidth();
        // Clamped to [0, width]: dragging left of the start point pins the content at 0.
        float x = Math.max(0, Math.min(offset, width));
        contentView.setTranslationX(x);
        // A zero width, before layout, reports 0 instead of dividing by zero.
        scrollPercent = width == 0 ? 0 : x / width;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onScrollStateUpdate(dragState, scrollPercent);
        }
    }

    private void settleTo(final int target, final boolean finishActivity) {
        // Set before the animation so that onDown ignores edge touches while the content is
        // settling.
        dragState = STATE_SETTLING;
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        // The animation starts from the current translation and has a fixed duration, so a short
        // return takes the same 250 ms as a full exit.
        settleAnimator = ValueAnimator.ofFloat(contentView.getTranslationX(), target);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentOffset((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                // Sets the exact target, because the last animated frame may not land on it.
                setContentOffset(target);
                // After finish, dragState stays SETTLING, so no further drag can start on the
                // closing screen.
                if (finishActivity && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // the content already left the screen, so no closing animation
                    activity.overridePendingTransition(0, 0);
                } else {
                    // Only the slide-back path returns to IDLE and tells the listeners the layout
                    // is idle.
                    dragState = STATE_IDLE;
                    for (SwipeListener listener : new ArrayList<>(listeners)) {
                        listener.onScrollStateUpdate(dragState, scrollPercent);
                        listener.onScrollIdle();
                    }
                }
            }
        });
        settleAnimator.start();
    }
}
