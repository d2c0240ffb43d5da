/*
 * Rx subscribe source that, per subscription, builds a NoticeSearchTask for messageId with a
 * ChatListCallback holding the subscriber. It posts the task to the repository's uiHandler, so the
 * search runs later on that handler's thread.
 */
package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.data.store.NoticeRepository;
import app.data.store.NoticeSearchTask;
import rx.Observable;
import rx.Subscriber;

public final class ReadCountOnSubscribe  implements Observable.OnSubscribe {

    public final String messageId;

    public ReadCountOnSubscribe(String messageId) {
        super();
        this.messageId = messageId;
    }

    @Override
    public void call(Object _subscriber) {
        final Subscriber subscriber = (Subscriber) _subscriber;
        NoticeRepository accountStore = WhistleApplication.instance.noticeRepository;
        ChatListCallback callback = new ChatListCallback(this, subscriber);
        NoticeSearchTask searchTask = new NoticeSearchTask(accountStore, messageId, callback);
        accountStore.uiHandler.post(searchTask);
    }
}
