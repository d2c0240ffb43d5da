package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.MessageDbHelper;
import app.util.AppLogger;

import java.util.Objects;

/**
 * Counts unread messages, those with is_read equal to 0, and posts the count to the callback
 * handler.
 */
public class UnreadCountTask implements Runnable {

    public final NoticeRepository cache;
    public final NoticeRepository.UnreadCountListener callback;

    public UnreadCountTask(NoticeRepository cache, NoticeRepository.UnreadCountListener callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void run() {
        MessageDbHelper helper = this.cache.readStateDb;
        Cursor cursor = null;
        Objects.requireNonNull(helper);
        int result = 0;
        AppLogger.debug(helper.TAG, "queryUnReadMessageCount");
        SQLiteDatabase db = helper.getDatabase(false);
        try {
            cursor = db.rawQuery(helper.buildQuery("is_read= ?", ""), new String[]{"0"});
            // The count comes from the cursor's row count rather than a SQL count.
            result = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query still reports a count of 0, because result keeps its initial value.
        final int count = result;
        this.cache.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCountChanged(count);
            }
        });
    }
}
