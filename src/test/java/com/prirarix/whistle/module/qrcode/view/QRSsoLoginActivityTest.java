/*
 * Checks the SSO confirmation screen started with a scanned link. The first confirmation of a uuid
 * finishes the screen with RESULT_OK. Confirming the same uuid again shows the toast "二维码已使用" and
 * the screen stays open. A link whose uuid is empty shows the failure tips on opening, with the
 * confirm button gone.
 */
package com.prirarix.whistle.module.qrcode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInRule.await;
import static server.StandInRule.toast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** Confirming a single sign-on whose QR code the user scanned: once, then the code is used up. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QRSsoLoginActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private static QRSsoLoginActivity open(String url) {
        // The link is passed whole in the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRSsoLoginActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(QRSsoLoginActivity.class, intent).setup().get();
    }

    @Test
    public void aConfirmedCodeLogsInOnceAndACodeWithoutUuidFails() {
        standIn.logIn("20230001");
        QRSsoLoginActivity first = open("https://sso.campus.example/qrlogin?uuid=5d1e");
        first.loginConfirmButton.performClick();
        // Confirmation is asynchronous, so the test waits for the screen to finish.
        await(first::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        QRSsoLoginActivity again = open("https://sso.campus.example/qrlogin?uuid=5d1e");
        again.loginConfirmButton.performClick();
        await(() -> "二维码已使用".equals(toast()));
        assertFalse(again.isFinishing());

        QRSsoLoginActivity broken = open("https://sso.campus.example/qrlogin?uuid=");
        // An empty uuid fails on opening, with no click needed.
        assertEquals(View.VISIBLE, broken.failedTipsView.getVisibility());
        assertEquals(View.GONE, broken.loginConfirmButton.getVisibility());
    }
}
