/*
 * Passes the response to the optional wrapped ApiCallback. When the DataObject result reports OK,
 * it then has the manager announce that this package's update flag changed to true.
 */
package app.data.store;

import app.api.ApiCallback;
import app.api.HttpTask;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;

public class NativeAppShowCallback extends ApiCallback {
    public final NativeAppManager manager;
    public final ApiCallback callback;
    public final String packageName;

    public NativeAppShowCallback(NativeAppManager manager, ApiCallback callback, String packageName) {
        this.manager = manager;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override // app.api.ApiCallback
    public void onResponse(HttpTask http) {
        ApiCallback apiCallback = this.callback;
        if (apiCallback != null) {
            apiCallback.onResponse(http);
        }
        // Notification waits for the OK check, so a rejected request changes nothing the manager
        // reports.
        if (((DataObject) http.result).isOk()) {
            NativeAppManager.notifyUpdateChanged(this.manager, this.packageName, true);
        }
    }
}
