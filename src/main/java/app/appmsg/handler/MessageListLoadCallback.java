/*
 * Replaces the message list with a freshly loaded first page, sets whether more pages exist and
 * shows an empty state when nothing came back.
 */
package app.appmsg.handler;

import app.data.store.NoticeRepository;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import java.util.List;

/**
 * 消息列表 - 加载回调
 */
public class MessageListLoadCallback implements NoticeRepository.MessagesCallback {
    public final AppMessageListActivity activity;

    public MessageListLoadCallback(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int totalCount, List<NoticeBean> beans) {
        activity.totalCount = totalCount;
        // Pages hold 45 items, so a shorter page means the end was reached; 30 items disables
        // further loading and shows the no-more footer, and 45 re-enables it.
        if (beans.size() < 45) {
            activity.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            activity.hasMore = false;
        } else {
            activity.refreshListView.finishLoadMore();
            activity.hasMore = true;
        }
        // The list is cleared before adding, so this callback suits first-page loads, not appends.
        activity.noticeList.clear();
        activity.noticeList.addAll(beans);
        activity.messageAdapter.notifyDataSetChanged();
        // An empty result swaps in the empty-message text and icon.
        if (activity.noticeList.isEmpty()) {
            activity.setLoadingViewState(
                    0,
                    true,
                    R.string.message_subscription_send_is_null,
                    R.drawable.icon_my_received_notice_empty);
        }
    }
}
