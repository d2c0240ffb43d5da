/*
 * Wraps a Context so that SQLite databases opened through it live under an app-specific external
 * files directory instead of the default database folder. Both openOrCreateDatabase overrides
 * resolve the file through getDatabasePath and open it directly, ignoring mode, factory and error
 * handler.
 */
package app.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.util.AppLogger;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.io.IOException;

/**
 * 定制的Context,用于把数据库db文件放在SD卡指定目录
 */
public class SdCardDbContext extends ContextWrapper {
    public String userDir = null;
    public String basePath = null;

    public SdCardDbContext(Context context, String relativePath) {
        super(context);
        // Resolved once at construction; relativePath is later appended with no separator added,
        // so any slash has to be part of relativePath itself.
        basePath = WhistleUtils.getExternalFilesDirPath("local"); 
        this.userDir = relativePath;
    }

    @Override
    public File getDatabasePath(String name) {
        // When external storage is not ready, the method returns null after logging, so no
        // database file is resolved.
        if (!WhistleUtils.isExternalStorageReady()) {
            AppLogger.error("SD卡管理：", "SD卡不存在，请加载SD卡");
            return null;
        }

        boolean flag = false;
        String dirPathName = basePath + userDir;
        String dbPathName = StringHelper.concatThree(dirPathName, "/", name);
        File db = new File(dirPathName);
        // Creates the whole directory chain if it is missing, before the file inside it is
        // checked.
        if (!db.exists()) {
            db.mkdirs();
        }
        File dbFile = new File(dbPathName);
        // The file is returned only if it already existed or createNewFile reports success; an
        // IOException or a false result leaves flag false and yields null.
        if (!dbFile.exists()) {
            try {
                flag = dbFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            flag = true;
        }
        if (flag) {
            return dbFile;
        }
        return null;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory) {
        File f = getDatabasePath(name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        return db;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        File f = getDatabasePath(name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        return db;
    }
}
