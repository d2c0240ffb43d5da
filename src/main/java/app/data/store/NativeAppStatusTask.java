/*
 * Runnable that delivers one status change for a package, from oldStatus to newStatus with an
 * extra value, to each callback in the manager's callbacks collection, in that collection's
 * iteration order, on whatever thread runs it.
 */
package app.data.store;

import com.prirarix.whistle.common.manager.NativeAppManager;

public class NativeAppStatusTask implements Runnable {

    public final NativeAppManager manager;
    public final String packageName;
    public final NativeAppManager.NativeAppStatus oldStatus;
    public final NativeAppManager.NativeAppStatus newStatus;
    public final Object extra;

    public NativeAppStatusTask(NativeAppManager manager, String packageName, NativeAppManager.NativeAppStatus oldStatus,
            NativeAppManager.NativeAppStatus newStatus, Object extra) {
        this.manager = manager;
        this.packageName = packageName;
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
        this.extra = extra;
    }

    @Override
    public void run() {
        // The collection is read when run() executes, not when the task is built, so callbacks
        // registered in between are notified too.
        for (NativeAppManager.NativeAppCallback callback : this.manager.callbacks) {
            callback.onNativeStatusChanged(this.packageName, this.oldStatus, this.newStatus, this.extra);
        }
    }
}
