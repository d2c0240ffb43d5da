package com.prirarix.whistle.module.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/** The login screen against the backend stand-in, reached through the app's cloud config. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {
    private BackendStandIn backend;
    private WhistleApplication app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(0, "stubs/server/backend-data.json");
        backend.trustInThisJvm();
        app = (WhistleApplication) RuntimeEnvironment.getApplication();
        CloudConfig config = CloudConfig.getDefaultConfig();
        config.setUrl_main_server(backend.mainServerUrl());
        app.cloudConfig = config;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? null
                : ((CustomToast) ShadowToast.getLatestToast()).textView.getText().toString();
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.accountInput.setText("20230001");
        activity.passwordInput.setText("not-the-password");
        activity.privacyCheckBox.setChecked(true);
        activity.loginButton.performClick();
        String expected = activity.getString(R.string.account_and_pwd_error);
        for (int i = 0; i < 100 && !expected.equals(toastText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(expected, toastText());
    }

    @Test
    public void emptyFieldsOrNoConsentKeepLoginFromStarting() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.privacyCheckBox.setChecked(true);
        activity.accountInput.setText("20230001");
        assertFalse(activity.loginButton.isEnabled());
        activity.passwordInput.setText("x");
        activity.privacyCheckBox.setChecked(false);
        activity.loginButton.performClick();
        assertEquals(activity.getString(R.string.core_need_accept_privacy_toast), toastText());
    }
}
