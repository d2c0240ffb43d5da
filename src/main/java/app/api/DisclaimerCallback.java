/*
 * Bridges the disclaimer HTTP response into Rx by handing the DataObject result to a subscriber.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

public class DisclaimerCallback extends ApiCallback {

	public final Subscriber subscriber;

	public DisclaimerCallback(DisclaimerOnSubscribe disclaimerOnSubscribe,
			Subscriber subscriber) {
		super();
		this.subscriber = subscriber;
	}

	@Override
	public void onResponse(HttpTask task) {
		// Base handling runs first, so any error toast and onError precede the emission.
		super.onResponse(task);
		DataObject result = (DataObject) task.result;
		subscriber.onNext(result);
	}
}
