/*
 * Rx OnSubscribe that, on every subscription, requests user info for the URL fixed at construction
 * and passes the response on through UrlResponseSubscriber.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Observable;
import rx.Subscriber;

public final class UrlRequestOnSubscribe implements Observable.OnSubscribe<DataObject> {

    public final String url;

    public UrlRequestOnSubscribe(String url) {
        this.url = url;
    }

    @Override
    public void call(final Subscriber<? super DataObject> subscriber) {
        ServerApi.getInstance().getUserInfo(url, new UrlResponseSubscriber(this, subscriber));
    }

}
