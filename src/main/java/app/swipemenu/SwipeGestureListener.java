/*
 * Gesture callbacks that drive the shared layout's isFling flag. Each down event clears the flag.
 * A fling sets it only when the gesture moved left far enough and its horizontal velocity is below
 * the layout's limit.
 */
package app.swipemenu;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuLayout;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SwipeMenuLayout layout;

    public SwipeGestureListener(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent e2) {
        this.layout.isFling = false;
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Distance is start x minus end x, so only leftward motion is positive; e.g. from 300 to
        // 100 gives 200, which must exceed minFlingDistance.
        if (e1.getX() - e2.getX() > this.layout.minFlingDistance && velocityX < this.layout.maxVelocityX) {
            this.layout.isFling = true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
