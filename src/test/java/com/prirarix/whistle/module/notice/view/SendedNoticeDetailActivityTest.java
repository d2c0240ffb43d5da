/*
 * Opens a sent notice's detail screen for its sender and checks the read, unread and
 * receipt-option lists it loads. The notice arrives as a NoticeBean serialized into the message
 * extra, with isMine set. Loading is asynchronous, so every test waits for the refresh button to
 * be enabled before reading the fragments, and waits again after each refresh or recreate. The
 * store is changed between loads to show that a refresh picks up who has read or answered.
 */
package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.notice.listener.NoticeReadPeopleFragment;
import app.notice.listener.ReceiptOptListFragment;
import server.NoticeStore;

/** A sent notice's detail as the sent list opens it, for its sender. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SendedNoticeDetailActivityTest {

    /**
     * Logs the sender in and exposes the notice store the tests change and read.
     */
    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    /**
     * Builds the screen and runs it through setup, for tests that never need the controller again.
     */
    private SendedNoticeDetailActivity open(String msgId, int isReceipt) {
        return build(msgId, isReceipt).setup().get();
    }

    /**
     * Only msg_id and is_receipt vary; the title and the empty JSON object content are fixed.
     * Returning the controller lets a test recreate the screen.
     */
    private ActivityController<SendedNoticeDetailActivity> build(String msgId, int isReceipt) {
        NoticeBean bean = new NoticeBean();
        bean.setMsg_id(msgId);
        bean.setTitle("t");
        bean.setMsg_content("{}");
        bean.setIs_receipt(isReceipt);
        // The bean travels as a JSON string written by the app's shared Gson, not as a parcel.
        Intent intent = new Intent().putExtra("message", WhistleUtils.gson.toJson(bean)).putExtra("isMine", true);
        return Robolectric.buildActivity(SendedNoticeDetailActivity.class, intent);
    }

    @Test
    public void unreadAndReadPeopleFollowWhoOpenedTheNotice() {
        standIn.logIn("T1001");
        SendedNoticeDetailActivity activity = open("80001", 0);
        // The refresh button turning enabled is the sign, used throughout, that the load has
        // ended.
        NoticeStandInRule.await(() -> activity.refreshButton.isEnabled());

        NoticeReadPeopleFragment unread = (NoticeReadPeopleFragment) activity.readFragment;
        NoticeReadPeopleFragment read = (NoticeReadPeopleFragment) activity.unreadFragment;
        assertEquals("张小明", unread.dataList.get(0).getName());
        assertEquals(1, unread.dataList.size());
        // total_count is formatted with the count, so one person gives the same text the screen
        // builds.
        assertEquals(activity.getString(R.string.total_count, 1), read.totalCountView.getText().toString());

        // The student opens it; a refresh moves them to the read page.
        NoticeStore notices = standIn.notices();
        // The read is recorded in the store only, and the screen shows it only after the refresh
        // below.
        notices.markRead(notices.get("80001"), "10001");
        activity.refreshButton.performClick();
        NoticeStandInRule.await(() -> activity.refreshButton.isEnabled());
        assertTrue(unread.dataList.isEmpty());
        assertEquals(2, read.dataList.size());
        assertEquals(activity.getString(R.string.total_count, 2), read.totalCountView.getText().toString());
    }

    @Test
    public void aRecreatedDetailListsWhoHasNotReadItAgain() {
        standIn.logIn("T1001");
        ActivityController<SendedNoticeDetailActivity> screen = build("80001", 0).setup();
        NoticeStandInRule.await(() -> screen.get().refreshButton.isEnabled());

        // recreate destroys the activity and builds a new one, so the test takes the new instance
        // and waits on it again.
        screen.recreate();
        SendedNoticeDetailActivity again = screen.get();
        NoticeStandInRule.await(() -> again.refreshButton.isEnabled());
        NoticeReadPeopleFragment unread = (NoticeReadPeopleFragment) again.readFragment;
        assertEquals("张小明", unread.dataList.get(0).getName());
    }

    @Test
    public void receiptOptionsCountTheAnswersAndExportMailsThem() {
        standIn.logIn("T1001");
        NoticeStore notices = standIn.notices();
        // The answer is stored before the screen opens, so the first load already counts it.
        notices.answer(notices.get("80002"), "10001", 2, "0", "准时到", System.currentTimeMillis() / 1000L);
        SendedNoticeDetailActivity activity = open("80002", 2);
        NoticeStandInRule.await(() -> activity.refreshButton.isEnabled());

        ReceiptOptListFragment options = (ReceiptOptListFragment) activity.unreadFragment;
        assertEquals(2, options.receiptOpts.size());
        assertEquals("能出席", options.receiptOpts.get(0).getOpt());
        // One answer for the first option, with receipt_count_with_total formatted with 1 and 2.
        assertEquals(1, options.receiptOpts.get(0).getCount());
        assertEquals(activity.getString(R.string.receipt_count_with_total, 1, 2),
                options.totalCountView.getText().toString());

        // Export opens a dialog, and the address typed there gets the mail, which the test reads
        // from the store's outbox once it is not empty.
        activity.exportButton.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("li@campus.example");
        dialog.findViewById(R.id.btn_export).performClick();
        NoticeStandInRule.await(() -> !notices.outbox().isEmpty());
        List<NoticeStore.Mail> mails = notices.outbox();
        assertEquals("li@campus.example", mails.get(0).to);
        // The body holds a comma-separated row with the answerer's name, number, chosen option and
        // remark.
        assertTrue(mails.get(0).body.contains("张小明,20230001,能出席,准时到"));
    }

    @Test
    public void aFailedRefreshEmptiesTheOptionListAndTellsTheList() {
        standIn.logIn("T1001");
        SendedNoticeDetailActivity activity = open("80002", 2);
        NoticeStandInRule.await(() -> activity.refreshButton.isEnabled());
        ReceiptOptListFragment options = (ReceiptOptListFragment) activity.unreadFragment;
        assertEquals(2, options.receiptOpts.size());

        // With no active network the next refresh fails.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.refreshButton.performClick();
        NoticeStandInRule.await(() -> activity.refreshButton.isEnabled());
        // A failed refresh empties the option list instead of keeping the last load.
        assertTrue(options.receiptOpts.isEmpty());
        // the list's next layout pass finds its adapter told of the change
        ListView list = options.listView;
        // Growing the bottom by one forces a new layout pass, after which the count is only header
        // plus footer rows, for example 0 + 0 = 0 with none.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
    }
}
