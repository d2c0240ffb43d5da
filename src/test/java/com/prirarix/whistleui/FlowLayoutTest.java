/*
 * Measures and lays out FlowLayout inside a Robolectric activity with fixed-size child views,
 * checking how many rows lineViews holds, where a wrapped child lands and the measured height,
 * with and without limitLines.
 */
package com.prirarix.whistleui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import androidx.appcompat.app.AppCompatActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlowLayoutTest {

    private static View chip(AppCompatActivity activity, int width) {
        View view = new View(activity);
        // Every chip is 40 px tall with zero margins, so each row adds exactly 40 to the height.
        view.setLayoutParams(new MarginLayoutParams(width, 40));
        return view;
    }

    @Test
    public void wrapsToANewRowWhenTheNextChildOverflows() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FlowLayout layout = new FlowLayout(activity, null);
        for (int i = 0; i < 5; i++) {
            layout.addView(chip(activity, 60));
        }
        int width = View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(width, height);
        layout.layout(0, 0, 130, layout.getMeasuredHeight());

        // In 130 px two 60 px chips fit (120), while a third would need 180, so five chips form
        // rows of 2, 2 and 1: three rows, child 2 opening row two at left 0, top 40, and a height
        // of 3 × 40 = 120.
        assertEquals(3, layout.lineViews.size());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(40, layout.getChildAt(2).getTop());
        assertEquals(120, layout.getMeasuredHeight());
    }

    @Test
    public void aRowLimitKeepsThatManyRowsInTheMeasureAndTheLayout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FlowLayout layout = new FlowLayout(activity, null);
        // Seven chips would need four rows (2, 2, 2, 1); the asserts show the limit keeps three in
        // both lineViews and the 120 px height.
        layout.limitLines = true;
        for (int i = 0; i < 7; i++) {
            layout.addView(chip(activity, 60));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 130, layout.getMeasuredHeight());

        assertEquals(3, layout.lineViews.size());
        assertEquals(120, layout.getMeasuredHeight());
    }
}
