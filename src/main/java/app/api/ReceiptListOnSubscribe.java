/*
 * Rx subscribe source that fetches collected cards via ServerApi and hands the reply to the
 * subscriber through SubscriberCallback.
 */
package app.api;

import rx.Observable;
import rx.Subscriber;

public final class ReceiptListOnSubscribe implements Observable.OnSubscribe {

	public ReceiptListOnSubscribe() {
		super();
	}

	@Override
	public void call(Object _subscriber) {
		final Subscriber subscriber = (Subscriber) _subscriber;
		ServerApi.getInstance().getCollectedCards(
				new SubscriberCallback(this,subscriber));
		
	}

}
