package com.prirarix.whistle.module.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

import server.NoticeStore;

/** A received notice opened as the received list opens it: only its id is known locally. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticeDetailActivityTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    private NoticeDetailActivity open(String msgId) {
        NoticeBean bean = new NoticeBean();
        bean.setMsg_id(msgId);
        Intent intent = new Intent().putExtra("message", WhistleUtils.gson.toJson(bean)).putExtra("canStore", true);
        return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void openingANoticeShowsItAndCountsTheReader() {
        standIn.logIn("20230001");
        NoticeStore.Notice notice = standIn.notices().get("80001");
        assertFalse(notice.readBy.contains("10001"));

        NoticeDetailActivity activity = open("80001");
        NoticeStandInRule.await(() -> activity.readCount.getText().toString().equals("阅读 2"));

        assertEquals("关于期末考试安排的通知", activity.titleView.getText().toString());
        assertTrue(activity.contentView.getText().toString().contains("期末考试将于第18周进行"));
        assertTrue(notice.readBy.contains("10001"));
    }

    @Test
    public void aReceiptIsSentOnceAndLocksTheOptions() {
        standIn.logIn("20230001");
        NoticeDetailActivity activity = open("80002");
        NoticeStandInRule.await(() -> activity.rgOptions.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.receiptPanel.getVisibility());
        assertFalse(activity.receiptConfirmBtn.isEnabled());

        // With notes on, option 2 ("不能出席") is child 2; its note box follows it.
        ((RadioButton) activity.rgOptions.getChildAt(2)).setChecked(true);
        assertTrue(activity.receiptConfirmBtn.isEnabled());
        activity.receiptInfo = "家中有事";
        activity.receiptConfirmBtn.performClick();
        NoticeStandInRule.await(() -> !activity.receiptConfirmBtn.isEnabled());

        NoticeStore.Receipt receipt = standIn.notices().receiptOf(standIn.notices().get("80002"), "10001");
        assertEquals("1", receipt.opt);
        assertEquals("家中有事", receipt.info);
        assertFalse(activity.rgOptions.getChildAt(0).isEnabled());
        assertEquals(activity.getString(R.string.read_count, 1), activity.readCount.getText().toString());
    }

    @Test
    public void aNoticeTheServerRefusesShowsTheFailure() {
        standIn.logIn("T1001");
        // A notice between two students: the teacher is no receiver of it.
        standIn.notices().publish("10001", Collections.singletonList("10099"), "仅同学可见", new JsonObject(),
                System.currentTimeMillis() / 1000L, 1, 0, null, 0);
        String id = standIn.notices().sentBy("10001").get(0).id;
        NoticeDetailActivity activity = open(id);
        NoticeStandInRule.await(() -> activity.getIphoneTitleView().getVisibility() == View.VISIBLE);
        assertTrue(standIn.notices().get(id).readBy.isEmpty());
        assertNull(activity.noticeContent);
    }
}
