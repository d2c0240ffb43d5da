package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

/**
 * Load more of the received-notice list: the list's footer asks for the next page, which
 * loadNotices reads from after the notices already shown.
 */
public class MyReceivedNoticeRefreshListener extends FanrRefreshListView.OnLoadMoreListener {

    public final MyReceivedNoticeFragment fragment;

    public MyReceivedNoticeRefreshListener(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // loadNotices works out its own starting point from the notices already shown, so no
        // offset is passed here.
        fragment.loadNotices();
    }
}
