/*
 * Robolectric tests of MainActivity's notice tab, using the server and database provided by
 * NoticeStandInRule. The first test writes twelve read messages straight into the local database,
 * checks the first page, and then pulls the list down to load the rest. The second test opens the
 * app through a notice link and checks that each new notice appears once, with a title row and a
 * system notification. Both tests poll with await, because loading finishes on later turns of the
 * main looper.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.prirarix.whistle.module.notice.view.NoticeStandInRule;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.database.MessageDbHelper;
import app.start.AppStart;

/** The notice tab of the main screen: the stored messages, older ones by pulling down, new ones by a notice link. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticeFragmentTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    /** Lets main-thread time pass (animations, delayed posts) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Uses a 20 s wall-clock limit; each pass moves the paused main looper forward 50 ms and
        // sleeps 10 ms of real time so background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger drags the list down from near its top and lets go. */
    private static void pullDown(TwinklingRefreshLayout layout) {
        // All the events share one down time, as the events of a single gesture do.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Twenty moves of 20 px, 16 ms apart, carry the finger from y 50 to 450, where the up is
        // then sent.
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, 50 + i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    @Test
    public void theTabShowsTheNewestTenAndAPullDownLoadsTheOlderOnes() {
        standIn.logIn("20230001");
        MessageDbHelper db = standIn.app.noticeRepository.readStateDb;
        SQLiteDatabase w = db.getDatabase(true);
        // Messages m1 to m12 are ten minutes apart, so m12 is the newest, and m1 and m2 fall
        // outside a first page of ten.
        for (int i = 1; i <= 12; i++) {
            ContentValues v = new ContentValues();
            v.put("msg_id", "m" + i);
            v.put("msg_type", 0);
            // Both times are stored as strings of milliseconds.
            v.put("create_time", String.valueOf(1700000000000L + i * 600000L));
            v.put("rev_time", String.valueOf(1700000000000L + i * 600000L));
            v.put("title", "通知" + i);
            v.put("msg_content", "{\"message\":[\"正文" + i + "\"]}");
            v.put("is_read", 1);
            w.insert("message", null, v);
        }
        db.releaseDatabase(w);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoticeFragment tab = (NoticeFragment) activity.tabs[MainActivity.TAB_NOTICE];
        // The first page holds the newest ten, m3 to m12.
        await(() -> tab.notices.size() == 10);
        // Oldest first, the newest at the bottom.
        assertEquals("m3", tab.notices.get(0).getMsg_id());
        assertEquals("m12", tab.notices.get(9).getMsg_id());
        assertTrue(tab.hasMoreOld);

        // Scrolls to the first row so the pull starts at the top of the list; the idle call lets
        // the scroll take effect before the gesture.
        tab.layoutManager.scrollToPositionWithOffset(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(tab.refreshLayout);
        // A size of 12 means m1 and m2 were added in front of the existing rows.
        await(() -> tab.notices.size() == 12 && !tab.refreshLayout.n);
        assertEquals("m1", tab.notices.get(0).getMsg_id());
        assertFalse(tab.hasMoreOld);
    }

    @Test
    public void aNoticeLinkFromTheStartShowsEachNewNoticeOnceWithItsTitleAndNotifiesIt() throws Exception {
        standIn.logIn("20230001");
        // The wait is for 80004, a notice the link does not name, so the tab has also loaded
        // notices beyond the linked one.
        MainActivity activity = (MainActivity) AppStart.follow("whistledlut://app/notice/detail?msg_id=80003");
        NoticeFragment tab = (NoticeFragment) activity.tabs[MainActivity.TAB_NOTICE];
        await(() -> tab.notices.stream().anyMatch(n -> "80004".equals(n.getMsg_id())));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each pair holds a message id and the title its row must show.
        for (String[] notice : new String[][]{{"80003", "端午节图书馆闭馆安排"}, {"80004", "校园网周六凌晨维护"}}) {
            // Exactly one entry per id shows that the linked notice was not added twice.
            assertEquals(1, tab.notices.stream().filter(n -> notice[0].equals(n.getMsg_id())).count());
            ArrayList<View> rows = new ArrayList<>();
            tab.recyclerView.findViewsWithText(rows, notice[1], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, rows.size());
            // The notification is looked up by the message id parsed as an int.
            assertNotNull(shadowOf(notifications).getNotification(Integer.parseInt(notice[0])));
        }
    }
}
