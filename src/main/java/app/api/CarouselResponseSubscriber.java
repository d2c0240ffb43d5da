/*
 * Adapts a callback-style HttpTask response to an Rx stream. onResponse casts the task's result
 * and pushes it to the subscriber that was passed in at construction.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

/**
 * Forwards each task result to an Rx subscriber via onNext only; onCompleted is never called here.
 */
public class CarouselResponseSubscriber extends ApiCallback {

    public final Subscriber subscriber;

    public CarouselResponseSubscriber(NoArgRequestOnSubscribe requestOnSubscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(HttpTask task) {
        // Unchecked cast; task.result must already be a DataObject or this throws
        // ClassCastException.
        DataObject dataObject = (DataObject) task.result;
        // Each response becomes one emission, so several responses on this callback give several
        // onNext calls.
        subscriber.onNext(dataObject);
    }
}
