/*
 * Drives AboutActivity under Robolectric against the backend that SettingsStandInRule starts fresh
 * for each test. Each test logs in account 20230001, builds the activity through setup, and then
 * reads its view fields and presenter directly. The version tests write a version JSON into the
 * rule's store before the screen opens, then block in await until the presenter reports an update.
 * Any screen the activity starts is taken from its shadow and checked by class name, or built as a
 * second activity from the same intent.
 */
package com.prirarix.whistle.module.setting.view;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.update.UpdateChecker;
import app.util.UpdateUtils;

import com.google.gson.JsonObject;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.SettingRoutes;

/** 关于: the version check on opening, downloading a confirmed update, the version intro, and the hidden school switch behind quick taps on the icon. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AboutActivityTest {

    /**
     * A new rule per test starts its own backend and resets the app's process-wide singletons, so
     * a published version or queued intent never carries over.
     */
    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    @Test
    public void aNewerVersionOnTheServerShowsTheBadgeOnTheUpdateRow() {
        standIn.logIn("20230001");
        JsonObject latest = new JsonObject();
        latest.addProperty("version", "99.0.0");
        latest.addProperty("msg", "新版本");
        // This must come before buildActivity, because the check that reads this version runs as
        // the screen opens.
        SettingRoutes.publishVersion(standIn.store(), latest);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The presenter is read as an UpdateChecker to reach its hasUpdate flag and updateInfo.
        UpdateChecker checker = (UpdateChecker) a.mPresenter;
        // The answer comes back on another thread, so await idles the main looper every 20 ms, for
        // up to 20 s, until the flag is set.
        await(() -> checker.hasUpdate);
        assertEquals("99.0.0", checker.updateInfo.getVersion());
        assertEquals(View.VISIBLE, a.newVersionBadge.getVisibility());
        assertEquals(View.GONE, a.versionUpdateLabel.getVisibility());
    }

    @Test
    public void tenQuickTapsOnTheIconCountDownAndThenOpenTheSchoolSwitch() {
        standIn.logIn("20230001");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // After five of the ten taps, the toast shows the count still needed, 10 − 5 = 5, and no
        // activity has been started yet.
        for (int i = 0; i < 5; i++) {
            a.topIcon.performClick();
        }
        assertEquals(a.getString(R.string.need_more_click, 5), a.toast.textView.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            a.topIcon.performClick();
        }
        // The tenth tap changes the toast and starts EggshellActivity, which is taken from the
        // shadow's queue.
        assertEquals(a.getString(R.string.open_choose_school_succeed), a.toast.textView.getText().toString());
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(EggshellActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aConfirmedUpdateIsDownloadedAndOfferedForInstalling() {
        standIn.logIn("20230001");
        JsonObject latest = new JsonObject();
        latest.addProperty("version", "99.0.0");
        latest.addProperty("msg", "修复若干问题");
        // The download URL is a file the backend serves under /web. The final assertion compares
        // the downloaded size with that file on disk.
        latest.addProperty("url", standIn.server.baseUrl() + "/web/timetable.pdf");
        SettingRoutes.publishVersion(standIn.store(), latest);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UpdateChecker checker = (UpdateChecker) a.mPresenter;
        await(() -> checker.hasUpdate);
        // Tapping the panel raises the offer dialog, which is fetched with
        // ShadowDialog.getLatestDialog instead of through the activity.
        a.versionUpdatePanel.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.version_with_arg, "99.0.0"), ((TextView) offer.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复若干问题", ((TextView) offer.findViewById(R.id.tv_update_msg)).getText().toString());
        offer.findViewById(R.id.btn_update).performClick();

        // peek leaves the intent in the queue, so the get that follows can still take it once the
        // download has ended.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
        // getApkPath gives the save location for this updateInfo. A length equal to the source
        // file's shows that the whole body was written.
        File apk = new File(UpdateUtils.getApkPath(checker.updateInfo));
        assertEquals(new File("stubs/server/web/timetable.pdf").length(), apk.length());
    }

    @Test
    public void theVersionIntroListsTheReleasesNewestFirst() {
        standIn.logIn("20230001");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.versionIntroView.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        // The intent from the intro click is fed into a second activity, as the app would receive
        // it.
        VersionIntroActivity intro = Robolectric.buildActivity(VersionIntroActivity.class, opened).setup().get();
        ListView list = intro.listView;
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("V1.2.0", ((TextView) first.findViewById(R.id.version)).getText().toString());
        // The release notes for V1.2.0 show each feature on its own line, prefixed with "- ".
        assertTrue(((TextView) first.findViewById(R.id.func)).getText().toString().startsWith("- 积分与礼品兑换\n- "));
    }
}
