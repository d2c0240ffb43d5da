/*
 * Applies the result of a disclaimer submission to the cloud config. On success, flag 0 sets
 * needShowPrivacy to 1 and broadcasts the close action, while any other flag sets it to 0 and
 * broadcasts the fill-info action. Only the success path saves the config before closing.
 */
package app.getpassword;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.util.LocalBroadcasts;

import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.module.setting.view.PrivacyActivity;

public final class PrivacyResultCallback extends ApiCallback {
    public final PrivacyActivity activity;
    public final int flag;

    public PrivacyResultCallback(PrivacyActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onSuccess(HttpTask task) {

        CloudConfig.DisclaimerBean disclaimerBean = activity.application.cloudConfig.getDisclaimer();
        if (flag == 0) {
            disclaimerBean.needShowPrivacy = 1;
            LocalBroadcasts.sendAction("com.prirarix.whistle.close_myself");
        } else {
            disclaimerBean.needShowPrivacy = 0;
            LocalBroadcasts.sendAction("com.prirarix.action_need_show_fill_info");
        }
        activity.application.saveCloudConfig(false);
        activity.finish();
    }

    /**
     * On error only flag 0 acts: it sets the in-memory value, closes the activity and broadcasts.
     * Other flags leave the activity open and change nothing.
     */
    @Override
    public void onError(HttpTask task) {
        CloudConfig.DisclaimerBean disclaimerBean = activity.application.cloudConfig.getDisclaimer();
        if (flag == 0) {
            disclaimerBean.needShowPrivacy = 1;
            activity.finish();
            LocalBroadcasts.sendAction("com.prirarix.whistle.close_myself");
        }
    }
}
