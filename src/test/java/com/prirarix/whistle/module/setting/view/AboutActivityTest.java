package com.prirarix.whistle.module.setting.view;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.update.UpdateChecker;

import com.google.gson.JsonObject;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.SettingRoutes;

/** 关于: the version check on opening, and the hidden school switch behind quick taps on the icon. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AboutActivityTest {

    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    @Test
    public void aNewerVersionOnTheServerShowsTheBadgeOnTheUpdateRow() {
        standIn.logIn("20230001");
        JsonObject latest = new JsonObject();
        latest.addProperty("version", "99.0.0");
        latest.addProperty("msg", "新版本");
        SettingRoutes.publishVersion(standIn.store(), latest);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UpdateChecker checker = (UpdateChecker) a.mPresenter;
        await(() -> checker.hasUpdate);
        assertEquals("99.0.0", checker.updateInfo.getVersion());
        assertEquals(View.VISIBLE, a.newVersionBadge.getVisibility());
        assertEquals(View.GONE, a.versionUpdateLabel.getVisibility());
    }

    @Test
    public void tenQuickTapsOnTheIconCountDownAndThenOpenTheSchoolSwitch() {
        standIn.logIn("20230001");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            a.topIcon.performClick();
        }
        assertEquals(a.getString(R.string.need_more_click, 5), a.toast.textView.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            a.topIcon.performClick();
        }
        assertEquals(a.getString(R.string.open_choose_school_succeed), a.toast.textView.getText().toString());
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(EggshellActivity.class.getName(), opened.getComponent().getClassName());
    }
}
