/*
 * Searches messages whose title contains the given text, on the thread that runs this task. The
 * matching rows are converted through NoticeRepository.toAppMessage into SearchItem objects. The
 * full list is then delivered on the repository's callbackHandler to the subscriber of the
 * ChatListCallback passed in as the callback. No paging is done: every matching row is returned.
 */
package app.data.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.api.ChatListCallback;
import app.database.BaseDbHelper;
import app.database.MessageDbHelper;
import app.search.model.SearchItem;
import app.util.AppLogger;
import app.util.text.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NoticeSearchTask implements Runnable {

    public final NoticeRepository cache;
    public final String title;
    public final NoticeRepository.Placeholder callback;

    public NoticeSearchTask(NoticeRepository cache, String title, NoticeRepository.Placeholder callback) {
        this.cache = cache;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public void run() {
        MessageDbHelper helper = this.cache.readStateDb;
        String title = this.title;
        Objects.requireNonNull(helper);
        AppLogger.debug(MessageDbHelper.TAG, "queryNoticeByTitle title:" + title);
        // The title is wrapped in % on both sides and escaped with '/'. The '/' itself is doubled
        // first so later escapes are not escaped again. For example, 50%_off becomes %50/%/_off%,
        // which matches those characters literally anywhere in a title. A null title throws from
        // replace before the try block is reached.
        SQLiteDatabase db = helper.getDatabase(false);
        // LIKE wildcards and the escape character itself are escaped with '/'
        Cursor rawCursor = db.rawQuery("select msg_id,create_time,title,msg_content,msg_type,app_id from message where title like ? escape '/' ",
                new String[]{StringHelper.concatThree("%",
                        title.replace("/", "//").replace("[", "/[").replace("]", "/]").replace("%", "/%").replace("&", "/&")
                                .replace("_", "/_").replace("(", "/(").replace(")", "/)"), "%")});
        BaseDbHelper.RefCountedCursor cursor = helper.new RefCountedCursor(rawCursor, db);
        try {
            List<SearchItem> result = new ArrayList<>();
            final int count = cursor.getCount();
            // Each row is converted while the cursor is open, since the cursor is closed in the
            // finally block below.
            while (cursor.moveToNext()) {
                result.add(NoticeRepository.toAppMessage(this.cache, cursor));
            }
            final List<SearchItem> list = result;
            // The callback is cast to ChatListCallback when the posted runnable runs on the
            // handler's thread. If reading throws, nothing is posted, the trace is printed and the
            // cursor is still closed.
            this.cache.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ChatListCallback) callback).subscriber.onNext(list);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }
}
