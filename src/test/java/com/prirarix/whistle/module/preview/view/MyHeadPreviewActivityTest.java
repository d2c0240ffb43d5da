package com.prirarix.whistle.module.preview.view;

import static com.prirarix.whistle.module.myinfo.view.UserInfoStandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.prirarix.whistle.module.myinfo.view.UserInfoStandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The own head photo screen of the mine tab: changing the head photo. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyHeadPreviewActivityTest {

    @Rule
    public UserInfoStandInRule standIn = new UserInfoStandInRule();

    @Test
    public void aChangedHeadPhotoIsUploadedAndSavedForTheUser() throws Exception {
        standIn.logIn("T1001");
        // The click location and view width are the extras the preview screen is started with.
        Intent start = new Intent().setClassName("com.prirarix.whistle", MyHeadPreviewActivity.class.getName())
                .putExtra("click_location", new Point(40, 120)).putExtra("view_width", 60);
        MyHeadPreviewActivity a = Robolectric.buildActivity(MyHeadPreviewActivity.class, start).setup().get();
        // A 500 by 700 picture in the screen's cache folder.
        File picture = UserInfoStandInRule.picture(new File(a.getCacheDir(), "pics"), "me.png", 500, 700);

        a.changePhotoButton.performClick();
        // The mask layer shows from the button click until the crop result comes back.
        assertEquals(View.VISIBLE, a.maskLayer.getVisibility());
        // Calls the selector's path callback directly in place of a real album pick, passing false
        // and the picture path.
        a.application.albumImageSelector.imagePathCallback.onImagePathReady(false, picture.getPath());
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        HeadPhotoActivity cropScreen = Robolectric.buildActivity(HeadPhotoActivity.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropScreen.rightView.performClick();
        // Returns the crop screen's own result intent, so the preview screen receives the saved
        // square's path.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        assertEquals(View.GONE, a.maskLayer.getVisibility());

        await(() -> standIn.serverUser("T1001").has("head"));
        String head = standIn.serverUser("T1001").get("head").getAsString();
        assertTrue(head, head.startsWith(standIn.server.baseUrl() + "/image/files/"));
        await(() -> head.equals(a.application.getCurrentUser().getHead()));
    }
}
