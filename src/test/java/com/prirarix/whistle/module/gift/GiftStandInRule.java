package com.prirarix.whistle.module.gift;

import android.app.Dialog;

import com.prirarix.whistle.R;

import org.robolectric.shadows.ShadowDialog;

import server.GiftRoutes;
import server.StandInRule;

/** Test support of the score and gift screens: the shared stand-in rule and the account's points. */
public class GiftStandInRule extends StandInRule {

    /** The logged-in account's points at the stand-in. */
    public int balance() {
        return GiftRoutes.balance(server.store(), account.userId());
    }

    /** Presses the confirming (left) button of the dialog shown last. */
    public static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_left).performClick();
    }
}
