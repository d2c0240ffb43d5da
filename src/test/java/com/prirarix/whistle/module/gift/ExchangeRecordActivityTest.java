/*
 * Opens ExchangeRecordActivity under GiftStandInRule with 20230001 logged in and reads the pending
 * tab's fragment, whose records are maps of row fields that include the undo button's listener and
 * visibility. One test cancels through that listener and the confirm dialog. It expects the row to
 * stay with is_out_date 4 and no undo button, and the balance to read 213. Another test stops the
 * server before cancelling and checks that the list stays shown. A third recreates the activity
 * and finds the restored pending tab through the view pager's fragment tag.
 */
package com.prirarix.whistle.module.gift;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import app.gift.ui.GiftExchangeRecordFragment;

import com.prirarix.whistle.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/** Exchange records: the exchanges not collected yet, and cancelling one. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExchangeRecordActivityTest {

    @Rule
    public GiftStandInRule standIn = new GiftStandInRule();

    @Test
    public void cancellingAPendingExchangeGivesThePointsBackAndMarksIt() {
        standIn.logIn("20230001");
        ExchangeRecordActivity activity = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        // records stays null until the first load, so it is checked before its size.
        GiftStandInRule.await(() -> activity.mPendingFragment.records != null && activity.mPendingFragment.records.size() == 1);
        Map<String, Object> row = activity.mPendingFragment.records.get(0);
        assertEquals("校园纪念笔记本", row.get("name"));
        assertEquals(true, row.get("btn_undo_visible"));

        ((View.OnClickListener) row.get("btn_undo")).onClick(activity.mPendingFragment.fanrListView);
        // The cancel goes through a confirm dialog, which is accepted here.
        GiftStandInRule.confirmLatestDialog();
        // The row stays in the list, marked with is_out_date 4 instead of being removed.
        GiftStandInRule.await(() -> activity.mPendingFragment.records.size() == 1
                && Integer.valueOf(4).equals(activity.mPendingFragment.records.get(0).get("is_out_date")));

        assertEquals(false, activity.mPendingFragment.records.get(0).get("btn_undo_visible"));
        // The balance that GiftStandInRule reports after the points are returned.
        assertEquals(213, standIn.balance());
    }

    @Test
    public void aCancelThatFailsLeavesTheListShown() {
        standIn.logIn("20230001");
        ExchangeRecordActivity activity = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        GiftStandInRule.await(() -> activity.mPendingFragment.records != null && activity.mPendingFragment.records.size() == 1);
        // the server is gone: the cancel request fails
        standIn.server.stop();
        ((View.OnClickListener) activity.mPendingFragment.records.get(0).get("btn_undo")).onClick(activity.mPendingFragment.fanrListView);
        GiftStandInRule.confirmLatestDialog();
        // After confirming, the latest dialog is the loading one; the wait ends when the failed
        // request closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        GiftStandInRule.await(() -> !loading.isShowing());

        // The list's content view is still visible after the failure.
        assertEquals(View.VISIBLE, activity.mPendingFragment.contentView.getVisibility());
    }

    @Test
    public void theRecreatedPendingTabStillListsThePendingExchanges() {
        standIn.logIn("20230001");
        ActivityController<ExchangeRecordActivity> controller = Robolectric.buildActivity(ExchangeRecordActivity.class).setup();
        GiftStandInRule.await(() -> controller.get().mPendingFragment.records != null && controller.get().mPendingFragment.records.size() == 1);
        // as after a rotation: the fragment manager brings the tabs' fragments back
        controller.recreate();
        // The view pager's tag for page 0 finds the pending tab as the fragment manager restored
        // it, not through mPendingFragment.
        GiftExchangeRecordFragment pending = (GiftExchangeRecordFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Waits until the restored fragment's pointsList is set before its records are read.
        GiftStandInRule.await(() -> pending.pointsList != null);

        assertEquals(1, pending.records.size());
        assertEquals("校园纪念笔记本", pending.records.get(0).get("name"));
        assertEquals(true, pending.records.get(0).get("btn_undo_visible"));
    }
}
