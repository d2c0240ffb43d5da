package com.prirarix.whistle.module.qrcode.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInRule.await;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.prirarix.whistle.module.my_card.MyCardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import cardresult.ui.QRCodePresenter;

import server.StandInRule;

/** Where a scanned code leads: web login, SSO login, a trusted page, a user's card, or the plain text. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QRDecodeActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Opens the scan screen (camera refused: decoding still runs) and hands it a decoded code. */
    private static Intent scan(String text) {
        QRDecodeActivity a = Robolectric.buildActivity(QRDecodeActivity.class).setup().get();
        // The denial is reported under request code 100. Decoding still runs without the camera.
        a.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // the camera permission request the screen made on opening
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        // Posts a decode success directly to the handler, so no camera or image is involved.
        a.decodeHandler.obtainMessage(R.id.decode_succeeded, new Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        // Only peeks at the started activity, so the following get returns the same intent.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eachKindOfCodeOpensItsScreen() {
        standIn.logIn("20230001");

        // a web login page's code, under the school's QR address (the stand-in)
        Intent login = scan(standIn.server.baseUrl() + "/qr/login?whistle_info=WEBLOGIN-7f3a91");
        // The web login code is the whistle_info query value, passed on by itself.
        assertEquals(QRCodeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("WEBLOGIN-7f3a91", login.getStringExtra("result"));

        Intent sso = scan("https://sso.campus.example/qrlogin?uuid=5d1e");
        assertEquals(QRSsoLoginActivity.class.getName(), sso.getComponent().getClassName());
        // An SSO link is handed on whole in the "url" extra.
        assertEquals("https://sso.campus.example/qrlogin?uuid=5d1e", sso.getStringExtra("url"));

        // a page under a prefix the server trusts opens in the app's browser
        Intent page = scan("https://www.campus.example/notice/42");
        assertEquals(InnerBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.campus.example/notice/42", page.getStringExtra("url"));

        Intent text = scan("https://other.example/x");
        // A link matching no rule falls through to the plain result screen, unchanged.
        assertEquals(DecodeResultActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("https://other.example/x", text.getStringExtra("result"));
    }

    @Test
    public void aUsersCardCodeOpensTheUsersDetails() {
        standIn.logIn("20230001");
        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // The card screen loads its code asynchronously through the presenter.
        await(() -> ((QRCodePresenter) card.presenter).qrCode != null);
        String code = ((QRCodePresenter) card.presenter).qrCode.getUrl();

        // Switches to a second account, so the scanned card is someone else's.
        standIn.logIn("T1001");
        Intent detail = scan(code);
        assertEquals(QrUserDetailActivity.class.getName(), detail.getComponent().getClassName());
        QrUserDetailActivity shown = Robolectric.buildActivity(QrUserDetailActivity.class, detail).setup().get();
        // The detail screen shows the name of the card's owner, account 20230001, not the scanning
        // user.
        assertEquals("张小明", ((TextView) shown.findViewById(R.id.user_name)).getText().toString());
    }
}
