/*
 * Carries the Rx subscriber into a NoticeSearchTask as its NoticeRepository.Placeholder, as built
 * by ReadCountOnSubscribe.
 */
package app.api;

import app.data.store.NoticeRepository;

import rx.Subscriber;

public class ChatListCallback implements NoticeRepository.Placeholder {

    public final Subscriber subscriber;
    public ChatListCallback(ReadCountOnSubscribe receiptListOnSubscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }
}
