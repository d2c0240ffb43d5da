/*
 * On pull-to-refresh, flips the fragment's reloadPending flag and then reloads the collected
 * notices.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

public class CollectedNoticeRefreshListener extends FanrRefreshListView.OnRefreshListener {
    private final MyCollectedNoticeFragment fragment;

    public CollectedNoticeRefreshListener(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The flag is toggled rather than set, so two refreshes in a row bring it back to its
        // earlier value.
        fragment.reloadPending = !fragment.reloadPending;
        fragment.loadCollectedNotices();
    }
}
