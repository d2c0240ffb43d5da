/*
 * Handles the server's reply to the page-view report sent when an app is tapped. A null task is
 * ignored. On an OK DataObject it raises the tapped app's popularity by one and broadcasts a
 * service-hot-changed action carrying that AppBean. Because it keeps the listener's LaunchContext,
 * the change lands on the same AppBean the tile uses.
 */
package app.appcenter.listener;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.PointUpToast;
import app.util.BroadcastSender;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

public class PopularityUpdateCallback extends ApiCallback {
    public final AppLauncherClickListener.LaunchContext launchContext;

    public PopularityUpdateCallback(AppLauncherClickListener.LaunchContext launchContext) {
        super();
        this.launchContext = launchContext;
    }

    @Override
    public void onResponse(HttpTask task) {
        if (task == null) {
            return;
        }
        DataObject obj = (DataObject) task.result;
        if (obj.isOk()) {
            // Popularity is kept as a string, so it is parsed, raised by one and written back; for
            // example "7" becomes "8".
            launchContext.app.setPopularity("" + (Integer.valueOf(launchContext.app.getPopularity()) + 1));
            PointAddBean bean = (PointAddBean) obj.getData();
            if (bean != null && bean.getAdd_score() != -1) {
                String content = launchContext.activity.getString(R.string.point_add_use_app_everyday, bean.getAdd_score());
                int toastMillis = PointUpToast.duration;
            }
            BroadcastSender.sendActionWithData("com.prirarix.whistle.action_service_hot_changed", launchContext.app);
        }
    }
}
