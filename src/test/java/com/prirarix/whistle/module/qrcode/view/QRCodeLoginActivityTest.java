package com.prirarix.whistle.module.qrcode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInRule.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** Confirming a web login whose QR code the user scanned, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QRCodeLoginActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The scanned code is passed in the "result" extra.
     */
    private static QRCodeLoginActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeLoginActivity.class);
        intent.putExtra("result", code);
        return Robolectric.buildActivity(QRCodeLoginActivity.class, intent).setup().get();
    }

    @Test
    public void aValidCodeLogsTheWebPageInAndAnUnknownOneAsksToRescan() {
        standIn.logIn("20230001");
        final QRCodeLoginActivity login = open("WEBLOGIN-7f3a91");
        await(() -> login.cancelButton.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.confirm_login), login.loginButton.getText().toString());
        login.loginButton.performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The code is used up now: scanning it again shows the rescan state.
        final QRCodeLoginActivity again = open("WEBLOGIN-7f3a91");
        await(() -> again.failedTips.getVisibility() == View.VISIBLE);
        assertEquals(again.getString(R.string.rescan), again.loginButton.getText().toString());
        assertTrue(again.cancelButton.getVisibility() != View.VISIBLE);
    }
}
