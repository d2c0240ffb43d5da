/*
 * Pull-to-refresh handler for the sent-notice list that calls the fragment's static loadNotices
 * with the fragment it was built for.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

/**
 * Pull-to-refresh on the sent list reloads its notices through the fragment's static loader.
 */
public class SentNoticeListRefreshListener extends FanrRefreshListView.OnRefreshListener {
    public final MySentNoticeFragment sentFragment;

    public SentNoticeListRefreshListener(MySentNoticeFragment sentNoticeFragment) {
        this.sentFragment = sentNoticeFragment;
    }

    @Override
    public void onRefresh() {
        // The loader is static, so the fragment is passed in explicitly.
        MySentNoticeFragment.loadNotices(this.sentFragment);
    }
}
