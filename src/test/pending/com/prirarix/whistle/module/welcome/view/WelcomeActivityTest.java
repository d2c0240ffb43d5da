package com.prirarix.whistle.module.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's routing, through the manifest's application (BranchApplication). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static WhistleApplication app() {
        return (WhistleApplication) RuntimeEnvironment.getApplication();
    }

    private static Intent launch() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void agreeAndKeepConfig() throws Exception {
        AppPrefs.getInstance(app()).setBoolean("is_agree_privacy", true);
        try (FileWriter writer = new FileWriter(new File(app().getFilesDir(), "config.txt"))) {
            writer.write(WhistleUtils.gson.toJson(com.prirarix.whistle.common.entity.CloudConfig.getDefaultConfig()));
        }
    }

    @Test
    public void asksForPrivacyConsentBeforeAnything() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("privacy_tips"));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensLoginWhenNoUserIsStored() throws Exception {
        agreeAndKeepConfig();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void opensMainScreenForAStoredSession() throws Exception {
        agreeAndKeepConfig();
        UserBean user = WhistleUtils.gson.fromJson(
                "{\"user_id\":\"u1\",\"student_number\":\"20230001\",\"jid\":\"j1\",\"name\":\"张三\",\"skey\":\"k1\"}",
                UserBean.class);
        app().updateUserSession(user);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void firstRunWithoutNetworkKeepsTheDefaultConfigAndOpensLogin() {
        AppPrefs.getInstance(app()).setBoolean("is_agree_privacy", true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(app().getFilesDir(), "config.txt").exists());
        assertNotNull(app().cloudConfig);
    }
}
