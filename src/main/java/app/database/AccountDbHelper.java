/*
 * Stores login accounts in an account table of a common database, schema version 2, opened through
 * an SdCardDbContext. Queries return RefCountedCursor wrappers that hold a reference on the shared
 * connection until the caller closes them. Update and insert take a reference and release it
 * around a single statement. Every method goes through BaseDbHelper's getDatabase and
 * releaseDatabase counter.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.AppLogger;

/**
 * 帐号数据库帮助类
 */
public class AccountDbHelper extends BaseDbHelper {

    private static final String COMMON_DB_NAME = "common.db";

    public AccountDbHelper(Context context) {
        super(new SdCardDbContext(context, ""), COMMON_DB_NAME, null, 2);
    }

    // 根据userName查询
    public Cursor queryByUserName(String userName) {
        AppLogger.debug("testsql", "DBHelper  query userName:" + userName);
        SQLiteDatabase db = getDatabase(false);
        // The user name is bound as an argument. The schema puts no unique constraint on
        // user_name, so several rows can come back.
        Cursor cursor = db.query("account", null, "user_name=?", new String[] {
            userName
        }, null, null, null);
        // Closing the returned cursor is what releases the reference taken by getDatabase above.
        RefCountedCursor refCursor = new RefCountedCursor(cursor, db);
        return refCursor;
    }

    public Cursor queryAll() {
        AppLogger.debug("testsql", "DBHelper  queryAll");
        SQLiteDatabase db = getDatabase(true);
        // Returns every row, highest login_index first.
        Cursor cursor = db.query("account", null, null, null, null, null, "login_index desc");
        RefCountedCursor refCursor = new RefCountedCursor(cursor, db);
        return refCursor;
    }

   

    // update
    public int updateByUserName(String userName, ContentValues values) {
        AppLogger.debug("testsql", "DBHelper  update");
        SQLiteDatabase db = getDatabase(true);
        // Returns the number of rows changed, and every row sharing that user_name is updated.
        int result = db.update("account", values, "user_name=?", new String[] {
            userName
        });

        releaseDatabase(db);
        return result;
    }

    /**
     * 创建表
     */
    public long insert(ContentValues values) {
        AppLogger.debug("testsql", "DBHelper  insert");
        SQLiteDatabase db = getDatabase(true);
        // Returns the new _id, or -1 if SQLite reports an error.
        long id = db.insert("account", null, values);
        releaseDatabase(db);
        return id;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        AppLogger.debug("testsql", "DBHelper  oncreate");
        sqLiteDatabase.execSQL(" create table  account(_id integer primary key autoincrement, user_name text, password text, auto_save integer, login_index integer, my_info text ) ");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

   


}
