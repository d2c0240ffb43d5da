package com.prirarix.whistleui.swipeback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeBackLayoutTest {

    private static Activity screenWithSwipeBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        SwipeBackLayout layout = new SwipeBackLayout(activity);
        layout.attachToActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void drag(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = 300;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        int steps = 6;
        for (int i = 1; i <= steps; i++) {
            float x = fromX + (toX - fromX) * i / steps;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 50 + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragFromLeftEdgeClosesTheScreenAndFromTheMiddleDoesNot() {
        Activity fromEdge = screenWithSwipeBack();
        int width = fromEdge.getWindow().getDecorView().getWidth();
        assertTrue(width > 0);
        drag(fromEdge, 3, width * 0.6f);
        assertTrue(fromEdge.isFinishing());

        Activity fromMiddle = screenWithSwipeBack();
        drag(fromMiddle, width * 0.3f, width * 0.9f);
        assertFalse(fromMiddle.isFinishing());
    }
}
