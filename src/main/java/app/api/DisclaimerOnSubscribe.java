/*
 * Rx subscribe source that, on each subscription, queues an asynchronous POST for the user
 * disclaimer with no parameters. The reply is parsed as a DataObject of
 * CloudConfig.DisclaimerBean, and DisclaimerCallback forwards it to the subscriber.
 */
package app.api;

import com.prirarix.whistle.common.http.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public final class DisclaimerOnSubscribe implements Observable.OnSubscribe {

	public DisclaimerOnSubscribe() {
		super();
	}

	@Override
	public void call(Object _subscriber) {
		final Subscriber subscriber = (Subscriber) _subscriber;
		ServerApi serverApi = ServerApi.getInstance();
		DisclaimerCallback callback = new DisclaimerCallback(this, subscriber);
		HashMap<String, String> params = new HashMap<>();
		Type type = new DisclaimerResultType(serverApi).getType();
		AsyncTaskExecutor.execute(new HttpTask(700001, "m=user&a=getDisclaimer",
				params, callback, type, HttpRequest.HttpMethod.POST));
	}

}
