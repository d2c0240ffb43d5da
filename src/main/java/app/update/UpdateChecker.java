/*
 * Asks the server whether an app update exists each time release() is called, and reports the
 * answer through hasUpdate and view.setLoading. The check is asynchronous, so hasUpdate keeps its
 * old value until the reply arrives. The time and count fields are only zeroed in the constructor.
 */
package app.update;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.getpassword.UpdateView;
import app.swipeback.SwipeBackContext;

import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.http.DataObject;

public class UpdateChecker<T extends UpdateView> extends SwipeBackContext<T> {

    public UpdateInfo updateInfo;
    public long lastCheckTime;
    public long lastCheckInterval;
    public int checkCount;
    public boolean hasUpdate;

    public UpdateChecker() {
        super();
        hasUpdate = false;
        lastCheckTime = 0L;
        lastCheckInterval = 0L;
        checkCount = 0;
    }

    @Override
    public void release() {
        ServerApi.getInstance().checkAppUpdate(new ApiCallback() {
            @Override
            public void onResponse(HttpTask task) {
                // A missing result or a non-OK reply counts as no update.
                if (task.result == null || !((DataObject) task.result).isOk()) {
                    view.setLoading(false);
                    hasUpdate = false;
                    return;
                }
                updateInfo = (UpdateInfo) ((DataObject) task.result).getData();
                // The view's loading flag is always set to the same value as hasUpdate, so true
                // appears only when needUpdate says an update is required.
                if (updateInfo.needUpdate()) {
                    view.setLoading(true);
                    hasUpdate = true;
                } else {
                    view.setLoading(false);
                    hasUpdate = false;
                }
            }
        });
    }
}
