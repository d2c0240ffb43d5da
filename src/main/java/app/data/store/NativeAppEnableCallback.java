/*
 * Forwards the response to the optional wrapped ApiCallback first. If the DataObject result
 * reports OK, it then notifies the manager that this package's collect flag changed to true.
 */
package app.data.store;

import app.api.ApiCallback;
import app.api.HttpTask;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;

public class NativeAppEnableCallback extends ApiCallback {
    public final NativeAppManager manager;
    public final ApiCallback callback;
    public final String packageName;

    public NativeAppEnableCallback(NativeAppManager manager, ApiCallback callback, String packageName) {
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
        // The cast runs after forwarding, so the caller's callback still sees the response even if
        // the result is not a DataObject.
        if (((DataObject) http.result).isOk()) {
            NativeAppManager.notifyCollectChanged(this.manager, this.packageName, true);
        }
    }
}
