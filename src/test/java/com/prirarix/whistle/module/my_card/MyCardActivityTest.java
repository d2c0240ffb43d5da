/*
 * Tests the school card screen for a logged-in student against the StandInRule server, which
 * issues the card's QR code address and holds what a card reader reports. The first test checks
 * the card's text lines, and that the QR image is drawn at the card's size from a url of the
 * expected shape. The second stops the server before launch and waits for the refresh control to
 * appear with no image. The third stores a reader result for the code's token, moves the clock to
 * the next poll, and follows the result screen through to the app link it opens.
 */
package com.prirarix.whistle.module.my_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInRule.await;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.browser.view.InnerBrowser;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import server.CardRoutes;
import server.StandInRule;

/** My school card: the card of the logged-in student, the QR code the stand-in hands out and a card reader's result. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyCardActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void showsTheStudentsCardAndItsQrCode() throws Exception {
        standIn.logIn("20230001");
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity activity = controller.get();
        // The QR code is fetched and drawn asynchronously, so the test waits for a drawable before
        // reading any part of the card.
        await(() -> activity.qrCodeImage.getDrawable() != null);

        // student, horizontal card: the tags run into their values
        assertEquals("姓名：张小明", ((TextView) activity.findViewById(R.id.tv_school_card_name)).getText().toString());
        assertEquals("学号：20230001", ((TextView) activity.findViewById(R.id.tv_school_card_second_line)).getText().toString());
        assertEquals("院系：计算机2301班", ((TextView) activity.findViewById(R.id.tv_school_card_three_line)).getText().toString());
        // The tv_school_card_three_line_shuyuan line stays hidden on this student's card.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_school_card_three_line_shuyuan).getVisibility());

        // the QR code is drawn at the card's size from the address the stand-in handed out
        int size = (int) (activity.getResources().getDimension(R.dimen.my_card_qrcode_size) + 0.5);
        // The expected width rounds the dimension to the nearest pixel by adding 0.5 before the
        // int cast: 180.6 becomes 181.
        assertEquals(size, ((BitmapDrawable) activity.qrCodeImage.getDrawable()).getBitmap().getWidth());
        QRCodeBean code = ((cardresult.ui.QRCodePresenter) activity.presenter).qrCode;
        assertNotNull(code);
        // The url must be the server's base address, then /qr/card/, then a 24-character lowercase
        // hex token; Pattern.quote keeps the dots and colon of the base address literal.
        assertTrue(code.getUrl(), code.getUrl().matches(Pattern.quote(standIn.server.baseUrl()) + "/qr/card/[0-9a-f]{24}"));
        assertEquals(View.GONE, activity.refreshView.getVisibility());
        // Taking the activity through pause, stop and destroy ends its lifecycle inside the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aQrCodeThatCannotBeLoadedOffersARefresh() throws Exception {
        standIn.logIn("20230001");
        // the server is gone: the request fails
        standIn.server.stop();
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity activity = controller.get();
        // The failure arrives asynchronously and shows as the refresh view becoming visible, so
        // that is what the test waits for.
        await(() -> activity.refreshView.getVisibility() == View.VISIBLE);

        // No image is set when the request fails.
        assertEquals(null, activity.qrCodeImage.getDrawable());
        controller.pause().stop().destroy();
    }

    @Test
    public void aResultTheCardReaderReportsReplacesTheCodeAndLeadsToItsApp() {
        standIn.logIn("20230001");
        MyCardActivity activity = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        await(() -> activity.qrCodeImage.getDrawable() != null);
        String url = ((cardresult.ui.QRCodePresenter) activity.presenter).qrCode.getUrl();
        // The token is the last path segment of the code's url, after the final slash;
        // readerResult stores a successful reading for it, with its message and the A1001 value.
        CardRoutes.readerResult(standIn.store(), url.substring(url.lastIndexOf('/') + 1), true, "借书成功", "A1001");
        // the next poll, five seconds on
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Once the poll sees the result, the card screen starts the result screen and finishes
        // itself.
        await(activity::isFinishing);

        Intent shown = shadowOf(activity).getNextStartedActivity();
        CardResultActivity result = Robolectric.buildActivity(CardResultActivity.class, shown).setup().get();
        assertEquals("借书成功", result.resultText.getText().toString());
        // The hint is the string resource formatted with the app's name, 图书馆 here.
        assertEquals(result.getString(R.string.hint_start_app_see_detail, "图书馆"), result.startAppText.getText().toString());
        result.startAppText.performClick();
        // The click starts the app page asynchronously, so the test peeks without taking the
        // intent until one is queued, then takes it.
        await(() -> shadowOf(result).peekNextStartedActivity() != null);
        Intent app = shadowOf(result).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), app.getComponent().getClassName());
        assertTrue(app.getStringExtra("url").startsWith("https://library.campus.example/"));
    }
}
