/*
 * Emits the raw DataObject to the subscriber, ok or not, bypassing the base class's loading-view
 * and toast handling.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import rx.Subscriber;

public class OpeningCallback extends ApiCallback {

	public final Subscriber subscriber;

	public OpeningCallback(OpeningOnSubscribe onSubscribe,
			Subscriber subscriber) {
		super();
		this.subscriber = subscriber;
	}

	@Override
	public void onResponse(HttpTask task) {
		DataObject object = (DataObject) task.result;
		subscriber.onNext(object);
	}

}
