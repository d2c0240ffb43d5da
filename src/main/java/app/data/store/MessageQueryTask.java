/*
 * Runs one paged notice query and posts the result to the repository's callbackHandler. A null
 * filter reads all message rows ordered by rev_time descending; any other filter goes to
 * readStateDb.queryByMsgId. Rows from offset on, up to limit, become NoticeBean objects, and the
 * callback receives the total row count together with that page.
 */
package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.BaseDbHelper;
import app.database.MessageDbHelper;
import app.util.AppLogger;

import com.prirarix.whistle.common.entity.NoticeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessageQueryTask implements Runnable {

    public final NoticeRepository cache;
    public final String filter;
    public final int offset;
    public final int limit;
    public final NoticeRepository.MessagesCallback callback;

    public MessageQueryTask(NoticeRepository cache, String filter, int offset, int limit, NoticeRepository.MessagesCallback callback) {
        this.cache = cache;
        this.filter = filter;
        this.offset = offset;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public void run() {
        Cursor cursor;
        if (this.filter == null) {
            MessageDbHelper helper = this.cache.readStateDb;
            Objects.requireNonNull(helper);
            AppLogger.debug(helper.TAG, "queryAllMessages");
            SQLiteDatabase db = helper.getDatabase(false);
            cursor = helper.new RefCountedCursor(db.rawQuery(helper.buildQuery(null, "rev_time desc"), null), db);
        } else {
            cursor = this.cache.readStateDb.queryByMsgId(this.filter);
        }
        // If reading fails, the stack trace is printed and no callback is posted. The cursor is
        // closed in either case.
        try {
            List<NoticeBean> result = new ArrayList<>();
            final int count = cursor.getCount();
            // When offset is at or past the row count, no rows are read and the callback gets the
            // count with an empty list. moveToPosition(offset - 1) leaves the cursor just before
            // the first wanted row, so offset 0 starts at row 0. For example, count 25, offset 20
            // and limit 10 return rows 20 to 24.
            if (count > 0 && count > this.offset) {
                cursor.moveToPosition(this.offset - 1);
                while (cursor.moveToNext()) {
                    result.add(NoticeRepository.toNoticeBean(this.cache, cursor));
                    if (result.size() >= this.limit) {
                        break;
                    }
                }
            }
            final List<NoticeBean> list = result;
            this.cache.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(count, list);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
}
