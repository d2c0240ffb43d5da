package com.prirarix.whistle.module.qrcode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import java.util.function.BooleanSupplier;

import server.BackendStandIn;
import server.BackendStore;

/** Confirming a web login whose QR code the user scanned, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeLoginActivityTest {

    private BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = BackendStandIn.start(0, "stubs/server/backend-data.json");
        server.trustInThisJvm();
        WhistleApplication app = (WhistleApplication) RuntimeEnvironment.getApplication();
        JsonObject school = server.store().school("campus");
        CloudConfig config = WhistleUtils.gson.fromJson(school, CloudConfig.class);
        config.setUrl_main_server(server.mainServerUrl());
        app.cloudConfig = config;
        BackendStore store = server.store();
        BackendStore.Account account = store.accountByStudentNumber("20230001");
        UserBean user = WhistleUtils.gson.fromJson(store.userCopy(account), UserBean.class);
        user.setVerify(store.openSession(account));
        app.updateUserSession(user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 20 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static QRCodeLoginActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeLoginActivity.class);
        intent.putExtra("result", code);
        ActivityController<QRCodeLoginActivity> controller =
                Robolectric.buildActivity(QRCodeLoginActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void aValidCodeLogsTheWebPageInAndAnUnknownOneAsksToRescan() throws Exception {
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
