/*
 * Tests the user info screen with UserInfoStandInRule, whose server holds the accounts and stores
 * uploaded images. The first test changes a teacher's office phone directly in the backend store,
 * then waits for the screen's fetch to show it and to update the session user. The second edits
 * the nickname twice through the input screen's result, emptying it the second time. The third
 * follows a head photo from the album callback through the crop screen to the upload, and checks
 * that the stored image has the cropped file's bytes.
 */
package com.prirarix.whistle.module.myinfo.view;

import static com.prirarix.whistle.module.myinfo.view.UserInfoStandInRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.album.view.SelectPhotoActivity;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.api.HttpClientFactory;
import server.BackendStore;

/** The user info screen: the profile fetched from the server, the nickname and the head photo. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoDetailActivityTest {

    @Rule
    public UserInfoStandInRule standIn = new UserInfoStandInRule();

    @Test
    public void showsTheProfileFetchedFromTheServerAndHidesEmptyRows() {
        standIn.logIn("T1001");
        // Changed at the server after the login: only the fetch brings it to the screen.
        BackendStore store = standIn.server.store();
        JsonObject change = new JsonObject();
        change.addProperty("officephone", "0411-99999999");
        // The list names officephone as the field to change for the account found by T1001.
        store.updateUser(store.accountByStudentNumber("T1001"), change, Collections.singletonList("officephone"));

        UserInfoDetailActivity a = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        // The wait ends only when the fetched profile reaches the view; the value from the login
        // would not match.
        await(() -> "0411-99999999".contentEquals(a.officePhoneView.getContentText()));
        // The fetch also puts the new phone into the application's current user, not only on
        // screen.
        assertEquals("0411-99999999", a.application.getCurrentUser().getOfficephone());
        // No nickname: the name stands in.
        assertEquals("李老师", a.nicknameView.getContentText().toString());
        assertEquals(a.getString(R.string.identity_teacher), a.identityView.getContentText().toString());
        assertEquals("计算机学院", a.orgView.getContentText().toString());
        assertEquals(View.VISIBLE, a.emailView.getVisibility());
        // Rows with an empty value are hidden: QQ and mobile are gone, while email shows.
        assertEquals(View.GONE, a.qqView.getVisibility());
        assertEquals(View.GONE, a.mobileView.getVisibility());
    }

    @Test
    public void anEditedNicknameShowsAndAnEmptyOneFallsBackToTheName() {
        standIn.logIn("20230001");
        UserInfoDetailActivity a = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        a.nicknameView.performClick();
        // The nickname row opens the input screen for a result, filled with the current nickname
        // and capped at 16 characters.
        Intent input = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("小明", input.getStringExtra("Content"));
        assertEquals(16, input.getIntExtra("MaxTextLength", 0));

        // receiveResult delivers the result to the activity as if the input screen had returned
        // it.
        shadowOf(a).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("TextContent", "明明"));
        assertEquals("明明", a.nicknameView.getContentText().toString());
        assertEquals("明明", a.user.getNick_name());

        a.nicknameView.performClick();
        input = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("TextContent", ""));
        // An empty result is stored as an empty nickname, while the row shows the real name in its
        // place.
        assertEquals("张小明", a.nicknameView.getContentText().toString());
        assertEquals("", a.user.getNick_name());
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndBecomesTheHeadPhoto() throws Exception {
        standIn.logIn("20230001");
        UserInfoDetailActivity a = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
        // An 800 by 600 picture is written into the cache directory for the album callback to
        // pick.
        File picture = UserInfoStandInRule.picture(new File(a.getCacheDir(), "pics"), "campus.png", 800, 600);

        // The head panel starts the photo grid with a plain start, not for a result.
        a.headPanel.performClick();
        Intent grid = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), grid.getComponent().getClassName());
        // What the photo grid does when the picture is tapped.
        a.application.albumImageSelector.imagePathCallback.onImagePathReady(false, picture.getPath());

        // Handing over the path leads to the crop screen, which is started for a result.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HeadPhotoActivity.class.getName(), crop.getComponent().getClassName());
        HeadPhotoActivity cropScreen = Robolectric.buildActivity(HeadPhotoActivity.class, crop).setup().get();
        // Idling the main looper lets the crop screen finish loading the picture before its
        // confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        cropScreen.rightView.performClick();
        ShadowActivity cropShadow = shadowOf(cropScreen);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // BITMATSRC holds the path of the cropped file that the crop screen wrote.
        File cropped = new File(cropShadow.getResultIntent().getStringExtra("BITMATSRC"));
        // The crop screen's result is passed back to the info screen, which uploads it.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropShadow.getResultIntent());

        // The upload and the profile update run off the main thread, so the test polls the
        // server's copy of the user until a head field appears.
        await(() -> standIn.serverUser("20230001").has("head"));
        String head = standIn.serverUser("20230001").get("head").getAsString();
        assertTrue(head, head.startsWith(standIn.server.baseUrl() + "/image/files/"));
        // The session user gets the same address, awaited on its own since it can arrive later
        // than the server's copy.
        await(() -> head.equals(a.application.getCurrentUser().getHead()));
        // The server keeps exactly the cropped file.
        HttpResponse stored = HttpClientFactory.getHttpClient().execute(new HttpGet(head));
        // The stored image is downloaded through the app's HTTP client and compared byte for byte
        // with the cropped file.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), EntityUtils.toByteArray(stored.getEntity()));
    }
}
