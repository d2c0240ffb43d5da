/*
 * Keeps notices, sent messages, app messages and saved login accounts in local databases, and
 * turns their cursor rows into NoticeBean and SearchItem objects. initUserDb must run before any
 * method that touches messageDb or readStateDb, since those fields are only assigned there;
 * accountDb is built in the constructor and serves every login. Paged loads read cursors on the
 * worker handler and hand each page to a MessagesCallback on the main handler. App info is looked
 * up through appCache, which is cleared whenever initUserDb switches databases. Changes that can
 * move the unread count end in notifyUnreadCountChanged, which posts an UnreadCountTask and
 * broadcasts the count it reports.
 */
package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.database.AccountDbHelper;
import app.database.MessageDatabase;
import app.database.MessageDbHelper;
import app.search.model.SearchItem;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NoticeRepository {
    public static final String TAG = "q";

    /**
     * Per-user message database, null until initUserDb runs; its name comes from the user
     * directory that initUserDb resolves.
     */
    public MessageDatabase messageDb;
    /**
     * Read-state helper opened on the same per-user name as messageDb; markAllRead uses it.
     */
    public MessageDbHelper readStateDb;
    public AccountDbHelper accountDb;

    /**
     * Cleared together with appCache in initUserDb so one user's entries are never served to the
     * next.
     */
    public HashMap<String, UserBean> userCache = new HashMap<String, UserBean>();
    /**
     * Keyed by interned app id and filled by getAppInfo, saveAppInfo and saveAppInfoList.
     */
    public HashMap<String, AppBean> appCache = new HashMap<String, AppBean>();

    /**
     * Holds app.workerHandler, not the main handler: paged reads and unread recounts are posted
     * here.
     */
    public Handler uiHandler;
    /**
     * Holds app.mainHandler; every MessagesCallback result is posted here.
     */
    public Handler callbackHandler;
    public WhistleApplication app;

    public NoticeRepository(WhistleApplication app) {
        super();
        this.app = app;
        this.accountDb = new AccountDbHelper(app);
        this.uiHandler = app.workerHandler;
        this.callbackHandler = app.mainHandler;
    }

    /**
     * totalCount is the row count of the whole cursor, not of the page: with 25 rows and pageSize
     * 10, the first call reports 25 with 10 items.
     */
    public interface MessagesCallback {
        void onResult(int totalCount, List<NoticeBean> resultPage);
    }

    /**
     * 获取公告消息
     */
    public static NoticeBean toNoticeBean(NoticeRepository repo, Cursor c) {
        // Takes the repository explicitly so app info comes through the getAppInfo cache rather
        // than from a stored JSON column. Times are stored as strings, so a null or non-numeric
        // value makes Long.parseLong throw.
        NoticeBean helper = new NoticeBean();
        helper.setSend_time(Long.parseLong(c.getString(c.getColumnIndex("create_time"))));
        helper.setMsg_content(c.getString(c.getColumnIndex("msg_content")));
        helper.setMsg_id(c.getString(c.getColumnIndex("msg_id")));

        helper.setMsg_type(c.getInt(c.getColumnIndex("msg_type")));
        helper.setApp_id(c.getString(c.getColumnIndex("app_id")));
        helper.setTitle(c.getString(c.getColumnIndex("title")));
        helper.setRecv_time(Long.parseLong(c.getString(c.getColumnIndex("rev_time"))));
        helper.setApp_info(repo.getAppInfo(c.getString(c.getColumnIndex("app_id"))));
        helper.setIs_read(c.getInt(c.getColumnIndex("is_read")) == 1);
        return helper;
    }

    public static SearchItem toAppMessage(NoticeRepository repo, Cursor c) {
        AppLogger.debug("dbtime", "column names" + Arrays.asList(c.getColumnNames()));
        SearchItem helper = new SearchItem();
        String msgId = c.getString(c.getColumnIndex("msg_id"));
        helper.timestamp = Long.parseLong(c.getString(c.getColumnIndex("create_time")));
        helper.title = c.getString(c.getColumnIndex("title"));
        // The itemType value is fixed for every item built here; sourceType carries the row's
        // msg_type.
        helper.itemType = 3;
        helper.sourceType = c.getInt(c.getColumnIndex("msg_type"));
        helper.summary = c.getString(c.getColumnIndex("msg_content"));
        // Only rows with msg_type 4 get app info; for any other type, or when no app is found,
        // appJson stays at its default.
        if (4 == helper.sourceType) {
            AppBean app = repo.getAppInfo(c.getString(c.getColumnIndex("app_id")));
            if (null != app) {
                helper.appJson = WhistleUtils.gson.toJson(app);
            }
        }
        return helper;
    }

    /**
     * Runs only for collected messages: the collection is cancelled once neither a received notice
     * row nor a sent row with this id is left. Errors are printed and swallowed, and all three
     * cursors are closed in finally.
     */
    public final void deleteMsgIfEmpty(String msgId) {
        Cursor rCollect = null;
        Cursor rNotice = null, rSend = null;
        try {
            rCollect = messageDb.queryCollectedMsg(msgId);
            if (rCollect.moveToNext()) {
                rNotice = messageDb.queryNoticeByMsgId(msgId);
                rSend = messageDb.queryMySendByMsgId(msgId);
                // A row in either table keeps the collection; both lookups must come back empty.
                if (!rNotice.moveToNext() && !rSend.moveToNext()) {
                    cancelNotice(msgId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rNotice) {
                rNotice.close();
            }

            if (null != rSend) {
                rSend.close();
            }

            if (null != rCollect) {
                rCollect.close();
            }
        }
    }

    /**
     * Stamps receipt_people_update_time with the current time; parseFullNotice reads that column
     * back as the MsgReadState update time.
     */
    public void updateReceiptCount(String msgId, int receiptCount) {
        ContentValues values = new ContentValues();
        values.put("receipt_count", receiptCount);
        values.put("receipt_people_update_time", System.currentTimeMillis());
        messageDb.updateMySend(msgId, values);
    }

    /**
     * Shares the timestamp column with updateReceiptCount, so whichever of the two runs last sets
     * the update time.
     */
    public void updateUnreceiptCount(String msgId, int count) {
        ContentValues values = new ContentValues();
        values.put("unreceipt_count", count);
        values.put("receipt_people_update_time", System.currentTimeMillis());
        messageDb.updateMySend(msgId, values);

    }

    /**
     * Only msg_content changes, in the sent-message row keyed by the bean's msg id.
     */
    public void updateMsgContent(NoticeBean bean) {
        ContentValues values = new ContentValues();
        values.put("msg_content", bean.getMsg_content());
        messageDb.updateMySend(bean.getMsg_id(), values);
    }

    /**
     * parseFullNotice reads schedule_flag back into setIsSendFlag.
     */
    public void updateScheduleFlag(String msgId, int flag) {
        ContentValues values = new ContentValues();
        values.put("schedule_flag", flag);
        messageDb.updateMySend(msgId, values);
    }

    public void cancelNotice(String msgId) {
        // Removes the message from the collection and tells listeners the collection was removed.
        messageDb.updateCollected(msgId, false, "" + System.currentTimeMillis());
        // Sent unconditionally, whether or not updateCollected changed a row.
        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_cancel_collect", msgId);
    }

    /**
     * Builds the entry bean from a row: only send time, msg id and type come from the row. The
     * EntryEntity gets the number of unread app messages and the app message with the same msg id,
     * parsed by parseNotice; each query fails on its own, leaving 0 or null.
     */
    public final NoticeBean toNoticeWithEntry(Cursor c) {
        NoticeBean bean = new NoticeBean();
        bean.setSend_time(Long.parseLong(c.getString(c.getColumnIndex("create_time"))));
        bean.setMsg_id(c.getString(c.getColumnIndex("msg_id")));

        bean.setMsg_type(c.getInt(c.getColumnIndex("msg_type")));
        NoticeBean.EntryEntity extra = new NoticeBean.EntryEntity();
        Cursor r = null;
        int unreadCount = 0;
        try {
            // The query takes no id, so the count is the cursor's row count over all unread app
            // messages, not tied to this entry's msg id.
            r = messageDb.queryUnreadAppMessages();
            unreadCount = r.getCount();
        } catch (Exception e) {
        } finally {
            if (null != r) {
                r.close();
            }
        }

        extra.unreadCount = unreadCount;
        NoticeBean app = null;
        try {
            // r can be reused because the first cursor was already closed in finally.
            r = messageDb.queryAppMessage(bean.getMsg_id());
            if (r.moveToNext()) {
                app = parseNotice(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != r) {
                r.close();
            }
        }
        extra.relatedAppMessage = app;
        bean.setExtraForEntry(extra);
        return bean;
    }

    /**
     * Reads an app message row; unlike toNoticeBean, app info comes from the row's app_info JSON
     * through Gson, and a null string gives a null AppBean.
     */
    public final NoticeBean parseNotice(Cursor c) {
        NoticeBean helper = new NoticeBean();
        helper.setSend_time(Long.parseLong(c.getString(c.getColumnIndex("create_time"))));
        helper.setMsg_content(c.getString(c.getColumnIndex("msg_content")));
        helper.setMsg_id(c.getString(c.getColumnIndex("msg_id")));

        helper.setMsg_type(c.getInt(c.getColumnIndex("msg_type")));
        helper.setApp_id(c.getString(c.getColumnIndex("app_id")));
        helper.setTitle(c.getString(c.getColumnIndex("title")));
        helper.setRecv_time(Long.parseLong(c.getString(c.getColumnIndex("recv_time"))));
        helper.setApp_info(WhistleUtils.gson.fromJson(c.getString(c.getColumnIndex("app_info")), AppBean.class));
        helper.setIs_read(c.getInt(c.getColumnIndex("is_read")) == 1);
        return helper;
    }


    /**
     * One parser serves cursors from different tables: optional columns are read only when
     * getColumnIndex does not return -1. Columns read without that check must be present,
     * including msg_id, msg_type, send_uid, title, recv_time, create_time, is_read and
     * collecte_time.
     */
    public final NoticeBean parseFullNotice(Cursor c) {
        AppLogger.debug("dbtime", "column names" + Arrays.asList(c.getColumnNames()));
        String msgId = c.getString(c.getColumnIndex("msg_id"));
        NoticeBean helper = new NoticeBean();
        helper.setMsg_content(c.getString(c.getColumnIndex("msg_content")));
        helper.setMsg_id(msgId);
        helper.setMsg_type(c.getInt(c.getColumnIndex("msg_type")));
        helper.setSend_uid(c.getString(c.getColumnIndex("send_uid")));
        helper.setTitle(c.getString(c.getColumnIndex("title")));
        helper.setRecv_time(Long.parseLong(c.getString(c.getColumnIndex("recv_time"))));
        if (c.getColumnIndex("is_cancel") != -1) {
            helper.setIsCancel(c.getInt(c.getColumnIndex("is_cancel")));
        }
        if (c.getColumnIndex("schedule_flag") != -1) {
            helper.setIsSendFlag(c.getInt(c.getColumnIndex("schedule_flag")));
        }
        // With real_send_time present, create_time becomes the create time and real_send_time the
        // send time; a row with create_time 1000 and real_send_time 5000 gives create 1000, send
        // 5000. Without it, create_time is used as the send time.
        if ((c.getColumnIndex("real_send_time") != -1)) {
            helper.setCreate_time(Long.parseLong(c.getString(c.getColumnIndex("create_time"))));
            helper.setSend_time(Long.parseLong(c.getString(c.getColumnIndex("real_send_time"))));
        } else {
            helper.setSend_time(Long.parseLong(c.getString(c.getColumnIndex("create_time"))));
        }
        // A message sent by the current user takes the live current-user bean instead of stored
        // JSON; a null send_uid throws here.
        if (helper.getSend_uid().equals(app.getCurrentUserId())) {
            helper.setUser_info(app.getCurrentUser());
        } else {
            String infoJson = c.getString(c.getColumnIndex("user_info"));
            if (TextUtils.isEmpty(infoJson)) {
                infoJson = c.getString(c.getColumnIndex("user_info"));
            }

            // An empty user_info leaves the bean's user info unset.
            if (!TextUtils.isEmpty(infoJson)) {
                UserBean u = WhistleUtils.gson.fromJson(infoJson, UserBean.class);
                helper.setUser_info(u);
            }
        }
        helper.setIs_read(c.getInt(c.getColumnIndex("is_read")) == 1);
        // Collected state comes from a non-empty collect time rather than a flag column; null or
        // empty means not collected.
        String collectTime = c.getString(c.getColumnIndex("collecte_time"));
        helper.setIs_collected((!TextUtils.isEmpty(collectTime)));
        // is_receipt 1 or 2 uses receipt counts, and 2 also loads the receipt_opt JSON. Any other
        // value, such as 0 after resetReceiptState, falls back to the read-people counts when
        // those columns exist.
        if (c.getColumnIndex("is_receipt") != -1) {
            helper.setIs_receipt(c.getInt(c.getColumnIndex("is_receipt")));
            if ((helper.getIs_receipt() == 1) || (helper.getIs_receipt() == 2)) {
                // Only receipt_count is checked; unreceipt_count and receipt_people_update_time
                // must exist alongside it, since they are read without a check.
                if (c.getColumnIndex("receipt_count") != -1) {
                    MsgReadState readState = new MsgReadState();
                    readState.setReceipted_count(c.getInt(c.getColumnIndex("receipt_count")));
                    readState.setUnreceipt_count(c.getInt(c.getColumnIndex("unreceipt_count")));
                    long updateTime = Long.parseLong(c.getString(c.getColumnIndex("receipt_people_update_time")));
                    readState.setUpdate_time(updateTime);
                    helper.setReadState(readState);
                }

                if (helper.getIs_receipt() == 2) {
                    helper.setReceipt_opt_json(c.getString(c.getColumnIndex("receipt_opt")));
                }
            } else if (c.getColumnIndex("read_people_count") != -1) {
                MsgReadState readState = new MsgReadState();
                readState.setReaded_count(c.getInt(c.getColumnIndex("read_people_count")));
                readState.setUnread_count(c.getInt(c.getColumnIndex("unread_people_count")));
                readState.setUpdate_time(Long.parseLong(c.getString(c.getColumnIndex("read_people_update_time"))));
                helper.setReadState(readState);
            }

        } else if ((c.getColumnIndex("read_people_count") != -1)) {
            MsgReadState readState = new MsgReadState();
            readState.setReaded_count(c.getInt(c.getColumnIndex("read_people_count")));
            readState.setUnread_count(c.getInt(c.getColumnIndex("unread_people_count")));
            readState.setUpdate_time(Long.parseLong(c.getString(c.getColumnIndex("read_people_update_time"))));
            helper.setReadState(readState);
        }

        // receipt_state is written as 0, 1 or 2 by resetReceiptState, markReceipted and
        // setReceiptOption.
        if (c.getColumnIndex("receipt_state") != -1) {
            helper.setIs_receipted_flag(c.getInt(c.getColumnIndex("receipt_state")));

        }

        if (c.getColumnIndex("is_official") != -1) {
            helper.setIs_authoritative(c.getInt(c.getColumnIndex("is_official")));
        }

        // checked_receipt and receipt_note are the columns setReceiptOption writes.
        if (c.getColumnIndex("checked_receipt") != -1) {
            helper.setReceipt_opt(c.getString(c.getColumnIndex("checked_receipt")));
        }

        if (c.getColumnIndex("receipt_note") != -1) {
            helper.setReceipt_opt_info(c.getString(c.getColumnIndex("receipt_note")));
        }

        return helper;
    }


    /**
     * 清空应用消息
     */
    public void clearAppMessages() {
        // Before deleting, records whether unread app messages existed or an entry row was
        // present, so the unread broadcast goes out only when the count could change.
        Cursor c = null;
        boolean hasUnreadApp = false;
        boolean hasNoticeEntry = false;
        try {
            c = messageDb.queryUnreadAppMessages();
            hasUnreadApp = (c.getCount() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }

            c = null;
        }

        try {
            c = messageDb.queryNotices();

            // Only the first row of queryNotices is inspected: if that row has a different
            // msg_type, hasNoticeEntry stays false even when an entry row comes later.
            hasNoticeEntry = c.moveToNext() && c.getInt(c.getColumnIndex("msg_type")) == 10086;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            c = null;
        }
        // The deletes and the entry-delete broadcast run even when both queries above threw.
        messageDb.deleteAllAppMsgs();
        messageDb.deleteNoticesByMsgType(10086);
        LocalBroadcasts.sendAction("com.prirarix.whistle.notice_appmsg_entry_delete");
        if (hasUnreadApp || hasNoticeEntry) {
            // The recount itself is asynchronous, posted to the worker handler.
            notifyUnreadCountChanged();
        }

    }

    public void deleteSentMessage(final String msgId) {
        // deleteMsgIfEmpty then cancels the collection if no received copy of this id remains.
        messageDb.deleteSendMessage(msgId);
        // 检查 是否需要清除 收藏内容？
        deleteMsgIfEmpty(msgId);
    }

    public static interface Placeholder {

    }

    /**
     * Cache first; a miss queries messageDb and caches only non-null results, so an unknown id
     * queries the database on every call. Null or empty ids return null with no query.
     */
    public AppBean getAppInfo(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        AppBean cached = appCache.get(appId.intern());
        if (null != cached) {
            return cached;
        }
        AppBean app = messageDb.getAppInfo(appId);
        if (null != app) {
            appCache.put(appId.intern(), app);
        }
        return app;
    }

    /**
     * A null appId loads app messages of every app. Parsing runs on the worker handler and the
     * page is delivered on the main handler; if parsing throws, no callback is posted.
     */
    public void loadAppMessages(final String appId, final int startIndex, final int pageSize, final MessagesCallback callback) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor c = null;
                if (null == appId) {
                    c = messageDb.queryAllAppMessages();
                } else {
                    c = messageDb.queryAllAppMessagesByAppId(appId);
                }

                try {
                    final List<NoticeBean> list = new ArrayList<NoticeBean>();
                    final List<NoticeBean> finalList = list;
                    final int count = c.getCount();
                    // moveToPosition(startIndex - 1) parks the cursor just before the wanted row,
                    // so the first moveToNext lands on startIndex; startIndex 0 gives -1, the
                    // before-first position. With 25 rows and startIndex 10, pageSize 10 yields
                    // rows 10 to 19; startIndex 25 or more gives an empty list but still reports
                    // 25.
                    if (count > 0 && count > startIndex) {
                        c.moveToPosition(startIndex - 1);
                        while (c.moveToNext()) {
                            list.add(parseNotice(c));
                            // The last page can be short: starting at 20 of 25 rows gives 5 items.
                            if (list.size() >= pageSize) {
                                break;
                            }
                        }
                    }
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(count, finalList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                    c = null;
                }
            }
        });
    }


    /**
     * 获取最新一条公告消息（应用消息入口）
     */
    public NoticeBean getLatestAppNotice() {
        // Returns the first row of msg_type 10086 as an entry bean, or null when there is none or
        // the query throws.
        NoticeBean latest = null;
        Cursor c = null;
        try {
            c = messageDb.queryNoticesByType(10086);
            if (c.moveToNext()) {
                latest = toNoticeWithEntry(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return latest;
    }

    public final String getUserDir(String jid) {
        // jid is appended as given, so string concatenation turns a null into the text null.
        return WhistleUtils.getExternalFilesDirPath("local") + "/user/" + jid;
    }

    /**
     * Takes ownership of the cursor: it is read and closed on the worker handler, so the caller
     * must not close or reuse it. On any exception the callback still gets 0 and an empty list.
     */
    public final void loadMessagesFromCursor(final Cursor cursor, final int startIndex, final int pageSize, final MessagesCallback callback) {
        // Captured on the calling thread, so the logged duration includes time spent waiting in
        // the handler queue.
        final long start = System.currentTimeMillis();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor c = cursor;
                try {
                    final List<NoticeBean> list = new ArrayList<NoticeBean>();
                    final List<NoticeBean> finalList = list;
                    final int count = c.getCount();
                    if (count > 0 && count > startIndex) {
                        c.moveToPosition(startIndex - 1);
                        do {
                            if (!c.moveToNext()) {
                                break;
                            }

                            // Only msg_type 0 (full notice) and 10086 (entry) become beans; other
                            // rows are skipped yet still counted in the reported total.
                            int msgType = c.getInt(c.getColumnIndex("msg_type"));
                            if (msgType == 0) {
                                list.add(parseFullNotice(c));
                            } else if (msgType == 10086) {
                                list.add(toNoticeWithEntry(c));
                            }

                            // pageSize counts added beans, so skipped rows do not use up the page.
                            if (list.size() >= pageSize) {
                                break;
                            }
                        } while (true);
                    }
                    AppLogger.debug("dbtime", "getMessageListImpl used : " + (System.currentTimeMillis() - start));
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(count, finalList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0, new ArrayList<NoticeBean>());
                        }
                    });
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }
        });

    }

    public void loadMessages(final int startIndex, final int pageSize, final MessagesCallback callback) {
        // The query runs on the calling thread; only reading and parsing move to the worker
        // handler.
        Cursor c = messageDb.queryMySendMessages();

        loadMessagesFromCursor(c, startIndex, pageSize, callback);
    }

    /**
     * Checks received notices first and sent messages second; the first match wins, and an error
     * in the first lookup still lets the second run. Returns null when neither has the id.
     */
    public NoticeBean getNoticeById(String msgId) {
        Cursor c = null;
        try {
            c = messageDb.queryNoticeByMsgId(msgId);
            if (c.moveToNext()) {
                // finally still closes the cursor after the bean is built and before the value is
                // returned.
                return parseFullNotice(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            c = null;
        }
        try {
            c = messageDb.queryMySendByMsgId(msgId);
            if (c.moveToNext()) {
                return parseFullNotice(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            c = null;
        }
        return null;
    }

    /**
     * With both fields at 0, parseFullNotice takes the read-people branch for this notice.
     */
    public void resetReceiptState(String msgId) {
        ContentValues values = new ContentValues();
        values.put("is_receipt", 0);
        values.put("receipt_state", 0);
        messageDb.updateNotice(msgId, values);
    }

    /**
     * Value 1 selects the receipt-count branch without loading receipt_opt.
     */
    public void markReceipted(String msgId) {
        ContentValues values = new ContentValues();
        values.put("is_receipt", 1);
        values.put("receipt_state", 1);
        messageDb.updateNotice(msgId, values);
    }


    /**
     * Value 2 also loads receipt_opt in parseFullNotice. A null json keeps the stored receipt_opt,
     * while checked_receipt and receipt_note are written even when null.
     */
    public void setReceiptOption(String msgId, String choiceNumbers, String json, String info) {
        ContentValues values = new ContentValues();
        values.put("is_receipt", 2);
        values.put("receipt_state", 2);
        values.put("checked_receipt", choiceNumbers);
        values.put("receipt_note", info);
        if (null != json) {
            values.put("receipt_opt", json);
        }
        messageDb.updateNotice(msgId, values);
    }

    public static interface UnreadCountListener {
        void onCountChanged(int count);
    }

    /**
     * The listener puts the count in a Bundle under unread_count and broadcasts it; it is handed
     * with this repository to UnreadCountTask, which is posted to the worker handler.
     */
    public void notifyUnreadCountChanged() {
        AppLogger.debug(TAG, "notifyUnreadCountChanged  invoked");
        UnreadCountListener callback = new UnreadCountListener() {
            @Override
            public void onCountChanged(int count) {
                Bundle extra = new Bundle();
                extra.putInt("unread_count", count);
                LocalBroadcasts.sendActionWithExtras("com.prirarix.whistle.unread_count_changed", extra);
            }
        };

        UnreadCountTask task = new UnreadCountTask(this, callback);
        uiHandler.post(task);
    }

    /**
     * Picks the database name from three candidate user directories (uid, uid@domain, jid) and
     * moves older directories to the jid name. Parent accounts get a -p suffix, so they open
     * separate databases. Both caches are cleared afterwards.
     */
    public void initUserDb(String uid) {
        String phone = uid + "@" + WhistleApplication.instance.cloudConfig.getDomain();
        // The current user must already be set; its jid names the target directory.
        UserBean user = WhistleApplication.instance.getCurrentUser();
        String jid = user.getJid();
        String oldUserDir = getUserDir(uid);
        String phoneUserDir = getUserDir(phone);
        String jidUserDir = getUserDir(jid);

        File oldDir = new File(oldUserDir);
        File phoneDir = new File(phoneUserDir);
        File jidDir = new File(jidUserDir);

        boolean exist;
        // exist records whether a rename succeeded; with no rename needed it stays true.
        if (oldDir.exists() && !jidDir.exists()) {
            AppLogger.debug(TAG, "newDir(" + phoneUserDir + " is not exist, but oldDir(" + oldUserDir
                    + " is exist, so rename the old to the new!))");
            exist = oldDir.renameTo(jidDir);
        } else {
            exist = true;
        }

        // Runs even after a failed first rename. If only the uid@domain directory exists, a
        // successful rename here selects the jid name.
        if (phoneDir.exists() && !jidDir.exists()) {
            // 不管之前是否 重命名成功，这里都尝试 重新 重命名。
            AppLogger.debug(TAG, "newestDir(" + jidUserDir + "is not exist, but newDir" + phoneUserDir + "is exist, so rename))");
            exist = phoneDir.renameTo(jidDir);
        }


        // No directory at all also leaves exist true, giving the jid name. Only when a rename
        // failed, the uid directory is gone and the uid@domain one remains is uid@domain used;
        // otherwise the plain uid is kept.
        if (exist) {
            uid = jid;
        } else if (!oldDir.exists() && phoneDir.exists()) {
            uid = phone;
        }

        String db = uid;
        if (user.isStuParent()) {
            db = db + "-p";
        }

        messageDb = new MessageDatabase(app, db, app.appHelper.getDefaultConfig());
        readStateDb = new MessageDbHelper(app, db, null, 1);
        userCache.clear();
        appCache.clear();
    }

    /**
     * Stores the account with an empty password and the user bean as JSON, then inserts it or
     * updates the row with the same user name.
     */
    public void saveLoginAccount(String userName, int autoLogin, UserBean bean) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName);
        values.put("password", "");
        values.put("my_info", WhistleUtils.gson.toJson(bean));
        values.put("auto_save", autoLogin);

        Cursor cursor = accountDb.queryAll();

        int sortIndex = 0;
        // The loop stops after one row, so only the first row from queryAll sets the index.
        while (cursor.moveToNext()) {
            sortIndex = cursor.getInt(cursor.getColumnIndex("login_index"));
            break;
        }
        cursor.close();
        cursor = null;
        accountDb.close();

        // The new login_index is one above that row's index: 4 becomes 5, and an empty table gives
        // 1.
        values.put("login_index", ++sortIndex);
        cursor = accountDb.queryByUserName(userName);
        if (cursor.getCount() > 0) {
            accountDb.updateByUserName(userName, values);
        } else {
            accountDb.insert(values);
        }
        cursor.close();
        cursor = null;
        accountDb.close();
    }

    /**
     * Updates only an existing account; an unknown user name changes nothing.
     */
    public void updateAccountInfo(String userName, UserBean bean) {
        ContentValues values = new ContentValues();
        values.put("my_info", WhistleUtils.gson.toJson(bean));

        Cursor cursor = null;
        try {
            cursor = accountDb.queryByUserName(userName);
            if (cursor.moveToNext()) {
                accountDb.updateByUserName(userName, values);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public void markAllRead() {
        // After every message is marked read, the unread count is recomputed and broadcast.
        readStateDb.updateMsgReadState();
        notifyUnreadCountChanged();
    }

    /**
     * A null or empty id or a null bean is ignored; otherwise the database is written first, then
     * the cache.
     */
    public void saveAppInfo(String appId, AppBean info) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (null == info) {
            return;
        }
        messageDb.saveAppInfo(appId, info);
        appCache.put(appId.intern(), info);
    }

    public void saveAppInfoList(List<AppBean> appList) {
        // The database call runs even for an empty list, while the cache loop needs a non-empty
        // list and a non-null app id in every bean.
        messageDb.saveAppList(appList);
        if (!MiscUtilsKt.isListEmpty(appList)) {
            for (AppBean app : appList) {
                appCache.put(app.getApp_id().intern(), app);
            }
        }
    }


    /**
     * Keeps one entry row of msg_type 10086: it is inserted when none exists, otherwise
     * overwritten only when force is set or the incoming send time is newer. With a stored time of
     * 1000 and an incoming 900 without force, nothing is written and false is returned.
     */
    public final boolean saveNotice(NoticeBean notice, boolean force) {
        NoticeBean current = getLatestAppNotice();
        ContentValues values = new ContentValues();
        values.put("msg_id", notice.getMsg_id());
        // The entry row's create_time holds the send time; toNoticeWithEntry reads it back as the
        // send time.
        values.put("create_time", notice.getSend_time());
        values.put("recv_time", notice.getRecv_time());
        values.put("msg_type", 10086);
        if (null == current) {
            messageDb.insertNotice(values);
            return true;
        }
        if (force || (current.getSend_time() < notice.getSend_time())) {
            // Updates every row of msg_type 10086, not just the one getLatestAppNotice returned.
            messageDb.updateNoticesByMsgType(10086, values);
            return true;
        }
        return false;
    }

    // ---- the same operations under the names other callers use ----

    public void saveSchoolApps(List<AppBean> appList) {
        saveAppInfoList(appList);
    }

    public void saveAppBeans(List<AppBean> appList) {
        saveAppInfoList(appList);
    }

    public void saveAppBean(String appId, AppBean info) {
        saveAppInfo(appId, info);
    }

    public void cacheApp(String appId, AppBean info) {
        saveAppInfo(appId, info);
    }

    public void updateUnreadCount() {
        notifyUnreadCountChanged();
    }

    public void refreshUnReadCount() {
        notifyUnreadCountChanged();
    }

    /** A notice was marked read, so the unread count is recounted and announced. */
    public void notifyNoticeChanged() {
        notifyUnreadCountChanged();
    }

    public NoticeBean queryNoticeById(String msgId) {
        return getNoticeById(msgId);
    }

    /** The entry row that stands for all app messages. */
    public NoticeBean getAppMsgEntry() {
        return getLatestAppNotice();
    }

    public NoticeBean cursorToNotice(Cursor c) {
        return parseFullNotice(c);
    }
}
