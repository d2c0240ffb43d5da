package app.center.ui;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.common.widget.CustomToast;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.view.ServiceManageActivity;

/**
 * Reply to saving the order and removals of "my services": on success the screens showing the
 * services are told to reload and the manage screen closes; otherwise the server's message shows
 * and the edits stay on screen.
 */
public class ServiceEditCallback extends ApiCallback {
    public final ServiceManageActivity activity;

    public ServiceEditCallback(ServiceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpTask task) {
        // Dismiss only when a loading view exists.
        if (activity.getAnanLoadingView() != null) {
            activity.dismissLoadingView();
        }
        DataObject result = (DataObject) task.result;
        // No result at all counts as failure.
        if (result != null && result.isOk()) {
            // Sent before finish so screens listing the services reload.
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_receive_service_manager_edit");
            activity.finish();
        } else {
            // With no reply, null is passed as the message.
            CustomToast.showMessage(activity, result == null ? null : result.getMsg());
        }
    }
}
