/*
 * Robolectric tests for SettingActivity running against the SettingsStandInRule, which supplies
 * the login, store, await and toast. The sound and vibration switches must change the app's
 * imSettingManager and LocalPrefs together and still show their state when the screen is reopened.
 * Clearing the cache must delete files in the cache folder at once. Logging out must clear the
 * push client id at the server, reset the current user and open the login screen.
 */
package com.prirarix.whistle.module.setting.view;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.database.LocalPrefs;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;

/** 设置: the message sound and vibration switches, clearing the cache and logging out. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingActivityTest {

    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    @Test
    public void switchesTurnSoundAndVibrationOffForTheAlertsAndStayOffOnReturn() {
        standIn.logIn("20230001");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Sound starts on for a fresh login.
        assertTrue(a.soundSwitch.switchButton.isChecked());
        a.soundSwitch.switchButton.performClick();
        a.vibrateSwitch.switchButton.performClick();
        assertFalse(a.application.imSettingManager.soundEnabled);
        assertFalse(a.application.imSettingManager.vibrateEnabled);
        // The default passed is true, so reading false proves the switch wrote the value.
        assertFalse(LocalPrefs.getBoolean("sound", true));
        assertFalse(LocalPrefs.getBoolean("vibrate", true));

        // Reloads the manager from prefs before reopening, so the new screen reads stored values
        // rather than memory left by the clicks.
        a.application.imSettingManager.loadSettings();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(again.soundSwitch.switchButton.isChecked());
        assertFalse(again.vibrateSwitch.switchButton.isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        standIn.logIn("20230001");
        // The cache folder may not exist yet in a fresh test, so it is created before a file is
        // put in it.
        File dir = new File(WhistleUtils.getCacheDir());
        dir.mkdirs();
        File cached = new File(dir, "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.setting_clear_cache).performClick();
        // Checked right after the click, so the deletion happens synchronously.
        assertFalse(cached.exists());
        // Success is confirmed by the clear_cache_succeed toast.
        assertEquals(a.getString(R.string.clear_cache_succeed), toast());
    }

    @Test
    public void loggingOutClearsThePushIdAtTheServerAndOpensTheLogin() {
        standIn.logIn("20230001");
        // Registers a client id for the account in the store first, so its clearing can be seen.
        standIn.store().setClientId(standIn.account, "cid-1", "", "android");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.setting_logout).performClick();
        await(a::isFinishing);
        assertEquals("", standIn.account.clientId);
        // Logout swaps the current user for the default user instance.
        assertSame(UserBean.getDefaultUser(), a.application.getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
