package com.prirarix.whistle.common.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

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
        view.setImageDrawable(null);
        view.setImageResource(R.drawable.bg_img_default);
        assertNotNull(view.getDrawable());
    }
}
