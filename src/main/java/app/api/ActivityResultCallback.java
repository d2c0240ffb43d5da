/*
 * Relays an HttpTask result to an RxJava subscriber by casting it to DataObject and emitting it
 * with onNext, the only subscriber call this class makes.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

public class ActivityResultCallback extends ApiCallback {

    public final Subscriber subscriber;

    public ActivityResultCallback(ActivityLoginObservable observable, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(final HttpTask task) {
        final DataObject dataObject = (DataObject) task.result;
        subscriber.onNext(dataObject);
    }
}
