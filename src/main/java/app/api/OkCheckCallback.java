/*
 * Wraps another callback. For an ok response it requires the application's groupInfoManager to be
 * non-null and throws before the delegate runs if it is null. Failed responses go straight to the
 * delegate.
 */
package app.api;

import com.prirarix.whistle.common.http.DataObject;

import java.util.Objects;

public class OkCheckCallback extends ApiCallback {

	public final ServerApi client;
	public final ApiCallback delegate;

	public OkCheckCallback(ServerApi client, ApiCallback delegate) {
		super();
		this.client = client;
		this.delegate = delegate;
	}

	@Override
	public void onResponse(HttpTask task) {
		DataObject result = (DataObject) task.result;
		if (result.isOk()) {
			Objects.requireNonNull(client.application.groupInfoManager);
		}
		delegate.onResponse(task);
	}
}
