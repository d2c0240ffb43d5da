/*
 * Adapts an ApiCallback to a single-value Rx stream: the task result is cast to DataObject,
 * emitted once with onNext, and then the stream is completed.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

public class UrlResponseSubscriber extends ApiCallback {

    public final Subscriber subscriber;

    public UrlResponseSubscriber(UrlRequestOnSubscribe subscribe, final Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResponse(HttpTask task) {
        DataObject res = (DataObject) task.result;
        subscriber.onNext(res); // 将结果拿出来，添加
        subscriber.onCompleted();
    }
}
