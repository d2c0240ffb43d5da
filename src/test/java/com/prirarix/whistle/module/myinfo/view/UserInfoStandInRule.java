package com.prirarix.whistle.module.myinfo.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.rules.ExternalResource;

import app.api.HttpClientFactory;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.BackendStandIn;
import server.BackendStore;

/**
 * Test support of the user info, head photo and album screens: a fresh backend stand-in per test,
 * the app's cloud config pointing at it, a logged-in session and picture files to pick.
 */
public class UserInfoStandInRule extends ExternalResource {

    public BackendStandIn server;
    public WhistleApplication app;

    @Override
    protected void before() throws Exception {
        server = BackendStandIn.start(0, "stubs/server/backend-data.json");
        server.trustInThisJvm();
        // Clients made for an earlier test trust that test's stand-in certificate only.
        HttpClientFactory.httpClient = null;
        HttpClientFactory.httpsClient = null;
        app = (WhistleApplication) RuntimeEnvironment.getApplication();
        JsonObject school = server.store().school("campus");
        CloudConfig config = WhistleUtils.gson.fromJson(school, CloudConfig.class);
        config.setUrl_main_server(server.mainServerUrl());
        // as the school config route hands them out
        config.setUrl_upload(server.baseUrl() + "/image/upload2");
        config.setUrl_download(server.baseUrl());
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
        BackendStore.Account account = store.accountByStudentNumber(studentNumber);
        UserBean user = WhistleUtils.gson.fromJson(store.userCopy(account), UserBean.class);
        user.setVerify(store.openSession(account));
        app.updateUserSession(user);
        return user;
    }

    /** The user info the stand-in holds for the account now. */
    public JsonObject serverUser(String studentNumber) {
        BackendStore store = server.store();
        return store.userCopy(store.accountByStudentNumber(studentNumber));
    }

    /** A PNG picture of the given size in folder, one colour. */
    public static File picture(File folder, String name, int width, int height) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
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
