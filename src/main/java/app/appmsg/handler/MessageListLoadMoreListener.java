/*
 * Loads the next page of 45 app messages when the list scrolls to its end and appends it to the
 * current list. The shared hasMore flag gates requests, so only one load runs at a time.
 */
package app.appmsg.handler;

import app.data.store.NoticeRepository;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import java.util.List;

/**
 * 消息列表 - 加载更多监听器
 */
public class MessageListLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {
    public final AppMessageListActivity activity;

    public MessageListLoadMoreListener(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore) {
            // hasMore is cleared before the request, so repeated scroll triggers are ignored until
            // a full page sets it back.
            activity.hasMore = false;
            // The current list size is the offset, so after 90 loaded items the next request
            // starts at 90.
            activity.application.noticeRepository.loadAppMessages(activity.appId, activity.noticeList.size(), 45, new NoticeRepository.MessagesCallback() {

                @Override
                public void onResult(int totalCount, List<NoticeBean> beans) {
                    activity.totalCount = totalCount;
                    // A page shorter than 45 leaves hasMore false and shows the no-more footer,
                    // which ends paging.
                    if (beans.size() < 45) {
                        activity.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                    } else {
                        activity.refreshListView.finishLoadMore();
                        activity.hasMore = true;
                    }
                    // Beans are appended rather than replacing the list, unlike the first-page
                    // callback.
                    activity.noticeList.addAll(beans);
                    activity.messageAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
