package com.prirarix.whistle.module.setting.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import app.common.widget.CustomToast;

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

/**
 * Test support of the settings and account screens: a fresh backend stand-in per test, the app's
 * cloud config pointing at it, a logged-in session, the last toast and the buttons of the last
 * dialog.
 */
public class SettingsStandInRule extends ExternalResource {

    public BackendStandIn server;
    public WhistleApplication app;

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

    public BackendStore store() {
        return server.store();
    }

    /** Logs the account in at the stand-in and makes it the app's session user. */
    public UserBean logIn(String studentNumber) {
        BackendStore.Account account = store().accountByStudentNumber(studentNumber);
        UserBean user = WhistleUtils.gson.fromJson(store().userCopy(account), UserBean.class);
        user.setVerify(store().openSession(account));
        app.updateUserSession(user);
        return user;
    }

    /** The text of the toast shown last (the app's toasts share one instance). */
    public static String toast() {
        return CustomToast.instance.textView.getText().toString();
    }

    /** Clicks the right (confirming) button of the dialog shown last. */
    public static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.dialog_btn_right);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread work until the condition holds (requests answer on other threads). */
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
