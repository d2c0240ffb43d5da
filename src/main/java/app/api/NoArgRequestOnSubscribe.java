/*
 * Rx OnSubscribe that requests the carousel through ServerApi on each subscription and relays the
 * response to the subscriber via CarouselResponseSubscriber.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Observable;
import rx.Subscriber;

public final class NoArgRequestOnSubscribe implements Observable.OnSubscribe<DataObject> {

    public NoArgRequestOnSubscribe() {
    }

    @Override
    public void call(final Subscriber<? super DataObject> subscriber) {
        ServerApi.getInstance().getCarousel(new CarouselResponseSubscriber(this, subscriber));
    }
}
