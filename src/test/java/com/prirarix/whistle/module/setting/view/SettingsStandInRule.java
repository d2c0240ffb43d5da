package com.prirarix.whistle.module.setting.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.prirarix.whistle.R;

import org.robolectric.shadows.ShadowDialog;

import server.StandInRule;

/** Test support of the settings and account screens: the shared stand-in rule and the last dialog. */
public class SettingsStandInRule extends StandInRule {

    /** Clicks the right (confirming) button of the dialog shown last. */
    public static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.dialog_btn_right);
        button.performClick();
        // Runs the work posted by the click before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
