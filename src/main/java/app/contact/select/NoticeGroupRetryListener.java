/*
 * Loading-view listener for the notice group list. Retry reloads the group users, but only when
 * the network check passes. Clicks on the empty state and on the action button do nothing.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

public class NoticeGroupRetryListener implements AnanLoadingView.LoadingListener {

    public final NoticeGroupListActivity activity;

    public NoticeGroupRetryListener(NoticeGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmptyClick(View v) {

    }

    @Override
    public void onRetry(View v) {
        if (WhistleUtils.checkNetworkWithToastOnly(activity)) {
            activity.loadGroupUsers();
        }
    }

    @Override
    public void onActionClick(View v) {

    }
}
