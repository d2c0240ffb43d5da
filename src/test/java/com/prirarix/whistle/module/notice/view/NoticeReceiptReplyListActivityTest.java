package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.prirarix.whistle.common.entity.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.NoticeStore;

/** The people who chose one receipt option, as the option list of a sent notice opens it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticeReceiptReplyListActivityTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    @Test
    public void listsWhoChoseTheOptionWithTheirNote() {
        standIn.logIn("T1001");
        NoticeStore notices = standIn.notices();
        long now = System.currentTimeMillis() / 1000L;
        // The arguments are the notice, the answering user, 2, the chosen option id, the note and
        // the time in seconds.
        notices.answer(notices.get("80002"), "10001", 2, "1", "家中有事", now);
        // This answer picks option "0", so it must not show in the list for option "1".
        notices.answer(notices.get("80002"), "10099", 2, "0", "", now);

        // INTENT_RECEIPT_REPLY_OPT_ID selects which answers are listed. The option text and index
        // are passed alongside it.
        Intent intent = new Intent()
                .putExtra("INTENT_RECEIPT_REPLY_INDEX", 1)
                .putExtra("INTENT_RECEIPT_REPLY_MSG_ID", "80002")
                .putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT", "不能出席")
                .putExtra("INTENT_RECEIPT_REPLY_RECEIPT_OPT_ID", "1");
        NoticeReceiptReplyListActivity activity =
                Robolectric.buildActivity(NoticeReceiptReplyListActivity.class, intent).setup().get();
        // The list is filled asynchronously, so the test waits until it is non-empty.
        NoticeStandInRule.await(() -> !activity.dataList.isEmpty());

        assertEquals(1, activity.dataList.size());
        assertEquals("张小明", ((UserBean) activity.dataList.get(0).get("head")).getName());
        assertEquals("家中有事", activity.dataList.get(0).get("desc"));
        assertEquals(1, activity.dataList.get(0).get("itemType"));
    }
}
