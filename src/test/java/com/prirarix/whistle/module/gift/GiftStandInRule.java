package com.prirarix.whistle.module.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.BackendStandIn;
import server.BackendStore;
import server.GiftRoutes;

/**
 * Test support of the score and gift screens: a fresh backend stand-in per test, the app's cloud
 * config pointing at it and a logged-in session of one of its accounts.
 */
public class GiftStandInRule extends ExternalResource {

    public BackendStandIn server;
    public WhistleApplication app;
    public BackendStore.Account account;

    @Override
    protected void before() throws Exception {
        server = BackendStandIn.start(0, "stubs/server/backend-data.json");
        server.trustInThisJvm();
        app = (WhistleApplication) RuntimeEnvironment.getApplication();
        JsonObject school = server.store().school("campus");
        CloudConfig config = WhistleUtils.gson.fromJson(school, CloudConfig.class);
        config.setUrl_main_server(server.mainServerUrl());
        app.cloudConfig = config;
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /** Logs the account in at the stand-in and makes it the app's session user. */
    public UserBean logIn(String studentNumber) {
        BackendStore store = server.store();
        account = store.accountByStudentNumber(studentNumber);
        UserBean user = WhistleUtils.gson.fromJson(store.userCopy(account), UserBean.class);
        user.setVerify(store.openSession(account));
        app.updateUserSession(user);
        return user;
    }

    /** The logged-in account's points at the stand-in. */
    public int balance() {
        return GiftRoutes.balance(server.store(), account.userId());
    }

    /** Presses the confirming (left) button of the dialog shown last. */
    public static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_left).performClick();
    }

    /** Runs main-thread work until the condition holds (requests answer on a pool thread). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
