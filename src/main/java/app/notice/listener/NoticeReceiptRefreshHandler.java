package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;

/**
 * Load-more hook that loads the next receipt option data on the reply list activity.
 */
public class NoticeReceiptRefreshHandler extends FanrRefreshListView.OnLoadMoreListener {

    public final NoticeReceiptReplyListActivity activity;

    public NoticeReceiptRefreshHandler(NoticeReceiptReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadReceiptOptInfo();
    }

}
