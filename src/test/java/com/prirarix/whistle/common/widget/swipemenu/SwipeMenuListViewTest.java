/*
 * Checks that a leftward swipe on a SwipeMenuListView row opens that row's right-hand menu, and
 * that tapping a menu button reports the row position and the item to the listener. The list gets
 * a creator that adds one item of width 120, a listener that records its arguments, a fixed 480 by
 * 800 size and three rows. Touch events are dispatched to the list itself, as a finger's would be.
 */
package com.prirarix.whistle.common.widget.swipemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.swipemenu.SwipeMenuCreator;
import app.swipemenu.SwipeMenuItem;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private SwipeMenuListView list;

    /**
     * Down and event time are the same moment, and meta state is 0.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipingARowOpensItsMenuAndAButtonClickReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeMenuListView(activity);
        // The creator is set before the adapter is attached, so the rows built afterwards carry
        // this one item titled 删除 ("delete").
        list.menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(menu.context);
                item.title = "删除";
                item.width = 120;
                menu.menuItems.add(item);
            }
        };
        // Slot 0 receives the position and slot 1 the item, so the anonymous listener can hand
        // them back to the test.
        final Object[] clicked = new Object[2];
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, boolean right, SwipeMenu menu, SwipeMenuItem item) {
                clicked[0] = position;
                clicked[1] = item;
                return false;
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is the second visible row, which is position 1 because the list is scrolled to
        // its top.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // A leftward drag of 200 in two steps, more than the item's width of 120, at the row's
        // vertical middle so every event lands on that row.
        touch(MotionEvent.ACTION_DOWN, 400, y);
        touch(MotionEvent.ACTION_MOVE, 300, y);
        touch(MotionEvent.ACTION_MOVE, 200, y);
        touch(MotionEvent.ACTION_UP, 200, y);
        // Idling lets the row settle open before isOpen is checked. openedLayout must point at
        // this row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.isOpen());
        assertSame(row, list.openedLayout);

        // The right menu's first child is the button built from the creator's single item.
        View button = row.rightMenuView.getChildAt(0);
        button.performClick();
        assertEquals(1, clicked[0]);
        assertSame(row.rightMenuView.menuItems.get(0), clicked[1]);
        // The listener returned false, so the row closes.
        assertFalse(row.isOpen());
    }
}
