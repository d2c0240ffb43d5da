/*
 * Rx OnSubscribe that fetches favorites for the start and end bounds fixed at construction each
 * time it is subscribed. It emits the response through RangeResponseSubscriber.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Observable;
import rx.Subscriber;

public final class RangeRequestOnSubscribe implements Observable.OnSubscribe<DataObject> {

    public final int start;
    public final int end;

    public RangeRequestOnSubscribe(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void call(final Subscriber<? super DataObject> subscriber) {
        ServerApi.getInstance().getFavorites(start, end, new RangeResponseSubscriber(this, subscriber));
    }
}
