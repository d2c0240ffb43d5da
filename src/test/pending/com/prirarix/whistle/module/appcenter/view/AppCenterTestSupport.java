package com.prirarix.whistle.module.appcenter.view;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BackendStandIn;
import server.BackendStore;

/** Starts the backend stand-in, points the app at it and signs the given account in. */
public final class AppCenterTestSupport {
    private AppCenterTestSupport() {
    }

    public static BackendStandIn startSignedIn(String userId) throws Exception {
        BackendStandIn backend = BackendStandIn.start(0, "stubs/server/backend-data.json");
        backend.trustInThisJvm();
        WhistleApplication app = (WhistleApplication) RuntimeEnvironment.getApplication();
        CloudConfig config = CloudConfig.getDefaultConfig();
        config.setUrl_main_server(backend.mainServerUrl());
        app.cloudConfig = config;
        BackendStore.Account account = backend.store().accountByUserId(userId);
        JsonObject user = backend.store().userCopy(account);
        user.addProperty("verify", backend.store().openSession(account));
        app.updateUserSession(WhistleUtils.gson.fromJson(user, UserBean.class));
        return backend;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
