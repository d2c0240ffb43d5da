/*
 * Rx subscribe source that, on each subscription, queues an asynchronous POST with an empty
 * parameter map. The reply is parsed as a CardListResultBean DataObject, which
 * UncollectCardCallback forwards to the subscriber.
 */
package app.api;

import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public final class UncollectCardOnSubscribe implements Observable.OnSubscribe {

	@Override
	public void call(Object _subscriber) {
		final Subscriber subscriber = (Subscriber) _subscriber;
		ServerApi serverApi = ServerApi.getInstance();
		UncollectCardCallback callback = new UncollectCardCallback(this, subscriber);
		HashMap<String, String> params = new HashMap<>();
		Type type = new CardListResultType(serverApi).getType();
		AsyncTaskExecutor.execute(new HttpTask(400043, "m=app&a=uncollectCard",
				params, callback, type, HttpRequest.HttpMethod.POST));
	}

}
