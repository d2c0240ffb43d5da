/*
 * Launches WelcomeActivity under Robolectric with the rule's app and server, and follows each
 * start-up path to the screen it opens. Helpers set the preconditions (stored login, privacy
 * consent) before launch(), and nextScreen() steps the main looper until a started activity
 * appears. The tests cover rejecting and accepting consent, an offline first run, a stored
 * session, the crash-recovery prompt, moving old user files, copy failure in DirMoveTask and a
 * cached splash image.
 */
package com.prirarix.whistle.module.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.prefs.AppPrefs;
import app.welcome.filemove.DirMoveTask;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInRule;

/** The launcher: privacy consent, file move, splash, crash check, cloud config and routing. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WelcomeActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private WelcomeActivity activity;

    /**
     * A stored session is what routes launch to MainActivity instead of LoginActivity in the tests
     * that call this.
     */
    private void logIn() {
        standIn.logIn("20230001");
    }

    /**
     * setup() takes the activity through create, start and resume, so its dialogs and posted work
     * exist before any assertion.
     */
    private void launch() {
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * Setting the consent flag beforehand skips the privacy dialog, which otherwise appears on
     * launch as the first test shows.
     */
    private void agree() {
        AppPrefs.getInstance(standIn.app).setBoolean("is_agree_privacy", true);
    }

    /** Lets the launcher's delayed and network work run until it opens the next screen. */
    private String nextScreen() {
        Intent[] next = new Intent[1];
        // Each poll advances the main looper by 100 ms so delayed posts become due, and gives work
        // on other threads time to finish before the check is tried again.
        StandInRule.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0].getComponent().getClassName();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Idling lets the click's posted work, such as a dialog dismissing or the next one
        // showing, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rejectedConsentWaitsAndAgreedConsentStartsFeedbackFetchesTheSchoolConfigAndOpensLogin() {
        standIn.app.cloudConfig = CloudConfig.getDefaultConfig();
        launch();
        FragmentManager fragments = activity.getSupportFragmentManager();
        click((DialogFragment) fragments.findFragmentByTag("privacy_tips"), R.id.btn_reject);
        assertNull(fragments.findFragmentByTag("privacy_tips"));
        click((DialogFragment) fragments.findFragmentByTag("privacy_reject_tips"), R.id.btn_check_again);
        assertNull(fragments.findFragmentByTag("privacy_reject_tips"));
        // Three seconds pass with no started activity, proving launch waits while consent is
        // refused.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clearing the key first means the later assertion can only pass if agreeing started the
        // feedback SDK.
        FeedbackAPI.appKey = null;
        click((DialogFragment) fragments.findFragmentByTag("privacy_tips"), R.id.btn_agree);
        assertEquals(LoginActivity.class.getName(), nextScreen());
        // the feedback SDK starts with the manifest's app key
        assertEquals("YOUR_BAICHUAN_APP_ID", FeedbackAPI.appKey);
        assertTrue(AppPrefs.getInstance(standIn.app).getBoolean("is_agree_privacy", false));
        // The config fetched from the rule's server replaces the default one and is also written
        // to config.txt.
        assertEquals(standIn.server.mainServerUrl(), standIn.app.cloudConfig.getUrl_main_server());
        assertTrue(new File(standIn.app.getFilesDir(), "config.txt").exists());
    }

    @Test
    public void firstRunWithoutNetworkKeepsTheDefaultConfigAndOpensLogin() {
        agree();
        ConnectivityManager cm = (ConnectivityManager) standIn.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so no config can be fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(new File(standIn.app.getFilesDir(), "config.txt").exists());
        // With no network the default main-server URL stays, yet config.txt is still written.
        assertEquals(CloudConfig.getDefaultConfig().getUrl_main_server(), standIn.app.cloudConfig.getUrl_main_server());
    }

    @Test
    public void storedSessionOpensTheMainScreenAndRefreshesTheCloudConfig() {
        logIn();
        standIn.app.cloudConfig = CloudConfig.getDefaultConfig();
        launch();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("privacy_tips"));
        assertEquals(MainActivity.class.getName(), nextScreen());
        // Awaited separately because the config refresh may finish after the main screen has
        // already been opened.
        StandInRule.await(() -> standIn.server.mainServerUrl().equals(standIn.app.cloudConfig.getUrl_main_server()));
    }

    @Test
    public void repeatedCrashesAskFirstAndFullRecoveryClearsTheCrashLogs() throws Exception {
        logIn();
        File crashDir = new File(WhistleUtils.getExternalFilesDirPath("crash"));
        crashDir.mkdirs();
        // Five crash logs stamped one second apart within the last few seconds count as repeated
        // crashes and bring up the recovery dialog.
        for (int i = 0; i < 5; i++) {
            new File(crashDir, "crash-" + (System.currentTimeMillis() - i * 1000L) + ".cr").createNewFile();
        }
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // While that dialog shows, launch stays put even after three seconds.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.dialog_btn_right).performClick();
        // Passes whether the crash folder was deleted or only emptied.
        assertFalse(crashDir.exists() && crashDir.list().length > 0);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void oldUserFilesMoveToTheAppFolder() throws Exception {
        agree();
        // Without this permission the old external folder cannot be read.
        shadowOf(standIn.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File old = new File(WhistleUtils.getUserDir() + File.separator + "local" + File.separator + "a.txt");
        old.getParentFile().mkdirs();
        old.createNewFile();
        launch();
        File moved = new File(standIn.app.getExternalFilesDir("local"), "a.txt");
        StandInRule.await(moved::exists);
        assertFalse(old.exists());
        // The flag is kept in the activity's own preferences, not the app-wide ones.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("has_merge_data", false));
    }

    @Test
    public void aFileThatCannotBeCopiedStaysWhereItWas() throws Exception {
        File source = new File(standIn.app.getCacheDir(), "old");
        File target = new File(standIn.app.getCacheDir(), "new");
        File top = new File(source, "a.txt");
        File nested = new File(source, "sub" + File.separator + "b.txt");
        nested.getParentFile().mkdirs();
        top.createNewFile();
        nested.createNewFile();
        // a folder of the same name stands in the way of each copy
        new File(target, "a.txt" + File.separator + "x").mkdirs();
        new File(target, "sub" + File.separator + "b.txt" + File.separator + "x").mkdirs();
        // run() is called on the test thread, so both copies have already been tried when the
        // asserts run; the top-level and nested sources must both remain.
        new DirMoveTask(source, target).run();
        assertTrue(top.exists());
        assertTrue(nested.exists());
    }

    @Test
    public void cachedSchoolSplashShowsBeforeLogin() throws Exception {
        agree();
        String bg = standIn.server.baseUrl() + "/splash/bg.png";
        // Three bytes saved under the URL let the image loader find the splash on disk with no
        // download; the preference below points the launcher at it.
        ImageLoader.getInstance().getDiskCache().save(bg, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        standIn.app.getSharedPreferences("welcome_image_path", Context.MODE_PRIVATE).edit()
                .putString("school_url_bg", bg).commit();
        launch();
        assertNotNull(activity.findViewById(R.id.welcome_image));
        // The content stays hidden while the splash shows and becomes visible once login opens.
        assertEquals(View.INVISIBLE, activity.contentView.getVisibility());
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
    }
}
