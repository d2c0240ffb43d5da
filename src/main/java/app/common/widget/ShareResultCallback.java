/*
 * Handles the share API response by posting a runnable to the popup activity's UI thread:
 * InviteFriendRunnable when points were added, otherwise a SlidingPopupToastRunnable with a fixed
 * message.
 */
package app.common.widget;

import app.api.ApiCallback;
import app.api.HttpTask;

import com.prirarix.whistle.common.entity.PointAddBean;
import com.prirarix.whistle.common.http.DataObject;

public class ShareResultCallback extends ApiCallback {
    public final SlidingPopup host;

    public ShareResultCallback(SlidingPopup slidingPopup) {
        host = slidingPopup;
    }

    @Override
    public void onResponse(HttpTask httpTask) {
        DataObject dataObject = (DataObject) httpTask.result;
        boolean ok = dataObject.isOk();
        // An ok response with data and an add_score other than -1 means points were added; every
        // other case takes the toast branch.
        if (ok && dataObject.getData() != null && ((PointAddBean) dataObject.getData()).getAdd_score() != -1) {
            host.activity.runOnUiThread(new InviteFriendRunnable(host, (PointAddBean) dataObject.getData()));
        } else {
            host.activity.runOnUiThread(new SlidingPopupToastRunnable(host, "\u5206\u4eab\u6210\u529f"));
        }
    }
}
