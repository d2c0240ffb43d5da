/*
 * Stand-in part of the open-source pull-to-refresh layout TwinklingRefreshLayout (served by no
 * Maven registry): what the layout tells its touch handler, under the package and names the app's
 * code uses (app.refresh.touch.RefreshTouchHandler implements it). See
 * com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.
 */
package app.refresh.touch;

import android.view.MotionEvent;

public interface TouchListener {
    /** Every touch event reaching the layout; the result is the layout's. */
    boolean dispatchTouchEvent(MotionEvent e);

    /** Whether the layout takes the event from its children. */
    boolean onInterceptTouch(MotionEvent e);

    /** The finger went down. */
    boolean onDown(MotionEvent e);

    /** The finger moved by distanceX, distanceY since the last event. */
    void onScrolled(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * The finger left with speed (px/s); distanceX, distanceY are from the down event to the last
     * one.
     */
    void onFling(MotionEvent downEvent, MotionEvent lastEvent, float distanceX, float distanceY,
                 float velocityX, float velocityY);

    /** The finger left or the gesture was cancelled; canceled is true when a fling took over. */
    void onRelease(MotionEvent e, boolean canceled);

    /** Called last for every release. */
    void onUpEvent(MotionEvent e);
}
