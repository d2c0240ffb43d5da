/*
 * Adapts an ApiCallback to an Rx subscriber. Each response's task result is cast to DataObject and
 * emitted with onNext, and the stream is left open.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

public class ReceiptDetailResponseSubscriber extends ApiCallback {

    public final Subscriber subscriber;

    public ReceiptDetailResponseSubscriber(ReceiptDetailOnSubscribe onSubscribe, final Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject res = (DataObject) task.result;
        subscriber.onNext(res);
    }
}
