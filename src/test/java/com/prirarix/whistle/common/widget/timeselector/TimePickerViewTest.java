/*
 * Checks TimePickerView's three columns, which are day, hour and minute. pick drags one PickerView
 * up by a number of rows and lets the main looper run. The test picks in each column in turn, then
 * compares both the string given to OnTimeSetListener and the view's selectedCalendar, formatted
 * with timeFormat, against the expected time.
 */
package com.prirarix.whistle.common.widget.timeselector;

import static org.junit.Assert.assertEquals;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

    /** Drags the column up by items rows and lets go, as a finger would. */
    private static void pick(PickerView picker, int items) {
        long now = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f;
        float y = picker.getHeight() / 2f;
        // The target lies items times itemHeight above the centre. For example, with itemHeight 40
        // and items 3, the finger moves from y to y minus 120, which scrolls three rows.
        float to = y - items * picker.itemHeight;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent move = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, to, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, to, 0);
        picker.dispatchTouchEvent(down);
        picker.dispatchTouchEvent(move);
        picker.dispatchTouchEvent(up);
        // All three events share one timestamp. The 200 ms idle lets the column settle on its row
        // before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void thePickedDayHourAndMinuteReachTheListenerAsOneTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] time = new String[1];
        TimePickerView view = new TimePickerView(activity, new TimePickerView.OnTimeSetListener() {
            @Override
            public void onTimeSet(String picked) {
                time[0] = picked;
            }
        });
        // A width of 720 and a wrapped height give the pickers a real size. The idle then runs the
        // first layout, so getWidth, getHeight and itemHeight are set before any drag.
        activity.setContentView(view, new FrameLayout.LayoutParams(720, FrameLayout.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Two rows in the day column, three in hours and five in minutes give dateList's third
        // entry, hour 03 and minute 05.
        pick(view.dayPicker, 2);
        pick(view.hourPicker, 3);
        pick(view.minutePicker, 5);

        // Two days after the first, every hour and minute is open: the 4th hour and 6th minute.
        assertEquals(view.dateList.get(2) + " 03:05", time[0]);
        // The same time must come out of selectedCalendar, so what the listener received matches
        // the view's own state.
        assertEquals(view.dateList.get(2) + " 03:05",
                view.timeFormat.format(view.selectedCalendar.getTime()));
    }
}
