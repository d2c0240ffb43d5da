package com.prirarix.whistle.module.my_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.function.BooleanSupplier;

import server.BackendStandIn;
import server.BackendStore;

/** My school card: the card of the logged-in student and the QR code the stand-in hands out. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyCardActivityTest {

    private BackendStandIn server;
    private WhistleApplication app;

    @Before
    public void startServer() throws Exception {
        server = BackendStandIn.start(0, "stubs/server/backend-data.json");
        server.trustInThisJvm();
        app = (WhistleApplication) RuntimeEnvironment.getApplication();
        JsonObject school = server.store().school("campus");
        CloudConfig config = WhistleUtils.gson.fromJson(school, CloudConfig.class);
        config.setUrl_main_server(server.mainServerUrl());
        app.cloudConfig = config;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void logIn(String studentNumber) {
        BackendStore store = server.store();
        BackendStore.Account account = store.accountByStudentNumber(studentNumber);
        UserBean user = WhistleUtils.gson.fromJson(store.userCopy(account), UserBean.class);
        user.setVerify(store.openSession(account));
        app.updateUserSession(user);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 20 s");
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void showsTheStudentsCardAndItsQrCode() throws Exception {
        logIn("20230001");
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity activity = controller.get();
        await(() -> activity.qrCodeImage.getDrawable() != null);

        // student, horizontal card: the tags run into their values
        assertEquals("姓名：张小明", ((TextView) activity.findViewById(R.id.tv_school_card_name)).getText().toString());
        assertEquals("学号：20230001", ((TextView) activity.findViewById(R.id.tv_school_card_second_line)).getText().toString());
        assertEquals("院系：计算机2301班", ((TextView) activity.findViewById(R.id.tv_school_card_three_line)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_school_card_three_line_shuyuan).getVisibility());

        // the QR code is drawn at the card's size from the address the stand-in handed out
        int size = (int) (activity.getResources().getDimension(R.dimen.my_card_qrcode_size) + 0.5);
        assertEquals(size, ((BitmapDrawable) activity.qrCodeImage.getDrawable()).getBitmap().getWidth());
        QRCodeBean code = ((cardresult.ui.QRCodePresenter) activity.presenter).qrCode;
        assertNotNull(code);
        assertTrue(code.getUrl(), code.getUrl().matches("https://qr\\.campus\\.example/card/[0-9a-f]{24}"));
        assertEquals(View.GONE, activity.refreshView.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aQrCodeThatCannotBeLoadedOffersARefresh() throws Exception {
        logIn("20230001");
        // the server is gone: the request fails
        server.stop();
        server = null;
        ActivityController<MyCardActivity> controller = Robolectric.buildActivity(MyCardActivity.class).setup();
        MyCardActivity activity = controller.get();
        await(() -> activity.refreshView.getVisibility() == View.VISIBLE);

        assertEquals(null, activity.qrCodeImage.getDrawable());
        controller.pause().stop().destroy();
    }
}
