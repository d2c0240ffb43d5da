package com.prirarix.whistle.module.parent;

import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.await;
import static com.prirarix.whistle.module.setting.view.SettingsStandInRule.confirmLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.setting.view.SettingsStandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** 家校通: inviting a parent's phone, then cancelling the invitation. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BindParentActivityTest {

    @Rule
    public SettingsStandInRule standIn = new SettingsStandInRule();

    private JsonObject serverUser() {
        return standIn.store().userCopy(standIn.store().accountByStudentNumber("20230001"));
    }

    @Test
    public void anInvitedParentShowsAsInvitedAndCancellingGoesBackToTheForm() {
        standIn.logIn("20230001");
        BindParentActivity a = Robolectric.buildActivity(BindParentActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_bind_phone)).setText("13700000001");
        a.findViewById(R.id.btn_bind).performClick();
        // The confirmation dialog appears asynchronously, so the test waits until it exists and is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmLatestDialog();
        // The invited-state view replaces the form, so the test waits for its wording view to be
        // found.
        await(() -> a.findViewById(R.id.tv_not_active_wording) != null);
        // The 11-digit phone is shown as its first three digits, four asterisks and its last four
        // digits.
        assertEquals("您已邀请137****0001开通为您的家长账号",
                ((TextView) a.findViewById(R.id.tv_not_active_wording)).getText().toString());
        assertEquals("13700000001", serverUser().get("parentBind").getAsString());

        a.findViewById(R.id.btn_cancel_invite).performClick();
        confirmLatestDialog();
        await(() -> a.findViewById(R.id.et_bind_phone) != null);
        // Cancelling removes the parentBind field entirely, rather than blanking it.
        assertFalse(serverUser().has("parentBind"));
        assertNotNull(a.findViewById(R.id.btn_bind));
    }
}
