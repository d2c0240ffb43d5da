/*
 * Drives AppMessageListActivity with a StandInRule session. setUp logs in, saves a name for app a1
 * and inserts two app messages straight into the app_message table, then opens the list without an
 * app extra and waits for both rows. The tests delete a row through the swipe menu, tap a row and
 * build the detail screen from the intent it starts, page one app's list, and check that a delete
 * in one list leaves another open list untouched. Every check polls with StandInRule.await until
 * the list reaches the expected state.
 */
package com.prirarix.whistle.module.appmsg.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.database.MessageDatabase;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.StandInRule;

/** 我的订阅消息: the stored app messages are listed newest first; a swipe deletes one, a tap opens and reads it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppMessageListActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private MessageDatabase db;
    private AppMessageListActivity list;

    /**
     * Defaults to app a1, the app that setUp saves with a name.
     */
    private void store(String msgId, String title, long time) {
        store(msgId, title, time, "a1");
    }

    private void store(String msgId, String title, long time, String appId) {
        ContentValues v = new ContentValues();
        v.put("msg_id", msgId);
        v.put("title", title);
        // msg_content is JSON whose message array holds the body text; the tap test finds that
        // text on the detail screen.
        v.put("msg_content", "{\"message\":[\"" + title + "的内容\"]}");
        // create_time and recv_time get the same value, so the newest-first order is the same
        // whichever of the two the list sorts by.
        v.put("create_time", time);
        v.put("recv_time", time);
        v.put("msg_type", 4);
        v.put("app_id", appId);
        // Stored unread, so the tap test can see is_read turn from 0 to 1.
        v.put("is_read", 0);
        SQLiteDatabase sql = db.openDatabase(true);
        sql.insert("app_message", null, v);
        db.closeDatabase(sql);
    }

    /** One app's own list, as its entry opens it. */
    private AppMessageListActivity openListOf(String appId) {
        // Built from JSON with the app's gson, so only app_id is set, and it is passed as the app
        // extra.
        AppBean app = WhistleUtils.gson.fromJson("{\"app_id\":\"" + appId + "\"}", AppBean.class);
        return Robolectric.buildActivity(AppMessageListActivity.class,
                new Intent(standIn.app, AppMessageListActivity.class).putExtra("app", app)).setup().get();
    }

    @Before
    public void openTheListOfTwoMessages() {
        standIn.logIn("20230001");
        db = standIn.app.noticeRepository.messageDb;
        db.saveAppInfo("a1", WhistleUtils.gson.fromJson("{\"app_id\":\"a1\",\"app_name\":\"课程表\"}", AppBean.class));
        store("501", "旧消息", 1700000000000L);
        store("502", "新消息", 1700000500000L);
        // Opened without an app extra, unlike the lists that openListOf opens.
        list = Robolectric.buildActivity(AppMessageListActivity.class).setup().get();
        // 502 comes first because of its later time; the app name comes from the saveAppInfo
        // record for a1.
        StandInRule.await(() -> list.noticeList.size() == 2);
        assertEquals("新消息", list.noticeList.get(0).getTitle());
        assertEquals("课程表", list.noticeList.get(0).getApp_info().getApp_name());
    }

    @Test
    public void aSwipeDeleteRemovesTheMessageFromListAndDatabase() {
        // Calls the swipe menu's listener directly for position 0, the newest row, 502.
        list.refreshListView.onMenuItemClickListener.onMenuItemClick(0, true, null, null);
        StandInRule.await(() -> list.noticeList.size() == 1);
        assertEquals("501", list.noticeList.get(0).getMsg_id());
        // No row left for 502 in the table shows the delete reached the database, not just the
        // list.
        try (Cursor c = db.queryAppMessage("502")) {
            assertFalse(c.moveToNext());
        }
    }

    @Test
    public void tappingTheTopRowOpensThatMessageAndMarksItRead() {
        ListView rows = list.refreshListView;
        // Rows are matched by their shown title; the position given to performItemClick is the
        // child index plus the first visible position.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_last_msg_desc);
            if (title != null && title.getText().toString().equals("新消息")) {
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
            }
        }
        // Taking the started intent and building the detail screen from it checks that the intent
        // carries the whole message.
        Intent open = shadowOf(list).getNextStartedActivity();
        AppMessageDetailActivity detail = Robolectric.buildActivity(AppMessageDetailActivity.class, open).setup().get();
        assertEquals("新消息", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新消息的内容", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The read flag changes on the list's own item and, below, as is_read 1 in the table.
        StandInRule.await(() -> list.noticeList.get(0).isRead());
        try (Cursor c = db.queryAppMessage("502")) {
            assertTrue(c.moveToNext());
            assertEquals(1, c.getInt(c.getColumnIndex("is_read")));
        }
    }

    @Test
    public void aDeleteInOneAppsListBackfillsWithThatAppsNextMessage() {
        // 课程表 holds 46 messages (one more than a page), another app a newer one
        for (int i = 0; i < 44; i++) {
            // Messages 600 to 643, each one second older than the one before, so 643 is the
            // oldest; with 501 and 502, a1 holds 46.
            store(String.valueOf(600 + i), "更早的消息" + i, 1600000000000L - i * 1000L);
        }
        // The newest message of all, but it belongs to a2.
        store("701", "别的应用", 1800000000000L, "a2");
        AppMessageListActivity single = openListOf("a1");
        // The first page is 502, 501, then 600 to 642; 643 is left for the next page.
        StandInRule.await(() -> single.noticeList.size() == 45);

        single.refreshListView.onMenuItemClickListener.onMenuItemClick(0, true, null, null);
        // Waits both for 502 to leave the top and for the list to be filled back to 45.
        StandInRule.await(() -> single.noticeList.size() == 45 && !"502".equals(single.noticeList.get(0).getMsg_id()));

        // a1's next message, 643, takes the freed place, not a2's 701.
        assertEquals("643", single.noticeList.get(44).getMsg_id());
    }

    @Test
    public void aDeleteInOneAppsListLeavesTheListOfAnotherAppAsItWas() {
        store("701", "别的应用", 1800000000000L, "a2");
        AppMessageListActivity otherList = openListOf("a2");
        StandInRule.await(() -> otherList.noticeList.size() == 1);

        // The delete happens in the list that setUp opened without an app extra.
        list.refreshListView.onMenuItemClickListener.onMenuItemClick(0, true, null, null);
        StandInRule.await(() -> list.noticeList.size() == 1);
        // Runs any pending main-thread work, so whatever the delete posted has run before the a2
        // list is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, otherList.noticeList.size());
        // Both the rows and the count that the a2 list holds are unchanged.
        assertEquals(1, otherList.totalCount);
    }
}
