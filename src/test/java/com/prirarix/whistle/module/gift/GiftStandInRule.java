package com.prirarix.whistle.module.gift;

import android.app.Dialog;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;

import org.robolectric.shadows.ShadowDialog;

import server.GiftRoutes;
import server.StandInRule;

/** Test support of the score and gift screens: the shared stand-in rule and the account's points. */
public class GiftStandInRule extends StandInRule {

    /**
     * Logs the account in with the day's login points already given, as the launch report of its
     * first screen earns them, so that the balance holds still while the screens run.
     */
    @Override
    public UserBean logIn(String studentNumber) {
        UserBean user = super.logIn(studentNumber);
        // Adds the login task points that the first screen's launch report would otherwise add
        // later. This keeps balance() from changing in the middle of a test.
        GiftRoutes.addTaskPoints(server.store(), account.userId(), 1);
        return user;
    }

    /** The logged-in account's points at the stand-in. */
    public int balance() {
        return GiftRoutes.balance(server.store(), account.userId());
    }

    /** Presses the confirming (left) button of the dialog shown last. */
    public static void confirmLatestDialog() {
        // Expects a dialog to have been shown; with none, this fails on null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_left).performClick();
    }
}
