/*
 * Keeps one user's message history in SQLite: received notices, sent messages, app messages, app
 * and roster profiles stored as JSON, and a collected_msg table that marks collected messages.
 * onCreate builds the current schema and onUpgrade walks older files forward one version step at a
 * time. Read methods assemble joined SQL through the two query builders and return the cursor
 * wrapped with its database, while most write methods get a writable database and call
 * releaseDatabase afterwards. saveAppInfo and saveRosterUser compare the new bean with the stored
 * one and broadcast new or changed entries.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.AppLog;
import app.util.BroadcastSender;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.Objects;

public class MessageDatabase extends BaseDbHelper {
    public static final String TAG = MessageDatabase.class.getSimpleName();

    /**
     * Only checked for null, in the constructor, onCreate and onUpgrade; the interface has no
     * methods, so nothing here calls into it.
     */
    public HistoryCallback callback;

    /**
     * Shared core for marking and unmarking. collected=true inserts a collected_msg row for msgId,
     * or replaces the time on the existing row; collected=false deletes the existing rows. The
     * caller owns the database and nothing is released here, and any exception is printed and
     * swallowed.
     */
    public void updateCollected(SQLiteDatabase database, String msgId, boolean collected, String collectTime) {
        ContentValues values = new ContentValues();
        values.put("collecte_time", collectTime);
        values.put("msg_id", msgId);

        // The returns inside this branch keep the marking path from falling through into the
        // delete below.
        if (collected) {
            Cursor query = null;
            try {
                try {
                    query = queryCollectedMsg(database, msgId);
                    if (query.moveToNext()) {
                        // A null or empty collectTime leaves an existing time as it is, although a
                        // first insert still stores it. For example, collected=true with a null
                        // time on an msgId that already has a row returns without writing.
                        if (TextUtils.isEmpty(collectTime))
                            return;
                        database.update("collected_msg", values, "msg_id=?", new String[] { msgId });
                        return;
                    }
                    // Inserting only when no row was found keeps a single collected_msg row per
                    // msg_id, so the left join in buildJoinedQuery yields one row per message.
                    database.insert("collected_msg", null, values);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        // Reached only when collected is false.
        Cursor cursor = null;
        try {
            cursor = queryCollectedMsg(database, msgId);
            if (cursor.moveToNext()) {
                // Deletes every row for msgId, duplicates included.
                database.delete("collected_msg", "msg_id=?", new String[] { msgId });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Kept as a field because onCreate and the version-7 upgrade step both run this same
     * statement.
     */
    public String createAppMessageTable = " create table  app_message(_id integer primary key autoincrement, msg_id char(10),msg_content text,title text, create_time char(32),msg_type integer, app_id char(128),recv_time char(32),is_read integer) ";

    public MessageDatabase(Context context, String userId, HistoryCallback callback) {
        // The file is history.db in the per-user folder "/user/" + userId. The 13 is the schema
        // version the upgrade steps end at, so adding a step needs this raised.
        super(new SdCardDbContext(context, StringHelper.concatToString("/user/", userId)), "history.db", null, 13);
        Objects.requireNonNull(callback);
        this.callback = callback;
    }

    /**
     * Selection and orderBy are pasted in verbatim, so values belong in ? arguments. For example,
     * ("is_read=?", "create_time desc") yields "select * from app_message left join app_info on
     * app_message.app_id = app_info.app_id where is_read=? order by create_time desc". A null or
     * empty part is left out.
     */
    public final String buildAppMessageQuery(String selection, String orderBy) {
        String sql = "select * from app_message left join app_info on app_message.app_id = app_info.app_id";
        if (!TextUtils.isEmpty(selection))
            sql = StringHelper.concatThree(sql, " where ", selection);
        if (!TextUtils.isEmpty(orderBy))
            sql = StringHelper.concatThree(sql, " order by ", orderBy);
        return sql;
    }

    /**
     * Builds "select *, T.msg_id as msg_id from T left join collected_msg on T.msg_id =
     * collected_msg.msg_id left join roster on T.send_uid = roster.uid", then adds the optional
     * where and order by as buildAppMessageQuery does. A row whose collected_msg part is null is
     * not collected, and roster supplies the sender's user_info.
     */
    public final String buildJoinedQuery(String tableName, String selection, String orderBy) {
        // The alias adds a msg_id taken from the message table itself, since the joined
        // collected_msg.msg_id is null for uncollected rows.
        StringBuilder sql = StringHelper.newBuilder5("select *, ", tableName, ".msg_id as msg_id from ", tableName, " left join ");
        StringHelper.appendFourToString(sql, "collected_msg", " on ", tableName, ".msg_id = collected_msg.msg_id left join ");
        sql.append("roster").append(" on ").append(tableName).append(".send_uid = roster.uid");
        String sql2 = sql.toString();
        if (!TextUtils.isEmpty(selection))
            sql2 = StringHelper.concatThree(sql2, " where ", selection);
        if (!TextUtils.isEmpty(orderBy))
            sql2 = StringHelper.concatThree(sql2, " order by ", orderBy);
        return sql2;
    }

    /**
     * Column list for the same joins. Only notice has receipt_state, checked_receipt and
     * receipt_note, so any other table, such as my_send, gets constants in their place.
     */
    public final String buildSelectColumns(String tableName) {
        if ("notice".equals(tableName)) {
            return StringHelper.concatToString(
                    "collected_msg.msg_id as msg_id, collected_msg.collecte_time as collecte_time, msg_content, title, create_time, msg_type, send_uid, roster.user_info as user_info, is_read, read_count, recv_time, is_receipt, receipt_opt",
                    ", receipt_state, checked_receipt, receipt_note");
        }

        // 'null' here is four letters of text, not SQL NULL, and the two '0' values are text as
        // well.
        return StringHelper.concatToString(
                "collected_msg.msg_id as msg_id, collected_msg.collecte_time as collecte_time, msg_content, title, create_time, msg_type, send_uid, roster.user_info as user_info, is_read, read_count, recv_time, is_receipt, receipt_opt",
                ", '0' as receipt_state, '0' as checked_receipt, 'null' as receipt_note");
    }

    /**
     * Returns the first matching row's JSON parsed into an AppBean. It returns null when there is
     * no row, when the JSON is null or empty, or when parsing throws, and the cursor is closed on
     * every path.
     */
    public AppBean getAppInfo(String appId) {
        Cursor cursor = getDatabase(false).query("app_info", null, "app_id=?", new String[] { appId }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                String appJson = cursor.getString(cursor.getColumnIndex("app_info"));
                AppBean bean;
                if (!TextUtils.isEmpty(appJson)) {
                    try {
                        bean = WhistleUtils.gson.fromJson(appJson, AppBean.class);
                        return bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Newest first by create_time. The cursor is returned wrapped with its database rather than
     * released here, unlike the write methods.
     */
    public Cursor queryAllAppMessages() {
        AppLog.debug(TAG, "queryAllAppMessages");
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor =
                db.rawQuery(buildAppMessageQuery(null, "create_time desc"), null);
        return new RefCountedCursor(cursor, db);
    }

    /**
     * Rows with is_cancel 1 are left out, and a row whose is_cancel is NULL is dropped too, since
     * NULL != 1 is not true in SQL. The order uses real_send_time, which the version-10 step
     * filled from create_time.
     */
    public Cursor queryMySendMessages() {
        AppLog.debug(TAG, "queryNoticeByUser");
        SQLiteDatabase db = getDatabase(true);
        Cursor cursor =
                db.rawQuery(buildJoinedQuery("my_send", "my_send.is_cancel!=1", "real_send_time desc"), null);
        return new RefCountedCursor(cursor, db);
    }

    public Cursor queryAppMessage(String msgId) {
        AppLog.debug(TAG, "queryAppMessage msgId:" + msgId);
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor =
                db.rawQuery(buildAppMessageQuery("app_message.msg_id=?", "create_time desc"), new String[]{msgId});
        return new RefCountedCursor(cursor, db);
    }

    public Cursor queryCollectedMsg(SQLiteDatabase database, String msgId) {
        return database.query("collected_msg", null, "msg_id=?", new String[]{msgId}, null, null, null);
    }

    /**
     * Unlike queryNoticeByMsgId, cancelled rows are included.
     */
    public Cursor queryMySendByMsgId(String msgId) {
        AppLog.debug(TAG, "queryNotice msgId:" + msgId);
        SQLiteDatabase db = getDatabase(true);
        Cursor cursor =
                db.rawQuery(buildJoinedQuery("my_send", "my_send.msg_id=?", "create_time desc"), new String[]{msgId});
        return new RefCountedCursor(cursor, db);
    }

    public Cursor queryNotices() {
        AppLog.debug(TAG, "queryNotice");
        SQLiteDatabase db = getDatabase(false);
        // Same cancel filter as queryMySendMessages, applied to notice.
        Cursor cursor = db.rawQuery(buildJoinedQuery("notice", "notice.is_cancel!=1", "create_time desc"), null);
        return new RefCountedCursor(cursor, db);
    }

    public Cursor queryNoticeByMsgId(String msgId) {
        AppLog.debug(TAG, "queryNotice msgId:" + msgId);
        SQLiteDatabase db = this.getDatabase(false);
        Cursor cursor =
                db.rawQuery(buildJoinedQuery("notice", "(notice.msg_id=? and notice.is_cancel!=1)", "create_time desc"), new String[]{msgId});
        return new RefCountedCursor(cursor, db);
    }

    public Cursor queryNoticesByType(int msgType) {
        AppLog.debug(TAG, "queryNoticeWithMsgType type:" + msgType);
        SQLiteDatabase db = getDatabase(false);
        // The type is bound as text, and SQLite applies the integer column's affinity to it, so
        // "3" still matches msg_type 3. Cancelled notices are included.
        Cursor cursor =
                db.rawQuery(buildJoinedQuery("notice", "msg_type=?", "create_time desc"), new String[]{ msgType + "" });
        return new RefCountedCursor(cursor, db);
    }

    /**
     * Builds the full schema for version 13 in one go. The receipt and official columns that
     * upgrade steps 11 to 13 add are already in these statements.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        AppLog.debug(TAG, "oncreate");
        Objects.requireNonNull(callback);

        String createNoticeTable =
                " create table  notice(_id integer primary key autoincrement, msg_id char(10),msg_content text,title text, create_time char(32),msg_type integer, send_uid char(128),recv_time char(32),is_read integer, read_count integer, is_cancel integer default 0, is_receipt integer default -1, receipt_state integer default 0, receipt_opt text, checked_receipt text, receipt_note text, is_official integer default 0) ";

        Objects.requireNonNull(callback);

        String createMySendTable =
                " create table  my_send(_id integer primary key autoincrement, msg_id char(10),msg_content text,title text, create_time char(32),msg_type integer, send_uid char(128),recv_time char(32),is_read integer, read_people_count integer default -1, unread_people_count integer default -1, read_count integer default -1, read_people_update_time char(32) default -1, is_cancel integer default 0, schedule_flag integer default 1, real_send_time char(32), is_receipt integer default 0, receipt_count integer default -1, unreceipt_count integer default -1, receipt_people_update_time char(32) default -1, receipt_opt text, is_official integer default 0) ";
        String createRecentConvTable =
                " create table recent_conv(_id integer primary key autoincrement, uid varchar(128), type integer, time char(32),user_info text) ";
        String createRosterTable =
                " create table roster(_id integer primary key autoincrement, uid varchar(128), user_info text) ";

        String createAppInfoTable =
                " create table app_info(_id integer primary key autoincrement, app_id varchar(128), app_info text) ";

        String createCollectTable =
                " create table collected_msg(_id integer primary key autoincrement, msg_id char(10), collecte_time char(32)) ";

        database.execSQL(createNoticeTable);

        database.execSQL(createMySendTable);

        database.execSQL(createRecentConvTable);
        database.execSQL(createRosterTable);

        database.execSQL(createAppInfoTable);

        database.execSQL(createAppMessageTable);

        database.execSQL(createCollectTable);
    }

    /**
     * Each step runs only when the stored version is below its number and then raises oldVersion,
     * so the steps chain in order. A version-4 file runs every step from 5 to 13, while a
     * version-9 file runs only 10 to 13.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AppLog.debug(TAG, "onUpgrade   oldVersion:" + oldVersion + "    newVersion:" + newVersion);
        if (oldVersion < 5) {
            // For files older than 5: adds the collection time columns, the recent_conv and roster
            // tables, and the read counters.
            database.execSQL("ALTER TABLE notice ADD collecte_time char(32) DEFAULT 0");
            database.execSQL("ALTER TABLE my_send ADD collecte_time char(32) DEFAULT 0");
            database.execSQL(" create table recent_conv(_id integer primary key autoincrement, uid varchar(128), type integer, time char(32),user_info text) ");
            database.execSQL(" create table roster(_id integer primary key autoincrement, uid varchar(128), user_info text) ");
            database.execSQL("ALTER TABLE my_send ADD read_people_count integer DEFAULT -1");
            database.execSQL("ALTER TABLE my_send ADD unread_people_count integer DEFAULT -1");
            database.execSQL("ALTER TABLE my_send ADD read_count integer DEFAULT -1");
            database.execSQL("ALTER TABLE notice ADD read_count integer DEFAULT -1");
            database.execSQL("ALTER TABLE my_send ADD read_people_update_time char(32) DEFAULT -1");
            oldVersion = 5;
        }
        if (oldVersion < 6) {
            Cursor query = null;
            try {
                // Ascending create_time, so each sender's newest user_info is saved last and wins
                // in roster. saveRosterUser also broadcasts for each new or changed user.
                query = database.query("notice", null, null, null, null, null, "create_time asc");
                while (query.moveToNext()) {
                    String sendUid = query.getString(query.getColumnIndex("send_uid"));
                    String userInfo = query.getString(query.getColumnIndex("user_info"));
                    UserBean userBean = null;
                    if (!TextUtils.isEmpty(userInfo))
                        userBean = WhistleUtils.gson.fromJson(userInfo, UserBean.class);
                    // Rows without a sender id or user info are skipped.
                    if (sendUid == null || userBean == null)
                        continue;
                    saveRosterUser(database, sendUid, userBean);
                }
                oldVersion = 6;
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        if (oldVersion < 7) {
            // Adds the app tables with the same statements onCreate uses.
            String createAppInfoTable = " create table app_info(_id integer primary key autoincrement, app_id varchar(128), app_info text) ";
            database.execSQL(createAppInfoTable);
            database.execSQL(createAppMessageTable);
            oldVersion = 7;
        }

        if (oldVersion < 8) {
            // Moves collections into the new collected_msg table, with notice rows first and then
            // my_send, each newest collection first, all through updateCollected.
            database.execSQL(" create table collected_msg(_id integer primary key autoincrement, msg_id char(10), collecte_time char(32)) ");
            AppLog.debug(TAG, "upgrade history db to 8");
            Cursor query = null;
            try {
                query = database.query("notice", null, "is_collected=?", new String[] { "1" }, null, null, "collecte_time desc");
                while (true) {
                    if (query.moveToNext()) {
                        String msgId = query.getString(query.getColumnIndex("msg_id"));
                        String collectTime = query.getString(query.getColumnIndex("collecte_time"));
                        AppLog.debug(TAG, "update history db to 8, noticeTable  msgId:" + msgId + "    collectTime:" + collectTime);
                        // updateCollected swallows its own errors, so one bad row does not stop
                        // the copy.
                        updateCollected(database, msgId, true, collectTime);
                        continue;
                    }
                    // Closed before the variable is reused, so the finally only has the my_send
                    // cursor left to close.
                    query.close();
                    query = database.query("my_send", null, "is_collected=?", new String[] { "1" }, null, null, "collecte_time desc");
                    while (query.moveToNext()) {
                        String msgId = query.getString(query.getColumnIndex("msg_id"));
                        String collectTime = query.getString(query.getColumnIndex("collecte_time"));
                        AppLog.debug(TAG, "update history db to 8, mySend  msgId:" + msgId + "    collectTime:" + collectTime);
                        // A msg_id found in both tables still keeps a single row; a non-empty
                        // my_send time overwrites the notice time.
                        updateCollected(database, msgId, true, collectTime);
                    }
                    oldVersion = 8;
                    break;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }

        if (oldVersion < 9) {
            // Existing rows receive the defaults, so is_cancel 0 keeps them visible to the cancel
            // filters.
            database.execSQL("ALTER TABLE my_send ADD is_cancel integer(32) DEFAULT 0");
            database.execSQL("ALTER TABLE my_send ADD schedule_flag integer(32) DEFAULT 1");
            database.execSQL("ALTER TABLE notice ADD is_cancel integer(32) DEFAULT 0");
            oldVersion = 9;
        }

        if (oldVersion < 10) {
            database.execSQL("ALTER TABLE my_send ADD real_send_time char(32)");
            Cursor query = null;
            try {
                query = database.query("my_send", null, null, null, null, null, "create_time desc");
                while (query.moveToNext()) {
                    String msgId = query.getString(query.getColumnIndex("msg_id"));
                    // create_time is read as a number and copied into real_send_time for each row,
                    // so ordering by real_send_time also covers messages from before the column
                    // existed.
                    long createTime = query.getLong(query.getColumnIndex("create_time"));
                    ContentValues values = new ContentValues();
                    values.put("real_send_time", createTime);
                    database.update("my_send", values, "msg_id=?", new String[]{msgId});
                }
            } catch (Throwable e) {
                // Errors in the backfill are printed, and the upgrade still goes on with
                // oldVersion set to 10.
                e.printStackTrace();
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }

            oldVersion = 10;
        }

        // The callback must not be null. That check happens
        // even when no later step needs to run.
        Objects.requireNonNull(callback);

        if (oldVersion < 11) {
            // Steps 11 to 13 only add columns. Existing rows take the column defaults, or NULL
            // where none is given.
            database.execSQL("ALTER TABLE my_send ADD is_official integer default 0");
            database.execSQL("ALTER TABLE notice ADD is_official integer default 0");
            oldVersion = 11;
        }

        if (oldVersion < 12) {
            database.execSQL("ALTER TABLE my_send ADD receipt_count integer DEFAULT -1");
            database.execSQL("ALTER TABLE my_send ADD unreceipt_count integer DEFAULT -1");
            database.execSQL("ALTER TABLE my_send ADD receipt_people_update_time char(32) DEFAULT -1");
            database.execSQL("ALTER TABLE my_send ADD is_receipt integer DEFAULT 0");
            database.execSQL("ALTER TABLE my_send ADD receipt_opt text");

            database.execSQL("ALTER TABLE notice ADD is_receipt integer DEFAULT -1");
            database.execSQL("ALTER TABLE notice ADD receipt_state integer DEFAULT 0");
            database.execSQL("ALTER TABLE notice ADD receipt_opt text");

            oldVersion = 12;
        }

        // This is the last step, so oldVersion is not raised here; a step 14 would need oldVersion
        // = 13 set first.
        if (oldVersion < 13) {
            database.execSQL("ALTER TABLE notice ADD checked_receipt text");
            database.execSQL("ALTER TABLE notice ADD receipt_note text");
        }
    }

    public Cursor queryUnreadAppMessages() {
        AppLog.debug(TAG, "queryUnreadAppMessages");
        SQLiteDatabase db = getDatabase(false);
        // Same join and order as queryAllAppMessages, limited to unread rows.
        Cursor cursor =
                db.rawQuery(buildAppMessageQuery("is_read=?", "create_time desc"), new String[] { "0" });
        return new RefCountedCursor(cursor, db);
    }

    /**
     * Stores the app as JSON under appId. It broadcasts app_info_changed with the bean when the
     * app is new or differs from the stored one by equals. The row is written either way, and a
     * null app is ignored.
     */
    public void saveAppInfo(String appId, AppBean app) {
        if (app == null) {
            return;
        }

        SQLiteDatabase db = getDatabase(true);
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("app_info", WhistleUtils.gson.toJson(app));

        AppBean oldApp = getAppInfo(appId);

        if (oldApp == null) {
            db.insert("app_info", null, values);
            BroadcastSender.sendActionWithData("com.prirarix.whistle.app_info_changed", app);
        }
        else {
            if (!oldApp.equals(app)) {
                BroadcastSender.sendActionWithData("com.prirarix.whistle.app_info_changed", app);
            }
            db.update("app_info", values, "app_id=?", new String[]{appId});
        }
    }

    /**
     * Updates every app_message row with this msg_id using the given columns, then hands the
     * database back through releaseDatabase. updateMySend and updateNotice do the same for their
     * own tables.
     */
    public void updateAppMessage(String msgId, ContentValues values) {
        AppLog.debug(TAG, "updateAppMessage msgId=" + msgId + "  values=" + values);
        SQLiteDatabase db = getDatabase(true);
        db.update("app_message", values, "msg_id=?", new String[]{msgId});
        releaseDatabase(db);
    }

    public void updateMySend(String msgId, ContentValues values) {
        AppLog.debug(TAG, "updateMySend msgId=" + msgId + "  values=" + values);
        SQLiteDatabase db = getDatabase(true);
        db.update("my_send", values, "msg_id=?", new String[] { msgId });
        releaseDatabase(db);
    }

    public void updateNotice(String msgId, ContentValues values) {
        AppLog.debug(TAG, "updateNotice msgId=" + msgId + "  values=" + values);
        SQLiteDatabase db = getDatabase(true);
        db.update("notice", values, "msg_id=?", new String[] { msgId });
        releaseDatabase(db);
    }

    /**
     * Same compare-and-broadcast pattern as saveAppInfo, for the roster table and the update_user
     * action, on a database the caller owns. Stored JSON that fails to parse counts as no stored
     * user.
     */
    public void saveRosterUser(SQLiteDatabase database, String uid, UserBean user) {
        if (user == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("user_info", WhistleUtils.gson.toJson(user));

        UserBean dbUser = null;
        Cursor cursor = database.query("roster", null, "uid=?", new String[] { uid }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                String userInfo = cursor.getString(cursor.getColumnIndex("user_info"));
                if (!TextUtils.isEmpty(userInfo)) {
                    try {
                        dbUser = WhistleUtils.gson.fromJson(userInfo, UserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (dbUser == null) {
            database.insert("roster", null, values);
            BroadcastSender.sendActionWithData("com.prirarix.whistle.update_user", user);
        }
        else {
            if (!dbUser.equals(user)) {
                BroadcastSender.sendActionWithData("com.prirarix.whistle.update_user", user);
            }
            database.update("roster", values, "uid=?", new String[] { uid });
        }
    }

    /**
     * Wraps the cursor with its database like the other read methods.
     */
    public Cursor queryCollectedMsg(String msgId) {
        SQLiteDatabase db = getDatabase(false);
        return new RefCountedCursor(queryCollectedMsg(db, msgId), db);
    }

    /**
     * Opens a writable database for updateCollected and releases it in finally.
     */
    public void updateCollected(String msgId, boolean collected, String collectTime) {
        SQLiteDatabase db = getDatabase(true);
        try {
            updateCollected(db, msgId, collected, collectTime);
        } finally {
            releaseDatabase(db);
        }
    }

    /**
     * Same as updateCollected, for a database the caller holds.
     */
    public void setCollected(SQLiteDatabase database, String msgId, boolean collected, String collectTime) {
        updateCollected(database, msgId, collected, collectTime);
    }

    public Cursor queryAllAppMessagesByAppId(String appId) {
        AppLog.debug(TAG, "queryAllAppMessagesByAppId appId:" + appId);
        SQLiteDatabase db = getDatabase(false);
        Cursor cursor =
                db.rawQuery(buildAppMessageQuery("app_message.app_id=?", "create_time desc"), new String[]{appId});
        return new RefCountedCursor(cursor, db);
    }

    public void deleteAllAppMsgs() {
        AppLog.debug(TAG, "deleteAllAppMsgs");
        SQLiteDatabase db = getDatabase(true);
        // A null where clause deletes every row; app_info is left as it is.
        db.delete("app_message", null, null);
        releaseDatabase(db);
    }

    public void deleteNoticesByMsgType(int msgType) {
        AppLog.debug(TAG, "deleteNoticesByMsgType type:" + msgType);
        SQLiteDatabase db = getDatabase(true);
        // collected_msg rows for the deleted notices are not touched.
        db.delete("notice", "msg_type=?", new String[]{String.valueOf(msgType)});
        releaseDatabase(db);
    }

    public void deleteSendMessage(String msgId) {
        AppLog.debug(TAG, "deleteSendMessage msgId:" + msgId);
        SQLiteDatabase db = getDatabase(true);
        db.delete("my_send", "msg_id=?", new String[]{msgId});
        releaseDatabase(db);
    }

    public void insertNotice(ContentValues values) {
        AppLog.debug(TAG, "insertNotice values=" + values);
        SQLiteDatabase db = getDatabase(true);
        // The caller's ContentValues are inserted as given; only the table's own column defaults
        // fill the rest.
        db.insert("notice", null, values);
        releaseDatabase(db);
    }

    /** Keeps an app's message, unread, for that app's message list; times in milliseconds. */
    public void insertAppMessage(NoticeBean notice) {
        AppLog.debug(TAG, "insertAppMessage msgId:" + notice.getMsg_id());
        ContentValues values = new ContentValues();
        values.put("msg_id", notice.getMsg_id());
        values.put("msg_content", notice.getMsg_content());
        values.put("title", notice.getTitle());
        values.put("create_time", notice.getSend_time());
        values.put("msg_type", notice.getMsg_type());
        values.put("app_id", notice.getApp_id());
        values.put("recv_time", notice.getRecv_time());
        // Always stored unread, which is the value queryUnreadAppMessages matches.
        values.put("is_read", 0);
        SQLiteDatabase db = getDatabase(true);
        db.insert("app_message", null, values);
        releaseDatabase(db);
    }

    public void updateNoticesByMsgType(int msgType, ContentValues values) {
        AppLog.debug(TAG, "updateNoticesByMsgType type:" + msgType + "  values=" + values);
        SQLiteDatabase db = getDatabase(true);
        // Updates every notice of the type, cancelled ones included.
        db.update("notice", values, "msg_type=?", new String[]{String.valueOf(msgType)});
        releaseDatabase(db);
    }

    /**
     * Saves every app of the list as saveAppInfo does; apps without an id are skipped.
     */
    public void saveAppList(java.util.List<AppBean> apps) {
        if (apps == null) {
            return;
        }
        // Each app is saved on its own, so an exception partway through leaves the earlier apps
        // stored. Null entries are skipped as well.
        for (AppBean app : apps) {
            if (app != null && !TextUtils.isEmpty(app.getApp_id())) {
                saveAppInfo(app.getApp_id(), app);
            }
        }
    }
}
