/*
 * Wraps another callback. For an ok response it takes the Integer data as the read count and
 * writes it to the read_count column of both the notice and my-sent records for messageId. It then
 * forwards the task to the delegate.
 */
package app.api;

import android.content.ContentValues;

import app.data.store.NoticeRepository;
import com.prirarix.whistle.common.http.DataObject;

/**
 * 将服务器返回的已读数写入本地
 * 
 */
public class ReadCountCallback extends ApiCallback {

	public final ServerApi client;
    public final ApiCallback delegate;
    public final String messageId;

    public ReadCountCallback(ServerApi client, String messageId, ApiCallback delegate) {
        super();
		this.client = client;
        this.messageId = messageId;
        this.delegate = delegate;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject object = (DataObject) task.result;
        if (object.isOk()) {
        	NoticeRepository accountStore = client.application.noticeRepository;
            // Unboxing assumes ok responses carry non-null Integer data.
            int readCount = (Integer) object.getData();
            ContentValues values = new ContentValues();
            values.put("read_count", Integer.valueOf(readCount));
            accountStore.messageDb.updateNotice(messageId, values);
            accountStore.messageDb.updateMySend(messageId, values);
        }
        delegate.onResponse(task);
    }
}
