/*
 * Wraps another callback. On an ok response it caches the task in ServerApi.cachedResponse and
 * stores the server timestamp beside the device's seconds since boot in AppConfig preferences. It
 * then forwards the task to the delegate.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.database.AppConfig;
import com.prirarix.whistle.common.http.DataObject;

public class ServerTimeCallback extends ApiCallback {

	public final ServerApi client;
	public final ApiCallback delegate;

	public ServerTimeCallback(ServerApi client, ApiCallback delegate) {
		super();
		this.client = client;
		this.delegate = delegate;
	}

	@Override
	public void onResponse(HttpTask task) {
		DataObject result = (DataObject) task.result;
		if (result.isOk()) {
			ServerApi.cachedResponse = task;
			long timestamp = result.getTimestamp();
			// A timestamp of zero or less is treated as missing and leaves the stored values
			// untouched.
			if (timestamp > 0) {
				// store the server time together with the local elapsed clock (seconds)
				long elapsedSeconds = SystemClock.elapsedRealtime() / 1000L;
				Context context = client.application;
				// Creates AppConfig lazily from the application context if nothing has set it yet.
				if (AppConfig.instance == null) {
					AppConfig.instance = new AppConfig(context.getApplicationContext());
				}
				SharedPreferences.Editor editor = AppConfig.instance.prefs.edit();
				editor.putLong("server_timestamp", timestamp);
				editor.putLong("system_clock_timestamp", elapsedSeconds);
				editor.apply();
			}
		}
		delegate.onResponse(task);
	}
}
