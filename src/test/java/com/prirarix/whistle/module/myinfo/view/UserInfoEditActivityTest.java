/*
 * Tests the profile edit screen against UserInfoStandInRule. The first test edits the cellphone
 * end to end. The row starts the text input screen for a result, that screen saves to the server,
 * and its result is passed back by hand. After that, the row, the session user and a local
 * broadcast carrying the user as JSON must all hold the new number. The second test checks that
 * tapping the head panel shows a mask layer, and that the album callback's cancel outcome removes
 * it.
 */
package com.prirarix.whistle.module.myinfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.input.ContentInputActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The profile edit screen: contact fields saved through the text input screen, and the mask of a head photo pick. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserInfoEditActivityTest {

    @Rule
    public UserInfoStandInRule standIn = new UserInfoStandInRule();

    @Test
    public void anEditedCellphoneGoesToTheRowTheSessionAndTheBroadcast() {
        standIn.logIn("20230001");
        UserInfoEditActivity a = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // A one-slot array lets the anonymous receiver hand the intent back to the test.
        final Intent[] received = new Intent[1];
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("com.prirarix.my_info_changed"));

        a.mCellPhoneItem.performClick();
        Intent input = shadowOf(a).getNextStartedActivityForResult().intent;
        // The cellphone input is capped at 11 characters.
        assertEquals(11, input.getIntExtra("MaxTextLength", 0));
        ContentInputActivity edit = Robolectric.buildActivity(ContentInputActivity.class, input).setup().get();
        assertEquals("13800000001", edit.contentEdit.getText().toString());
        edit.contentEdit.setText("13900000002");
        edit.save();
        // Saving a profile field goes to the server first, so the test waits for the input screen
        // to finish.
        UserInfoStandInRule.await(edit::isFinishing);
        // The server's copy already holds the new number before the edit screen sees the result.
        assertEquals("13900000002", standIn.store().userCopy(standIn.account).get("celphone").getAsString());
        // The input screen's result code and intent are delivered to the edit screen as its
        // activity result.
        shadowOf(a).receiveResult(input, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Local broadcasts are delivered through the main looper, so it is idled before the
        // receiver's slot is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13900000002", a.mCellPhoneItem.getContentText().toString());
        assertEquals("13900000002", a.application.getCurrentUser().getCelphone());
        assertNotNull(received[0]);
        // The broadcast carries the whole user as JSON under my_info, decoded here with the app's
        // shared Gson.
        UserBean sent = WhistleUtils.gson.fromJson(received[0].getStringExtra("my_info"), UserBean.class);
        assertEquals("13900000002", sent.getCelphone());
    }

    @Test
    public void theMaskCoversTheScreenWhileAHeadPhotoIsPickedAndGoesWhenThePickIsCancelled() {
        standIn.logIn("20230001");
        UserInfoEditActivity a = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        a.mHeadPanel.performClick();
        assertEquals(View.VISIBLE, a.maskLayer.getVisibility());
        // A true first argument with a null path is the cancel outcome, and it hides the mask.
        a.application.albumImageSelector.imagePathCallback.onImagePathReady(true, null);
        assertEquals(View.GONE, a.maskLayer.getVisibility());
    }
}
