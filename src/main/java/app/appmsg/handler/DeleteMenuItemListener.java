/*
 * Deletes one app message when its swipe menu item is tapped, then brings the list, the message
 * entry and the unread count up to date. The handler reads the row's read state, then checks
 * whether the message is the first row of all app messages and whether it is the only one, before
 * it deletes anything. After the row is deleted and a delete broadcast carries its msg_id, those
 * three flags decide whether stored messages are cleared, a new top notice is saved and broadcast,
 * and the unread count is refreshed.
 */
package app.appmsg.handler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import app.data.store.NoticeRepository;
import app.database.MessageDatabase;
import app.util.AppLogger;
import app.util.LocalBroadcasts;

import app.swipemenu.SwipeMenuItem;

import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

/**
 * 创建侧滑删除菜单点击监听
 */
public class DeleteMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {
    public final AppMessageListActivity activity;

    public DeleteMenuItemListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final int position, boolean right, SwipeMenu menu, SwipeMenuItem menuItem) {
        // The row's menu is closed first; the row leaves noticeList only when the delete broadcast
        // sent below reaches the activity, so noticeList still holds it at this position.
        activity.refreshListView.closeMenu(position);
        // An unread message may still show a status bar notification, which is keyed by the msg_id
        // parsed as an int, so msg_id must be numeric text here or parseInt throws.
        if (!activity.noticeList.get(position).isRead()) {
            activity.application.statusBarManager.cancelNotification(Integer.parseInt(activity.noticeList.get(position).getMsg_id()));
        }

        // 删除消息并更新相关状态
        NoticeRepository repo = activity.application.noticeRepository;
        String deleteMsgId = activity.noticeList.get(position).getMsg_id();
        // The flags are read from the database, not from the list bean, because they steer every
        // follow-up step after the delete.
        Cursor cursor = repo.messageDb.queryAppMessage(deleteMsgId);
        boolean isUnreadMessage = false;
        boolean isTopMessage = false;
        boolean isOnlyMessage = false;

        try {
            // With no matching row the method toasts and logs the id, then returns before anything
            // is deleted or broadcast; the finally block still closes the cursor.
            if (cursor.moveToNext()) {
                int is = cursor.getInt(cursor.getColumnIndex("is_read"));
                if (is == 0) {
                    isUnreadMessage = true;
                }
            } else {
                String text = "数据库中未查到该条数据,id：" + deleteMsgId;
                Toast.makeText(repo.app, text, Toast.LENGTH_SHORT).show();
                AppLogger.error("DB error", text);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        Cursor c = null;
        try {
            // The first row of queryAllAppMessages counts as the top message, and a count of
            // exactly 1 means this delete empties the store.
            c = repo.messageDb.queryAllAppMessages();
            isOnlyMessage = c.getCount() == 1;
            if (c.moveToNext()) {
                String topMsgId = c.getString(c.getColumnIndex("msg_id"));
                if (topMsgId.equals(deleteMsgId)) {
                    isTopMessage = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // 删除消息
        MessageDatabase messageDb = repo.messageDb;
        AppLogger.debug(MessageDatabase.TAG, "deleteAppMessage msg_id : " + deleteMsgId);
        SQLiteDatabase database = messageDb.openDatabase(true);
        // The delete happens in the database directly, so the flags above must be read before this
        // line while the row still exists.
        database.delete("app_message", "msg_id=?", new String[]{deleteMsgId});
        messageDb.closeDatabase(database);
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.app_message_delete", deleteMsgId);
        // Worked case: with messages A, B and C and A first and unread, isOnlyMessage is false and
        // isTopMessage is true. The re-query then returns B first, B is saved as the notice, the
        // entry update is broadcast and the unread count is refreshed.
        if (isOnlyMessage) {
            repo.clearAppMessages();
        } else {
            if (isTopMessage) {
                try {
                    // This re-query runs after the delete, so its first row is the message that
                    // now heads the list.
                    c = repo.messageDb.queryAllAppMessages();
                    if (c.moveToNext()) {
                        repo.saveNotice(repo.parseNotice(c), true);
                    }
                } finally {
                    c.close();
                }

                LocalBroadcasts.sendActionWithData(
                        "com.prirarix.whistle.notice_appmsg_entry_update", repo.getLatestAppNotice());
            } else {
                // A non-top unread delete still changes what the entry shows, so the latest notice
                // is broadcast without saving a new top.
                if (isUnreadMessage) {
                    LocalBroadcasts.sendActionWithData(
                        "com.prirarix.whistle.notice_appmsg_entry_update", repo.getLatestAppNotice());
                }
            }
        }
        if (isUnreadMessage || isTopMessage) {
            repo.notifyUnreadCountChanged();
        }

        // Each path through this method returns false.
        return false;
    }
}
