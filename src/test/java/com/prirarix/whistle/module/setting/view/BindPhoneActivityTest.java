/*
 * Walks the bind-phone screen through its two steps. The password step takes the new number and
 * the login password, and on success the screen moves to the code step, whose code binds the
 * number. The test gets a refusal for a wrong password and then sends the right one. It reads the
 * issued code from the store and checks that both the logged-in user and the stored account carry
 * the new phone.
 */
package com.prirarix.whistle.module.setting.view;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.SettingRoutes;

/** 绑定手机: the login password sends a code to the new phone; the code binds it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BindPhoneActivityTest {

    /**
     * Logs the student account in and exposes the store and the server whose recorded queries are
     * checked.
     */
    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    @Test
    public void aWrongPasswordIsRefusedAndTheSentCodeBindsThePhone() {
        standIn.logIn("20230001");
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        a.passwordStep.phoneInput.setText("13912345678");
        // The password step's codeInput takes the login password.
        a.passwordStep.codeInput.setText("wrong#1");
        a.passwordStep.submitButton.performClick();
        await(() -> a.getString(R.string.password_is_error).equals(toast()));

        a.passwordStep.codeInput.setText("stu#2023");
        // Clears the listener's last click time so the second submit, made right after the first,
        // is not dropped.
        a.passwordStep.submitClickListener.lastClickTime = 0;
        a.passwordStep.submitButton.performClick();
        await(() -> a.inCodeStep);

        // The code issued for this account is read back from the store with
        // SettingRoutes.verifyCode.
        a.codeStep.codeInput.setText(SettingRoutes.verifyCode(standIn.store(), "20230001"));
        a.codeStep.submitButton.performClick();
        await(a::isFinishing);
        assertEquals("13912345678", a.application.getCurrentUser().getVerify_phone());
        assertEquals("13912345678", standIn.store().userCopy(standIn.store().accountByStudentNumber("20230001"))
                .get("verify_phone").getAsString());
        // No recorded server query may contain a password= parameter, so the password is never
        // sent in a query string; the queries are also the failure message.
        assertFalse(standIn.server.queries.toString(), standIn.server.queries.toString().contains("password="));
    }
}
