/*
 * Robolectric tests of MyNoticeFragment's sent, received and collected lists, each hosted in a
 * bare FragmentActivity. storeReceived writes received notices straight into the local notice
 * table, while sent notices come from the rule's server for the T1001 account. The swipe-menu
 * listeners are called directly with a SwipeMenuItem that carries only a menu id. In the received
 * list a time-bar row comes before the notices, so its row counts are one more than its notice
 * counts, and await polls until background loads land.
 */
package app.notice.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;
import com.prirarix.whistle.module.notice.view.NoticeStandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.database.MessageDatabase;
import app.swipemenu.SwipeMenuItem;

/** The notice tab's three lists (sent, received, collected) in MyNoticeFragment. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyNoticeFragmentTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    private MessageDatabase db() {
        return standIn.app.noticeRepository.messageDb;
    }

    /** A received notice as the local notice table keeps it. */
    private void storeReceived(String msgId, String title, long time) {
        ContentValues v = new ContentValues();
        v.put("msg_id", msgId);
        v.put("title", title);
        v.put("msg_content", "{\"message\":[\"正文\"],\"signature\":\"教务处\"}");
        v.put("create_time", String.valueOf(time));
        v.put("recv_time", String.valueOf(time));
        v.put("msg_type", 0);
        v.put("send_uid", "20001");
        v.put("is_read", 0);
        v.put("is_cancel", 0);
        db().insertNotice(v);
    }

    /**
     * commitNow attaches the fragment synchronously, so its views and child fragments exist once
     * this returns.
     */
    private MyNoticeFragment show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyNoticeFragment fragment = new MyNoticeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Only id is set on the item, because the menu listeners choose their action by that id.
     */
    private static SwipeMenuItem item(MyNoticeFragment fragment, int id) {
        SwipeMenuItem item = new SwipeMenuItem(fragment.getActivity());
        item.id = id;
        return item;
    }

    @Test
    public void receivedListShowsStoredNoticesAndSwipeDeleteRemovesOne() {
        standIn.logIn("20230001");
        long now = System.currentTimeMillis();
        storeReceived("r1", "运动会报名", now - 1000);
        storeReceived("r2", "图书馆闭馆", now);
        MyNoticeFragment fragment = show();
        // Two notices plus one time-bar row make three rows.
        NoticeStandInRule.await(() -> fragment.receivedFragment.noticeList.size() == 3);

        // Newest first, under one time bar.
        assertEquals(1, fragment.receivedFragment.noticeList.get(0).get("itemType"));
        assertEquals("r2", fragment.receivedFragment.noticeList.get(1).get("msg_id"));
        assertTrue(fragment.receivedTab.isSelected());
        assertTrue(fragment.receivedFragment.isVisible());

        // Position 1 is r2's row, just below the time bar.
        new NoticeSwipeMenuClickListener(fragment.receivedFragment)
                .onMenuItemClick(1, true, null, item(fragment, R.id.swipe_delete));
        // Two rows remain: the time bar and r1.
        NoticeStandInRule.await(() -> fragment.receivedFragment.noticeList.size() == 2);
        assertEquals("r1", fragment.receivedFragment.noticeList.get(1).get("msg_id"));
        // The deleted notice is also gone from the local table.
        Cursor c = db().queryNoticeByMsgId("r2");
        assertFalse(c.moveToNext());
        c.close();
    }

    @Test
    public void sentListComesFromTheServerWhenNothingIsStoredYet() {
        standIn.logIn("T1001");
        MyNoticeFragment fragment = show();
        // The panel click switches to the sent fragment; the wait covers both its becoming visible
        // and its rows arriving.
        fragment.sentPanel.performClick();
        NoticeStandInRule.await(() -> fragment.sentFragment.isVisible() && fragment.sentFragment.noticeList.size() == 2);

        // Newest first; the receipt notice shows how many have not answered.
        assertEquals("班会出席确认", fragment.sentFragment.noticeList.get(0).get("title"));
        // Each tip is compared with the resource string formatted with the count the row should
        // show.
        assertEquals(fragment.getString(R.string.un_receipt_tip, 2), fragment.sentFragment.noticeList.get(0).get("unread_tip"));
        assertEquals(fragment.getString(R.string.unread_tip, 1), fragment.sentFragment.noticeList.get(1).get("unread_tip"));

        // a tap on the first row, under the list's pull header, opens that notice
        FanrRefreshListView list = fragment.sentFragment.refreshListView;
        // List positions include header views, so getHeaderViewsCount() is the position of the
        // first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        // The opened screen receives the notice as a string extra named message that contains its
        // title.
        assertTrue(open.getStringExtra("message").contains("班会出席确认"));
    }

    @Test
    public void collectedListShowsCollectedNoticesAndUncollectRemovesThem() {
        standIn.logIn("20230001");
        storeReceived("r3", "奖学金评定", System.currentTimeMillis());
        // Marks r3 as collected, with the current time as its collect time.
        db().updateCollected("r3", true, String.valueOf(System.currentTimeMillis()));
        MyNoticeFragment fragment = show();
        // The collected panel is reached by its view id.
        fragment.getView().findViewById(R.id.tv_collected_notice_panel).performClick();
        NoticeStandInRule.await(() -> fragment.collectedFragment.notices.size() == 1);
        assertEquals("奖学金评定", fragment.collectedFragment.notices.get(0).get("title"));

        // Position 0 is the only row; the collected list has no time bar in front of it.
        new CollectedNoticeMenuItemListener(fragment.collectedFragment)
                .onMenuItemClick(0, true, null, item(fragment, R.id.swipe_cancel_collect));
        // Checked without waiting, because the row is removed from the list during the click
        // itself.
        assertTrue(fragment.collectedFragment.notices.isEmpty());
        Cursor c = db().queryCollectedMsg("r3");
        assertFalse(c.moveToNext());
        c.close();
    }

    @Test
    public void scrollingToTheEndOfTheReceivedListLoadsTheNextPage() {
        standIn.logIn("20230001");
        long now = System.currentTimeMillis();
        // Forty-seven notices one second apart, with p0 the newest.
        for (int i = 0; i < 47; i++) {
            storeReceived("p" + i, "通知" + i, now - i * 1000L);
        }
        MyNoticeFragment fragment = show();
        MyReceivedNoticeFragment received = fragment.receivedFragment;
        // One page is 45 notices, under one time bar.
        NoticeStandInRule.await(() -> received.noticeList.size() == 46);

        FanrRefreshListView list = received.refreshListView;
        // Calls the list's scroll callback as if the last row were visible: first visible count -
        // 1, one visible, and total count.
        list.onScroll(list, list.getCount() - 1, 1, list.getCount());
        // p45 and p46 are appended under the existing bar: 46 + 2 = 48 rows.
        NoticeStandInRule.await(() -> received.noticeList.size() == 48);
        // Index 47 is the last row, holding the oldest notice.
        assertEquals("p46", received.noticeList.get(47).get("msg_id"));
    }

    @Test
    public void aSecondPageOfOneNoticeIsStillLoaded() {
        standIn.logIn("20230001");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 46; i++) {
            storeReceived("p" + i, "通知" + i, now - i * 1000L);
        }
        MyReceivedNoticeFragment received = show().receivedFragment;
        // 45 notices and their time bar make 46 rows, while 46 notices exist.
        NoticeStandInRule.await(() -> received.noticeList.size() == 46);

        FanrRefreshListView list = received.refreshListView;
        list.onScroll(list, list.getCount() - 1, 1, list.getCount());
        // The remainder of one notice still loads, giving 47 rows.
        NoticeStandInRule.await(() -> received.noticeList.size() == 47);
        assertEquals("p45", received.noticeList.get(46).get("msg_id"));
    }

    @Test
    public void aSentNoticeDeletedBySwipeIsDeletedAtTheServer() {
        standIn.logIn("T1001");
        MyNoticeFragment fragment = show();
        fragment.sentPanel.performClick();
        MySentNoticeFragment sent = fragment.sentFragment;
        NoticeStandInRule.await(() -> sent.isVisible() && sent.noticeList.size() == 2);
        // Takes the id of row 0, the newest notice, before deleting it; this list has no time-bar
        // row.
        String id = (String) sent.noticeList.get(0).get("msg_id");

        new SentNoticeDeleteMenuListener(sent).onMenuItemClick(0, true, null, item(fragment, R.id.swipe_delete));
        NoticeStandInRule.await(() -> sent.noticeList.size() == 1);
        // standIn.notices() maps ids to the server's records, and deleted shows the delete reached
        // the server.
        assertTrue(standIn.notices().get(id).deleted);
        assertFalse(id.equals(sent.noticeList.get(0).get("msg_id")));
    }
}
