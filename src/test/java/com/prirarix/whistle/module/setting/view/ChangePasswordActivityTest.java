/*
 * Reaches ChangePasswordActivity the way a user does, through the row on AccountSafeActivity, then
 * fills the three inputs and commits. The local field checks answer at once with a toast. The
 * current-password check goes to the backend, so those tests wait on the toast text or on the
 * activity finishing. The store's checkPassword then shows what the backend really holds.
 */
package com.prirarix.whistle.module.setting.view;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** 修改密码 from the account safety screen: the field checks, then the server's answer. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChangePasswordActivityTest {

    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    /**
     * The test asserts which activity the row started before building it, and builds it from that
     * same intent so it gets what the app would hand it.
     */
    private ChangePasswordActivity open() {
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safe.changePasswordView.performClick();
        Intent intent = shadowOf(safe).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
    }

    /**
     * All three fields are overwritten each time, so no case inherits text from the one before.
     * commit is called directly instead of through the button.
     */
    private static void fill(ChangePasswordActivity a, String old, String pwd, String again) {
        a.oldPwdInput.setText(old);
        a.newPwdInput.setText(pwd);
        a.confirmPwdInput.setText(again);
        a.commit();
    }

    @Test
    public void emptyMismatchedOrBadNewPasswordsGiveTheirMessageAndChangeNothing() {
        standIn.logIn("20230001");
        ChangePasswordActivity a = open();
        // The old-password field is left empty. Clicking the real button here, rather than calling
        // commit, shows the button is wired to the same checks.
        a.newPwdInput.setText("abc123");
        a.confirmPwdInput.setText("abc123");
        a.commitButton.performClick();
        assertEquals(a.getString(R.string.change_pwd_old_empty), toast());
        // Each following case passes the checks before the one it targets. The order is old empty,
        // new or confirmation empty, not the same, then the rule.
        fill(a, "stu#2023", "abc123", "");
        assertEquals(a.getString(R.string.change_pwd_new_empty), toast());
        fill(a, "stu#2023", "abc123", "abc124");
        assertEquals(a.getString(R.string.change_pwd_not_same), toast());
        // "abc" matches in both fields but breaks the rule, while "abc123" passed it in the
        // earlier cases.
        fill(a, "stu#2023", "abc", "abc");
        assertEquals(a.getString(R.string.change_pwd_error_hint_rule), toast());
        // After all four refusals the stored password is still stu#2023, and the screen stays
        // open.
        assertTrue(standIn.store().checkPassword(standIn.store().accountByStudentNumber("20230001"), "stu#2023"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheRightOneChangesItOnTheServer() {
        standIn.logIn("20230001");
        ChangePasswordActivity a = open();
        fill(a, "wrong#1", "new#2024a", "new#2024a");
        // This refusal comes from the backend, not the local checks, so the toast is polled.
        await(() -> a.getString(R.string.change_current_password_error).equals(toast()));
        assertFalse(a.isFinishing());

        // On success the activity finishes itself, so await waits on isFinishing before the toast
        // and the store are checked.
        fill(a, "stu#2023", "new#2024a", "new#2024a");
        await(a::isFinishing);
        assertEquals(a.getString(R.string.change_password_succeed), toast());
        assertTrue(standIn.store().checkPassword(standIn.store().accountByStudentNumber("20230001"), "new#2024a"));
    }
}
