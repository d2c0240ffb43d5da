/*
 * Opens a minimal SwipeBackActivity subclass and checks two ways of closing it. One is the left
 * view of its title bar; the other is a left-edge drag to 60 % of the screen width.
 */
package com.prirarix.whistle.common.base.swipeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {

    /** A screen as the app writes them: default back button on the left, a title, own content. */
    public static class Screen extends SwipeBackActivity {
        @Override
        public View createLeftView() {
            // Uses the base class's default back view, which leftView holds once the title bar is
            // built.
            return generateDefaultLeftView();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            // setContentView comes before the title is set.
            setIphoneTitle("关于我们");
        }
    }

    private static Screen open() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Runs the tasks queued during setup, so layout and title are done before checking.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void titleBarShowsTheTitleAndItsLeftViewClosesTheScreen() {
        Screen screen = open();
        assertEquals("关于我们", screen.titleView.getText().toString());
        assertTrue(screen.titleView.isShown());
        assertTrue(screen.leftView.isShown());
        assertFalse(screen.isFinishing());

        screen.leftView.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() {
        Screen screen = open();
        // The decor width after layout, used to scale the drag.
        int width = screen.getWindow().getDecorView().getWidth();
        long t = SystemClock.uptimeMillis();
        float y = 300;
        // The touch starts 3 px from the left edge.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, y, 0));
        for (int i = 1; i <= 6; i++) {
            // Six moves, 50 ms apart, spread evenly toward 60 % of the width; with a 320 px width,
            // x runs 34.5, 66, … up to 192.
            float x = 3 + (width * 0.6f - 3) * i / 6;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, width * 0.6f, y, 0));
        // Lets any close animation run out before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(screen.isFinishing());
    }
}
