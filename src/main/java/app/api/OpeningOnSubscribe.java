/*
 * Rx subscribe source that, per subscription, calls ServerApi.searchApps for the stored account
 * with the fixed string "opening" and routes the reply through OpeningCallback.
 */
package app.api;

import rx.Observable;
import rx.Subscriber;

public final class OpeningOnSubscribe implements Observable.OnSubscribe {

	public final String accountId;

	public OpeningOnSubscribe(String accountId) {
		super();
		this.accountId = accountId;
	}

	@Override
	public void call(Object _subscriber) {
		final Subscriber subscriber = (Subscriber) _subscriber;
		ServerApi.getInstance().searchApps(accountId,"opening",
				new OpeningCallback(this,subscriber));
	}

}
