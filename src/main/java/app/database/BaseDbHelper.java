/*
 * Shares one SQLite connection among all callers of a helper by counting references. getDatabase
 * opens or reuses the connection and raises openCount, and releaseDatabase lowers it and closes
 * the connection at zero. Query cursors are wrapped in RefCountedCursor so that closing the cursor
 * performs the release. The standard getReadableDatabase and getWritableDatabase are blocked so
 * every open passes through the counter, and downgrades are refused.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AppLogger;

import com.prirarix.whistle.common.cache.CacheNotFoundException;
import com.prirarix.whistle.common.cache.SDCardException;

import java.io.File;

/**
 * 所有数据库帮助类的父类，写入和读取，按引用计数共享同一个数据库实例
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    /**
     * The currently shared connection, null when none is open. It is read and changed together
     * with openCount only inside the synchronized methods.
     */
    public SQLiteDatabase database; 
    public int openCount;
    
    
    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
    
    public synchronized void releaseDatabase(SQLiteDatabase db){
        AppLogger.debug("db_log", "closeDatabase   db : " + db);
        // A handle that is no longer the current connection is ignored, so releasing it after a
        // reopen leaves the count alone. Example: two open cursors give a count of 2; closing one
        // leaves 1, and closing the other reaches 0 and closes the file.
        if(database == db){
            openCount--;
            AppLogger.debug("db_log", "closeDatabase   decrease count to:" + openCount + "   db:" + db);
            if(openCount == 0){
                AppLogger.debug("db_log", "closeDatabase   count is 0, so to close db!  db:" + db);
                database.close();
                database = null;
            }
        }
    }

    
    /**
     * The writable flag is only logged; every connection comes from super.getWritableDatabase.
     */
    public synchronized SQLiteDatabase getDatabase(boolean writable) {
        AppLogger.debug("db_log", "getDatabase   writable:" + writable);
        if (database != null) {
            AppLogger.debug("db_log", "getDatabase   db is not null");
            String dbPath = database.getPath();
            File dbFile = new File(dbPath);
            // If the database file was deleted while a connection is held, this throws
            // CacheNotFoundException instead of reopening.
            if (!dbFile.exists()) {
                throw new CacheNotFoundException();
            }
            if (!database.isOpen() || openCount <= 0 || !dbFile.exists()) {
                AppLogger.debug("db_log", "getDatabase   db is closed, so set db is null");
                database = null;
            } else {
                openCount++;
                AppLogger.debug("db_log", "getDatabase   db is opened, so return db(" + database + ") and increase the count to " + openCount);
                return database;
            }
        }
        // Starts a fresh count at 1 for the caller that triggers the open.
        openCount = 1;
        try {
            database = super.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            // Open failures always surface as SDCardException, which wraps any other exception
            // type.
            if(e instanceof SDCardException){
              throw (SDCardException)e;
            }else{
                throw new SDCardException(e); 
            }
        }

        if (database == null) {
            throw new SDCardException();
        }
        AppLogger.debug("db_log", "getDatabase   db is null, so return a new db : " + database);
        return database;
    }
    
    public SQLiteDatabase openDatabase(boolean writable) {
        return getDatabase(writable);
    }

    public void closeDatabase(SQLiteDatabase db) {
        releaseDatabase(db);
    }

    /**
     * 覆盖父类方法，阻止外部直接调用
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        throw new RuntimeException("please use getDatabase(writable) instead of getReadabDatabase()");
    }
    
    @Override
    public SQLiteDatabase getWritableDatabase(){
        throw new RuntimeException("please use getDatabase(writable) instead of getWritableDatabase()");
    }

    /**
     * Ties one counted reference to a cursor. close must be called exactly once per cursor,
     * because each call releases once.
     */
    public class RefCountedCursor extends CursorWrapper {
        public SQLiteDatabase d;

        public RefCountedCursor(Cursor cursor, SQLiteDatabase db) {
            super(cursor);
            d = db;
        }

        @Override
        public void close() {
            // The cursor is closed before the release, so the connection cannot be closed while
            // this cursor is still open.
            super.close();
            BaseDbHelper.this.releaseDatabase(d);
        }
    }
    
    /**
     * 重写这个方法，使之无法降级
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Refuses to open a file whose stored version is newer than this helper's version.
        throw new SDCardException(1000);
    }
    
    
}
