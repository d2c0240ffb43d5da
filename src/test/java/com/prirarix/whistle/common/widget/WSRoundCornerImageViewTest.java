/*
 * Exercises WSRoundCornerImageView with and without ws_cornerRadius. Without a radius, the view
 * keeps the very Bitmap it was given. With a radius, the image is redrawn to fit the view's size.
 * The second test lays the view out at 40 by 30 px and fires the global-layout callback by hand,
 * which is when the src image from the attributes is rounded.
 */
package com.prirarix.whistle.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirarix.whistle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WSRoundCornerImageViewTest {

    @Test
    public void withoutACornerRadiusTheImageShowsUnrounded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WSRoundCornerImageView view = new WSRoundCornerImageView(activity, null);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(bitmap);
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        // Cleared first, so the check after setImageResource proves the resource itself supplied a
        // drawable.
        view.setImageDrawable(null);
        view.setImageResource(R.drawable.bg_img_default);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void aCornerRadiusRoundsTheLayoutsImageAndADrawableThatIsNoBitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A radius given in px stays the same whatever the screen density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/bg_img_default")
                .addAttribute(R.attr.ws_cornerRadius, "4px").build();
        WSRoundCornerImageView view = new WSRoundCornerImageView(activity, attrs);
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 30);
        // Fired by hand after layout, once the view has the 40 by 30 size the image is fitted to.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // the 16 px image from the layout, cropped to the view and rounded
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // A ColorDrawable has no bitmap, yet getDrawable then returns a BitmapDrawable 30 px high
        // like the view, so a drawable of any kind is turned into a rounded bitmap.
        view.setImageDrawable(new ColorDrawable(Color.RED));
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }
}
