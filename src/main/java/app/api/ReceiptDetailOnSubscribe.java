/*
 * Rx subscribe source that, each time it is subscribed, calls ServerApi.getUserAuthority with the
 * stored request id and a ReceiptDetailResponseSubscriber wrapping the subscriber.
 */
package app.api;

import rx.Observable;
import rx.Subscriber;

public final class ReceiptDetailOnSubscribe implements Observable.OnSubscribe {

	public final int requestId;
	public ReceiptDetailOnSubscribe(int requestIds) {
		super();
		this.requestId = requestIds;
	}

	@Override
	public void call(Object _subscriber) {
		final Subscriber subscriber = (Subscriber) _subscriber;
		ServerApi.getInstance().getUserAuthority(this.requestId,
				new ReceiptDetailResponseSubscriber(this,subscriber));
		
	}

}
