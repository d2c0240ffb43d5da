/*
 * Keeps one message database per user, placed by a /user/ path joined with the user name, holding
 * a single message table. Queries build raw SQL through buildQuery and return RefCountedCursor
 * wrappers. Updates take a reference and release it around one statement.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.AppLogger;
import app.util.text.StringHelper;

/**
 * 消息盒子帮助类
 */
public class MessageDbHelper extends BaseDbHelper{

    public static final String TAG = MessageDbHelper.class.getSimpleName();

    // 每个用户一个数据库
    public MessageDbHelper(Context context, String userName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(new SdCardDbContext(context, StringHelper.concatToString("/user/",userName)), "message_campus.db", null, version);
        // Opening here runs onCreate on first use. This reference is never released, so the count
        // stays at least 1 and later releases do not close the connection.
        getDatabase(true); // 确保数据库已被创建
    }
    
    
    /**
     * selection and sortOrder are spliced into the SQL text as given, so values belong in ?
     * placeholders bound by rawQuery. sortOrder is appended after any where clause.
     */
    public final String buildQuery(String selection, String sortOrder){
        String sql = "select * from message";
        if(!TextUtils.isEmpty(selection)){
            sql = StringHelper.concatThree("select * from message" ," where " , selection);
        }
        if(!TextUtils.isEmpty(sortOrder)){
            sql = StringHelper.concatThree(sql ," order by " , sortOrder);
        }
        return sql;
    }


    public Cursor queryByMsgId(String msgId) {
        AppLogger.debug(TAG, "queryAppMessage msgId:" + msgId);
        SQLiteDatabase db = getDatabase(false);
        String sql = buildQuery("message.msg_id=?", "create_time desc");
        // The message id is bound to the placeholder in the selection.
        Cursor cursor = db.rawQuery(sql, new String[]{msgId});
        RefCountedCursor refCursor = new RefCountedCursor(cursor, db);
        return refCursor;
    }
    
    
 
 

  
    
    
    
    /**
     * 创建表
     */
    /**
     * Marks every message read.
     */
    public void updateMsgReadState() {
        AppLogger.debug(TAG, "updateMsgReadState");
        SQLiteDatabase db = getDatabase(true);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // Only rows still at 0 are rewritten to 1.
        db.update("message", values, "is_read=?", new String[]{"0"});
        releaseDatabase(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        AppLogger.debug(TAG, "onCreate");
        sqLiteDatabase.execSQL(" create table message (_id integer primary key autoincrement, msg_id varchar(32), msg_type integer DEFAULT 0, create_time varchar(32), rev_time varchar(32), app_id varchar(128), is_read integer DEFAULT 0, title text, user_info text, msg_content text) ");
  
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
 

}
