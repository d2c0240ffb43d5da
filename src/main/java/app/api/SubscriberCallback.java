/*
 * Emits the raw DataObject to the subscriber for ReceiptListOnSubscribe, with no status check,
 * loading-view update or toast.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

public class SubscriberCallback extends ApiCallback {

	public final Subscriber subscriber;

	public SubscriberCallback(ReceiptListOnSubscribe receiptListOnSubscribe,
			Subscriber subscriber) {
		this.subscriber = subscriber;
	}

	@Override
	public void onResponse(HttpTask task) {
		DataObject object = (DataObject) task.result;
		subscriber.onNext(object);
	}
}
