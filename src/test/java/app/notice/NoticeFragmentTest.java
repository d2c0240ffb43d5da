package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.database.MessageDbHelper;
import server.NoticeStore;

/** The notice tab of the main screen: the stored messages, and older ones by pulling down. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoticeFragmentTest {

    @Rule
    public NoticeStandInRule standIn = new NoticeStandInRule();

    /** Lets main-thread time pass (animations, delayed posts) until the condition holds. */
    private static void await(BooleanSupplier condition) {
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
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, 50 + i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    @Test
    public void theTabShowsTheNewestTenAndAPullDownLoadsTheOlderOnes() {
        standIn.logIn("20230001");
        MessageDbHelper db = standIn.app.noticeRepository.readStateDb;
        SQLiteDatabase w = db.getDatabase2(true);
        for (int i = 1; i <= 12; i++) {
            ContentValues v = new ContentValues();
            v.put("msg_id", "m" + i);
            v.put("msg_type", 0);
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
        await(() -> tab.notices.size() == 10);
        // Oldest first, the newest at the bottom.
        assertEquals("m3", tab.notices.get(0).getMsg_id());
        assertEquals("m12", tab.notices.get(9).getMsg_id());
        assertTrue(tab.hasMoreOld);

        tab.layoutManager.scrollToPositionWithOffset(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(tab.refreshLayout);
        await(() -> tab.notices.size() == 12 && !tab.refreshLayout.n);
        assertEquals("m1", tab.notices.get(0).getMsg_id());
        assertFalse(tab.hasMoreOld);
    }

    @Test
    public void aNoticeForTheUserArrivesThroughItsPushLinkIsStoredAndShowsInTheTab() {
        standIn.logIn("20230001");
        standIn.app.getSharedPreferences("gt_device_token", 0).edit().putString("device_token", "d1").commit();
        JsonObject content = new JsonObject();
        content.add("message", new JsonArray());
        content.getAsJsonArray("message").add("明天上午停电");
        NoticeStore.Notice sent = standIn.notices().publish("20001", Collections.singletonList("10001"), "停电通知",
                content, System.currentTimeMillis() / 1000L, 1, 0, null, 0);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("whistle://app/notice/detail?msg_id=" + sent.id));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        NoticeFragment tab = (NoticeFragment) activity.tabs[MainActivity.TAB_NOTICE];
        await(() -> tab.notices.stream().anyMatch(n -> sent.id.equals(n.getMsg_id())));
        Cursor stored = standIn.app.noticeRepository.readStateDb.queryByMsgId(sent.id);
        assertTrue(stored.moveToNext());
        assertEquals("停电通知", stored.getString(stored.getColumnIndex("title")));
        stored.close();
    }
}
