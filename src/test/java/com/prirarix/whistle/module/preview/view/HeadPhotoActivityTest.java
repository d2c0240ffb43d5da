package com.prirarix.whistle.module.preview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.prirarix.whistle.module.myinfo.view.UserInfoStandInRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The head photo crop screen: the saved square and an unreadable picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadPhotoActivityTest {

    /**
     * Sets the component by class name and passes the picture path, album as the source, and a
     * ratio of 1.0 for a square crop.
     */
    private static Intent cropIntent(String path) {
        return new Intent().setClassName("com.prirarix.whistle", HeadPhotoActivity.class.getName())
                .putExtra("BITMATSRC", path).putExtra("OBTAINTYPE", "album").putExtra("RATIO", 1.0);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void savesTheSquareUnderTheCropBoxNoLargerThanTheHeadSize() throws Exception {
        // A 2400 by 1800 single-colour PNG in the app's cache folder.
        File picture = UserInfoStandInRule.picture(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics"), "big.png", 2400, 1800);
        HeadPhotoActivity a = Robolectric.buildActivity(HeadPhotoActivity.class, cropIntent(picture.getPath())).setup().get();
        // Lets the picture load finish. Only then is rightView expected to be enabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.rightView.isEnabled());
        a.rightView.performClick();

        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String saved = shadow.getResultIntent().getStringExtra("BITMATSRC");
        // The output is named after the source's base name: big.png becomes big_header.jpg.
        assertTrue(saved, saved.endsWith("big_header.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the dimensions of the saved file, without allocating its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, bounds);
        // Both sides equal HEAD_MAX_SIZE, so the square was scaled down to the limit.
        assertEquals(HeadPhotoActivity.HEAD_MAX_SIZE, bounds.outWidth);
        assertEquals(HeadPhotoActivity.HEAD_MAX_SIZE, bounds.outHeight);
    }

    @Test
    public void anUnreadablePictureClosesTheScreenWithoutAResult() {
        HeadPhotoActivity a = Robolectric.buildActivity(HeadPhotoActivity.class, cropIntent("/no/such/picture.jpg")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
