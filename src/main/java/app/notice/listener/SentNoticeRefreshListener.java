/*
 * Handles swipe-to-refresh on the sent-notice list by reloading notices through
 * MySentNoticeFragment.loadNotices, unless there is no network.
 */
package app.notice.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.base.LoadingFragment;
import app.common.widget.CustomToast;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

public class SentNoticeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final MySentNoticeFragment fragment;

    public SentNoticeRefreshListener(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        LoadingFragment baseFragment = fragment;
        // When offline, a toast is shown and the refresh indicator is turned off before returning,
        // so no load is attempted.
        if (!WhistleUtils.isNetworkAvailable(baseFragment.application)) {
            CustomToast.showNetworkUnavailable(fragment.application);
            fragment.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        MySentNoticeFragment.loadNotices(fragment);
    }
}
