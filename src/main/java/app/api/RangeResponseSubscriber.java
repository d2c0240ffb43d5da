/*
 * Bridges an ApiCallback to an Rx subscriber. It casts the task's result to DataObject and emits
 * it with onNext only; it never calls onCompleted.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

public class RangeResponseSubscriber extends ApiCallback {
    public final Subscriber subscriber;

    public RangeResponseSubscriber(RangeRequestOnSubscribe requestOnSubscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject res = (DataObject) task.result;
        subscriber.onNext(res);
    }
}
