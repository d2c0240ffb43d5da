package app.wheel.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.prirarix.whistle.common.widget.spinnerwheel.AbstractWheel;

import java.util.Objects;

/**
 * Handles Wheel scrolling with the help of Scroller
 */
public abstract class WheelScroller {
    /** Scrolling listener interface */
    public static interface Listener {
    }

    /** Real scrolling listener */
    public Listener owner; // 此处为AbstractWheel的内部监听

    /** Application context */
    public Context context;


    /** Gesture detector instance */
    public GestureDetector gestureDetector;

    /** Scroller to do animation */
    public Scroller scroller;

    /** Scrolling last offset */
    public int lastScrollPos;

    public float flingVelocity;


    /** Flag set if scrolling is active */
    public boolean isScrolling;


    /**
     * Constructor
     * 
     * @param context
     *            the application context
     * @param listener
     *            the scrolling listener
     */
    public WheelScroller(Context context, Listener listener) {
        // Drag events are consumed without moving the wheel. A fling starts from position 0, so
        // lastScrollPos is reset before the update loop begins with what 0.
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        lastScrollPos = 0;
                        fling(0, (int) velocityX, (int) velocityY);
                        scheduleUpdate(0);
                        return true;
                    }
                });
        // With long press disabled, a held finger is never reported as a long press.
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);
        owner = listener;
        this.context = context;
    }


    /**
     * Extra fling methods
     * 
     * @param initialPosition
     *            initial scrolling position (offset from the beginning of
     *            wheel)
     * @param velocityX
     *            horizontal fling velocity, in pixels-per-second
     * @param velocityY
     *            vertical fling velocity, in pixels-per-second
     */
    public abstract void fling(int initialPosition, int velocityX,
            int velocityY);

    /**
     * Starts animated scrolling by the given offset
     * 
     * @param offset
     *            scrolling offset
     * @param time
     *            scrolling duration, 0 for the default of 400 ms
     */
    public void setScrollingParams(int offset, int time) {
        // Stops any running animation first. lastScrollPos is reset because the new animation
        // starts at 0; otherwise the first delta would be measured from a stale position.
        scroller.forceFinished(true);

        lastScrollPos = 0;

        // A time of 0 means 400 ms.
        scrollAnimated(offset, time == 0 ? 400 : time);

        scheduleUpdate(0);

        notifyScrollingStarted();
    }

    /**
     * Start scrolling on animation
     * 
     * @param offset
     *            scrolling offset
     * @param scrollingDuration
     *            duration of scrolling
     */
    public abstract void scrollAnimated(int offset, int scrollingDuration);


    /**
     * Animate wheel handler
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message advances the animation one step. The wheel gets lastScrollPos minus the
            // current position, e.g. last 10 and current 25 gives onScroll(-15).
            scroller.computeScrollOffset();
            int curr = getCurrentPosition();
            int delta = lastScrollPos - curr;
            lastScrollPos = curr;

            if (delta != 0) {
                ((AbstractWheel.ScrollerCallback) owner).onScroll(delta);
            }

            // stop once the final position is reached
            if (Math.abs(curr - getFinalPosition()) < 1) {
                // Within one pixel of the target, the animation is finished early.
                scroller.forceFinished(true);
            }

            // While running, the same what is re-posted. When finished, what 0 triggers the end
            // correction and what 1 ends the scroll.
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == 0) {
                onScrollFinished();
            } else {
                // isScrolling makes the finish notification fire only once per scroll.
                if (isScrolling) {
                	AbstractWheel.ScrollerCallback listener = (AbstractWheel.ScrollerCallback) owner;

	                AbstractWheel wheel = listener.wheel;
	
	                if (wheel.isScrollingPerformed) {
	                    for (WheelScrollListener scrollListener : wheel.scrollingListeners) {
	                        scrollListener.onScrollingFinished(wheel);
	                    }

	                    wheel.isScrollingPerformed = false;
	                    wheel.onScrollingEnded();
	                }
	
	                // The leftover offset is cleared only here, after any correction has run.
	                wheel.scrollingOffset = 0;
	                wheel.invalidate();
	                isScrolling = false;
                }
            }
        }
    };

    /**
     * return the current position to be used with
     * {@link #scroller.computeScrollOffset()}
     * 
     * @return the current position
     */
    public abstract int getCurrentPosition();

    /**
     * return the final position to be used with
     * {@link #scroller.computeScrollOffset()}
     * 
     * @return the final position
     */
    public abstract int getFinalPosition();

    /**
     * return the position on the screen for the passed MotionEvent.
     * 
     * @return the event position on the screen
     */
    public abstract float getEventPosition(MotionEvent event);

    /**
     * Handles correction on the end of scrolling
     */
    public final void onScrollFinished() {
    	// A leftover offset above 1 pixel starts a correction animation. The following
    	// scheduleUpdate(1) replaces its what-0 message, so when the correction ends the scroll is
    	// closed instead of corrected again.
    	AbstractWheel.ScrollerCallback callback = (AbstractWheel.ScrollerCallback) owner;
    	
        if (Math.abs(callback.wheel.scrollingOffset) > 1) {
            AbstractWheel wheel = callback.wheel;
            wheel.scroller.setScrollingParams(wheel.scrollingOffset, 0);
        }

        scheduleUpdate(1);
    }

    /**
     * Schedules update of the scrolling animation
     * 
     * @param what
     *            0 while scrolling, 1 after the end correction
     */
    public final void scheduleUpdate(int what) {
        // Clearing both kinds leaves a single update chain; the last scheduled what wins.
        scrollHandler.removeMessages(0);
        scrollHandler.removeMessages(1);

        scrollHandler.sendEmptyMessage(what);
    }

    /**
     * Notifies listener that scrolling is started
     */
    public final void notifyScrollingStarted() {
        // Listeners hear onScrollingStarted once per scroll, even when a scroll is restarted,
        // until the finish branch clears isScrolling.
        if (!isScrolling) {
            isScrolling = true;
        	AbstractWheel.ScrollerCallback callback = (AbstractWheel.ScrollerCallback) owner;
            AbstractWheel wheel = callback.wheel;

            wheel.isScrollingPerformed = true;
            for (WheelScrollListener listener : wheel.scrollingListeners) {
                listener.onScrollingStarted(wheel);
            }

            Objects.requireNonNull(callback.wheel);
        }
    }

}
