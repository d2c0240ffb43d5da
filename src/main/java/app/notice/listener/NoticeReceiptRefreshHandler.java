package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.NoticeReceiptReplyListActivity;

/**
 * Pull-to-refresh hook that reloads the receipt option data on the reply list activity.
 */
public class NoticeReceiptRefreshHandler extends FanrRefreshListView.RefreshListener {

    public final NoticeReceiptReplyListActivity activity;

    public NoticeReceiptRefreshHandler(NoticeReceiptReplyListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onRefresh() {
        activity.loadReceiptOptInfo();
    }

}
