package app.notice.listener;

import android.database.sqlite.SQLiteDatabase;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.Map;

import app.data.store.NoticeRepository;
import app.database.MessageDatabase;
import app.swipemenu.SwipeMenuItem;
import app.util.LocalBroadcasts;

/**
 * The delete button of a received-notice row. A notice is deleted from the local notice table
 * (and its collection too when no copy of it is left), the subscription entry row clears the app
 * messages; the list then follows the delete broadcasts it listens to.
 */
public class NoticeSwipeMenuClickListener implements SwipeMenuListView.OnMenuItemClickListener {

    public final MyReceivedNoticeFragment fragment;

    public NoticeSwipeMenuClickListener(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, boolean right, SwipeMenu menu, SwipeMenuItem item) {
        // The menu is closed first, so it never stays open on the row, whatever item was tapped
        // and whatever follows.
        fragment.refreshListView.closeMenu(position);
        // Only the delete item acts; a position outside the list, such as one left over after the
        // list shrank, is ignored.
        if (item.id != R.id.swipe_delete || position < 0 || position >= fragment.noticeList.size()) {
            return false;
        }
        Map<String, Object> row = fragment.noticeList.get(position);
        Object itemType = row.get("itemType");
        // Time bars stand for no notice.
        if (itemType instanceof Integer && (Integer) itemType == 1) {
            return false;
        }
        NoticeRepository repository = fragment.application.noticeRepository;
        Object msgType = row.get("msg_type");
        // msg_type 10086 marks the subscription entry row; deleting it clears the app messages
        // instead of removing one notice.
        if (msgType instanceof Integer && (Integer) msgType == 10086) {
            // Sends notice_appmsg_entry_delete, which takes the entry row out of the list.
            repository.clearAppMessages();
            return false;
        }
        String msgId = (String) row.get("msg_id");
        MessageDatabase messageDb = repository.messageDb;
        SQLiteDatabase database = messageDb.getDatabase(true);
        try {
            // Only the notice row goes here. The collection is left to deleteMsgIfEmpty below,
            // which must run after this delete so it can see whether any copy remains.
            database.delete("notice", "msg_id=?", new String[]{msgId});
        } finally {
            messageDb.closeDatabase(database);
        }
        repository.deleteMsgIfEmpty(msgId);
        // Sent after the table changed, so unread counts are recounted without the deleted notice.
        repository.notifyUnreadCountChanged();
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_delete", msgId);
        return false;
    }
}
