/*
 * Drives GetBackPasswordActivity under Robolectric through its password-recovery steps, against
 * the backend and store that SettingsStandInRule provides. The step helper reads the topmost
 * fragment, and awaitStep polls until that fragment reports the wanted step and has its commit
 * button. Each test types into that fragment's fields, clicks commit, then waits for a dialog, a
 * toast, a new step or a store change. Conscrypt is switched off so TLS uses the JVM trust
 * settings the backend relies on.
 */
package com.prirarix.whistle.module.setting.view;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.confirmLatestDialog;
import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;

import app.getpassword.GetBackPasswordFragment;

import com.prirarix.whistle.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.SettingRoutes;

/** 找回密码: student number, then (without a verified phone) the ID card check, then code and password. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GetBackPasswordActivityTest {

    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    private static GetBackPasswordFragment step(GetBackPasswordActivity a) {
        // The last fragment added is the one on screen, so step(a) always returns the current
        // step.
        List<Fragment> fragments = a.fragmentManager.getFragments();
        return (GetBackPasswordFragment) fragments.get(fragments.size() - 1);
    }

    private static void awaitStep(GetBackPasswordActivity a, int n) {
        // The emptiness check comes first because step() calls get(size - 1), which would throw on
        // an empty list before any fragment is attached.
        await(() -> !a.fragmentManager.getFragments().isEmpty() && step(a).step == n && step(a).commitButton != null);
    }

    @Test
    public void aVerifiedPhoneGetsTheCodeAndTheCodeSetsTheNewPassword() {
        GetBackPasswordActivity a = Robolectric.buildActivity(GetBackPasswordActivity.class).setup().get();
        awaitStep(a, 1);
        step(a).nameOrNumberEdit.setText("T1001");
        step(a).commitButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Account T1001 has a verified phone, so confirming this dialog skips the ID card check
        // and goes straight to step 3.
        confirmLatestDialog();
        awaitStep(a, 3);

        GetBackPasswordFragment third = step(a);
        // This picks a code that cannot match: if the issued code is "000000" it types "111111",
        // otherwise it types "000000".
        third.cardOrCodeEdit.setText("000000".equals(SettingRoutes.verifyCode(standIn.store(), "T1001")) ? "111111" : "000000");
        third.phoneOrPasswordEdit.setText("back#2024");
        third.commitButton.performClick();
        await(() -> a.getString(R.string.verify_code_is_error).equals(toast()));

        third.cardOrCodeEdit.setText(SettingRoutes.verifyCode(standIn.store(), "T1001"));
        // Zeroing the listener's last-click time keeps the earlier click from affecting this one.
        third.commitClickListener.lastClickTime = 0;
        third.commitButton.performClick();
        // (the app then logs in with it, and that login's messages replace the success toast)
        await(() -> standIn.store().checkPassword(standIn.store().accountByStudentNumber("T1001"), "back#2024"));
        // Each request's raw query is recorded, so this fails if the new password ever travelled
        // in a URL query.
        assertFalse(standIn.server.queries.toString(), standIn.server.queries.toString().contains("password="));
    }

    @Test
    public void withoutAVerifiedPhoneAWrongIdCardIsRefusedAndTheRightOneLeadsToTheCodeStep() {
        GetBackPasswordActivity a = Robolectric.buildActivity(GetBackPasswordActivity.class).setup().get();
        awaitStep(a, 1);
        step(a).nameOrNumberEdit.setText("20230001");
        step(a).commitButton.performClick();
        // Student number 20230001 has no verified phone, so it stops at step 2 for the ID card
        // check.
        awaitStep(a, 2);
        assertEquals(a.getString(R.string.pre_step), a.backTextView.getText().toString());

        GetBackPasswordFragment second = step(a);
        second.nameOrNumberEdit.setText("张小明");
        // This ID card number differs from the accepted one only in its last characters, and the
        // server refuses it.
        second.cardOrCodeEdit.setText("110101200501010000");
        second.phoneOrPasswordEdit.setText("13811112222");
        second.commitButton.performClick();
        await(() -> a.getString(R.string.user_info_is_error).equals(toast()));

        second.cardOrCodeEdit.setText("11010120050101001X");
        second.commitClickListener.lastClickTime = 0;
        second.commitButton.performClick();
        awaitStep(a, 3);
        // The phone typed in step 2 is kept on the activity for the code step.
        assertEquals("13811112222", a.pendingValue);
        // Reaching step 3 means a six-character code was issued for the account.
        assertEquals(6, SettingRoutes.verifyCode(standIn.store(), "20230001").length());
    }

    @Test
    public void aRecreatedScreenStartsAgainAtTheFirstStep() {
        ActivityController<GetBackPasswordActivity> controller = Robolectric.buildActivity(GetBackPasswordActivity.class).setup();
        GetBackPasswordActivity a = controller.get();
        awaitStep(a, 1);
        step(a).nameOrNumberEdit.setText("20230001");
        step(a).commitButton.performClick();
        awaitStep(a, 2);

        // Recreating the activity discards the step-2 progress: only the first fragment is left
        // and the back stack is empty.
        GetBackPasswordActivity again = controller.recreate().get();
        awaitStep(again, 1);
        assertEquals(1, again.fragmentManager.getFragments().size());
        assertEquals(0, again.fragmentManager.getBackStackEntryCount());
    }
}
