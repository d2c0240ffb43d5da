/*
 * Rebuilds the local my_send table from a fetched list of sent notices and shows its first page.
 * It reads the stored msg_type 0 notices to reuse their content, and converts each
 * MySendNoticeBean into a NoticeBean with decoded text and a fresh MsgReadState. The results are
 * sorted with SentNoticeTimeComparator. All my_send rows are then deleted and the new rows
 * inserted in one transaction. Last, totalCount is set and a page of at most pageSize notices goes
 * to showNoticeList through the application's mainHandler.
 */
package app.notice.listener;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.entity.MySendNoticeBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.data.store.NoticeRepository;
import app.database.BaseDbHelper;
import app.database.MessageDatabase;
import app.storage.MiscUtilsKt;
import app.util.AppLogger;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SentNoticeSaveTask implements Runnable {
    public final MySentNoticeFragment fragment;
    /**
     * Server-side sent notices; run rewrites their titles and times in place, so a list should
     * pass through run only once.
     */
    public final List<MySendNoticeBean> notices;

    public SentNoticeSaveTask(MySentNoticeFragment fragment, List<MySendNoticeBean> list) {
        this.fragment = fragment;
        this.notices = list;
    }

    @Override
    public void run() {
        // Collect the locally stored notices (msg_type 0) so their content can be reused
        NoticeRepository repository = this.fragment.application.noticeRepository;
        long startTime = System.currentTimeMillis();
        // Keyed by msg_id so each sent notice finds its stored copy; for a duplicate msg_id, the
        // last row read wins.
        HashMap<String, NoticeBean> queryFullNotices = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = repository.messageDb.queryNotices();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("msg_type")) == 0) {
                        NoticeBean storedNotice = repository.cursorToNotice(cursor);
                        queryFullNotices.put(storedNotice.getMsg_id(), storedNotice);
                    }
                }
            }
            AppLogger.debug("dbtime", "getMessageListImpl used : " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        List<NoticeBean> sentNotices = new ArrayList<>();
        for (MySendNoticeBean mySendNoticeBean : this.notices) {
            String title = mySendNoticeBean.getTitle();
            try {
                // If decoding fails, the raw title is kept and the notice is still processed.
                title = URLDecoder.decode(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mySendNoticeBean.setTitle(title);
            // Times arrive in seconds and become milliseconds, for example 1,500 becomes
            // 1,500,000.
            mySendNoticeBean.setCreate_time(mySendNoticeBean.getCreate_time() * 1000L);
            mySendNoticeBean.setSend_time(mySendNoticeBean.getSend_time() * 1000L);
            NoticeBean noticeBean = new NoticeBean();
            noticeBean.setMsg_id(mySendNoticeBean.getMsg_id());
            noticeBean.setSend_time(mySendNoticeBean.getSend_time());
            noticeBean.setCreate_time(mySendNoticeBean.getCreate_time());
            noticeBean.setIsSendFlag(mySendNoticeBean.getIsSendFlag());
            noticeBean.setTitle(mySendNoticeBean.getTitle());
            noticeBean.setIsCancel(mySendNoticeBean.getIsCancel());
            noticeBean.setMsg_type(mySendNoticeBean.getMsg_type());
            noticeBean.setSend_uid(mySendNoticeBean.getSend_uid());
            noticeBean.setIs_receipt(mySendNoticeBean.getIs_receipt());
            noticeBean.setIs_authoritative(mySendNoticeBean.getIs_authoritative());
            // The unread count stays -1 unless the UnRead list has a non-null first entry, whose
            // count is used.
            int count = -1;
            if (!MiscUtilsKt.isListEmpty(mySendNoticeBean.getUnRead()) && mySendNoticeBean.getUnRead().get(0) != null) {
                count = mySendNoticeBean.getUnRead().get(0).getCount();
            }
            MsgReadState msgReadState = new MsgReadState();
            msgReadState.setUnread_count(count);
            msgReadState.setReceipted_count(mySendNoticeBean.getReceipted_count());
            msgReadState.setUnreceipt_count(mySendNoticeBean.getUnreceipt_count());
            // The read state is stamped with the time of this conversion.
            msgReadState.setUpdate_time(System.currentTimeMillis());
            noticeBean.setReadState(msgReadState);
            try {
                // On a decoding failure the setter is skipped and the options JSON is not copied.
                noticeBean.setReceipt_opt_json(URLDecoder.decode(mySendNoticeBean.getReceipt_opt_json()));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            sentNotices.add(noticeBean);
            // Only msg_content comes from the stored copy; every other field comes from the server
            // data, and notices not stored locally have no content set.
            NoticeBean localCopy = queryFullNotices.get(mySendNoticeBean.getMsg_id());
            if (localCopy != null) {
                noticeBean.setMsg_content(localCopy.getMsg_content());
            }
        }
        // Sorting comes before the inserts, so the row order and the first page follow the
        // comparator.
        Collections.sort(sentNotices, new SentNoticeTimeComparator(this.fragment));
        MessageDatabase messageDb = this.fragment.application.noticeRepository.messageDb;
        AppLogger.debug(MessageDatabase.TAG, "deleteAllMySendNotices ");
        SQLiteDatabase deleteDatabase = messageDb.getDatabase(true);
        // Deleting every row means notices the server no longer returns disappear locally.
        deleteDatabase.delete("my_send", null, null);
        messageDb.releaseDatabase(deleteDatabase);
        NoticeRepository noticeRepository = this.fragment.application.noticeRepository;
        List<ContentValues> rows = new ArrayList<>();
        for (NoticeBean sent : sentNotices) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("msg_content", sent.getMsg_content());
            contentValues.put("title", sent.getTitle());
            contentValues.put("create_time", Long.valueOf(sent.getCreate_time()));
            contentValues.put("real_send_time", Long.valueOf(sent.getSend_time()));
            contentValues.put("msg_type", Integer.valueOf(sent.getMsg_type()));
            contentValues.put("send_uid", sent.getSend_uid());
            contentValues.put("msg_id", sent.getMsg_id());
            contentValues.put("is_read", Integer.valueOf(0));
            contentValues.put("recv_time", Long.valueOf(sent.getRecv_time()));
            contentValues.put("is_cancel", Integer.valueOf(sent.getIsCancel()));
            contentValues.put("schedule_flag", Integer.valueOf(sent.getIsSendFlag()));
            contentValues.put("is_receipt", Integer.valueOf(sent.getIs_receipt()));
            // Receipt notices (is_receipt 1 or 2) store receipted and unreceipted counts, and type
            // 2 also its options JSON; all other types store unread and read people counts.
            if (sent.getReadState() != null) {
                if (sent.getIs_receipt() == 1 || sent.getIs_receipt() == 2) {
                    contentValues.put("receipt_count", Integer.valueOf(sent.getReadState().getReceipted_count()));
                    contentValues.put("unreceipt_count", Integer.valueOf(sent.getReadState().getUnreceipt_count()));
                    if (sent.getIs_receipt() == 2) {
                        contentValues.put("receipt_opt", sent.getReceipt_opt_json());
                    }
                } else {
                    contentValues.put("unread_people_count", Integer.valueOf(sent.getReadState().getUnread_count()));
                    contentValues.put("read_people_count", Integer.valueOf(sent.getReadState().getReaded_count()));
                }
            }
            // Both update times record when these counts were written.
            contentValues.put("read_people_update_time", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("receipt_people_update_time", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("is_official", Integer.valueOf(sent.getIs_authoritative()));
            rows.add(contentValues);
        }
        SQLiteDatabase database = noticeRepository.messageDb.getDatabase(true);
        // If anything in the loop throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back every insert of this batch.
        database.beginTransaction();
        try {
            for (ContentValues insert : rows) {
                database.insert("my_send", null, insert);
            }
            database.setTransactionSuccessful();
        } catch (Throwable th) {
        }
        database.endTransaction();
        noticeRepository.messageDb.releaseDatabase(database);
        // totalCount covers every sent notice, not just the page shown.
        this.fragment.totalCount = sentNotices.size();
        List<NoticeBean> firstPage = new ArrayList<>();
        // The first page holds at most pageSize notices; 45 notices with pageSize 20 give items 0
        // to 19.
        if (sentNotices.size() > this.fragment.pageSize) {
            firstPage.addAll(sentNotices.subList(0, this.fragment.pageSize));
        } else {
            firstPage.addAll(sentNotices);
        }
        this.fragment.application.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing noticeList first makes showNoticeList replace the list rather than add
                // to it.
                SentNoticeSaveTask.this.fragment.noticeList.clear();
                MySentNoticeFragment.showNoticeList(SentNoticeSaveTask.this.fragment, sentNotices.size(), firstPage);
            }
        });
    }
}
