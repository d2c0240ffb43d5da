/*
 * Exercises the main screen's tab host for an account logged in through StandInRule, whose server
 * also serves the pages the screen links to. Tabs and their buttons sit in parallel arrays indexed
 * by the TAB_ constants, so each test clicks a button and reads the fragment at the same index.
 * The tests cover switching tabs, bringing back the notice tab with a new intent, the
 * expired-password dialog, account safety for a parent and for a student, and logging out through
 * settings. openFromMineTab is the shared path into the mine tab's grid entries; it returns the
 * intent the tapped entry starts.
 */
package com.prirarix.whistle.module.mainpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.mainpage.ui.MineFragment;
import app.prefs.UserPrefs;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.module.browser.view.FillUserInfoActivity;
import com.prirarix.whistle.module.browser.view.InnerBrowser;
import com.prirarix.whistle.module.login.view.LoginActivity;
import com.prirarix.whistle.module.setting.view.AccountSafeActivity;
import com.prirarix.whistle.module.setting.view.SettingActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** The main screen's tab host, for a stored session. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void buttonPanelSwitchesTabsAndANoticeLinkBringsBackTheNoticeTab() {
        standIn.logIn("20230001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The notice tab is the one shown right after setup.
        assertTrue(activity.tabs[MainActivity.TAB_NOTICE].isVisible());
        // Each click must show its tab and select its button; the loop ends on the mine tab, which
        // leaves the notice tab hidden and unselected.
        for (int tab : new int[]{MainActivity.TAB_SERVICE, MainActivity.TAB_CONTACTS, MainActivity.TAB_MINE}) {
            activity.tabButtons[tab].performClick();
            assertTrue(activity.tabs[tab].isVisible());
            assertTrue(activity.tabButtons[tab].isSelected());
        }
        assertTrue(activity.tabs[MainActivity.TAB_NOTICE].isHidden());
        assertFalse(activity.tabButtons[MainActivity.TAB_NOTICE].isSelected());

        // newIntent hands the extra to the running activity, so the same instance must switch from
        // the mine tab back to the notice tab.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("select_notice_tab", true));
        assertTrue(activity.tabs[MainActivity.TAB_NOTICE].isVisible());
        assertTrue(activity.tabs[MainActivity.TAB_MINE].isHidden());
    }

    @Test
    public void expiredPasswordAsksOnceToChangeIt() {
        standIn.logIn("20230001");
        // The flag is stored before the activity starts, so the dialog appears during setup and
        // can be found by its tag right after.
        UserPrefs.getInstance(standIn.app).setBoolean("is_password_expire", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ModifyPwdDialog.class.getSimpleName());
        // Confirming opens the reset page through FillUserInfoActivity; only the url prefix is
        // checked here because the ip part depends on the server's port.
        dialog.requireView().findViewById(R.id.dialog_login_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FillUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith(standIn.server.baseUrl() + "/web/reset-password.html?ip="));
        // Reading with a default of true means a missing key would also fail: the flag must be
        // written as false, so the dialog asks only once.
        assertFalse(UserPrefs.getInstance(standIn.app).prefs.getBoolean("is_password_expire", true));
    }

    @Test
    public void aParentsAccountSafetyShowsTheBoundPhoneAndOpensItsChangePage() {
        // This account logs in by a phone number; the name check below shows that it is a parent
        // account.
        standIn.logIn("13700000002");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = openFromMineTab(activity, "账号安全");
        assertEquals("张小明家长", ((MineFragment) activity.tabs[MainActivity.TAB_MINE]).nameView.getText().toString());
        assertEquals(AccountSafeActivity.class.getName(), next.getComponent().getClassName());

        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class, next).setup().get();
        // The bound phone is masked to its first three and last four digits: 13700000002 shows as
        // 137****0002.
        assertEquals("137****0002", safe.bindPhoneText.getText().toString());
        safe.bindPhoneView.performClick();
        Intent page = shadowOf(safe).getNextStartedActivity();
        assertEquals(InnerBrowser.class.getName(), page.getComponent().getClassName());
        // For a parent, the change page carries the logged-in number as student_number.
        assertEquals(standIn.server.baseUrl() + "/web/parent-phone.html?student_number=13700000002", page.getStringExtra("url"));
    }

    @Test
    public void aStudentsAccountSafetyOpensTheSchoolsResetPageWithTheSession() {
        standIn.logIn("20230001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = openFromMineTab(activity, "账号安全");
        assertEquals(InnerBrowser.class.getName(), next.getComponent().getClassName());
        // For a student, the page address carries the server's host and port as ip and the session
        // token as verify.
        assertEquals(standIn.server.baseUrl() + "/web/reset-password.html?ip=127.0.0.1:" + standIn.server.port()
                + "&verify=" + standIn.app.getUserVerify(), next.getStringExtra("url"));
    }

    @Test
    public void logOutFromTheMineTabSettingsEndsTheSession() {
        standIn.logIn("20230001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent settings = openFromMineTab(activity, "设置");
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.setting_logout).performClick();
        // Logout completes off the main thread; it is done once the current user is the default
        // user object itself, compared by reference.
        StandInRule.await(() -> standIn.app.getCurrentUser() == UserBean.getDefaultUser());
        // Idling the main looper runs the posted work that starts the login screen after the
        // session is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout also empties the account's clientId.
        assertEquals("", standIn.account.clientId);
    }

    /** Taps the mine tab's entry of that label and returns the screen it starts. */
    private static Intent openFromMineTab(MainActivity activity, String label) {
        // The grid entries live in the mine fragment, so that tab is shown before they are
        // searched.
        activity.tabButtons[MainActivity.TAB_MINE].performClick();
        // findViewsWithText collects the views whose text matches the label; the first match's
        // parent is the entry that takes the tap.
        ArrayList<View> found = new ArrayList<>();
        ((MineFragment) activity.tabs[MainActivity.TAB_MINE]).gridLayout.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
