/*
 * Receives the single notice fetched after a sent-notice deletion. It stores the new total on the
 * fragment. An empty result sets the no-more footer; otherwise loading is finished and the first
 * notice is built into a list item and appended.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.data.store.NoticeRepository;
import app.storage.MiscUtilsKt;

import java.util.List;

/** 本地缓存加下一条结果回调 */
public class MySentNoticeLoadCallback implements NoticeRepository.MessagesCallback {
    private final MySentNoticeFragment fragment;

    public MySentNoticeLoadCallback(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int total, List<NoticeBean> next) {
        fragment.totalCount = total;

        if (MiscUtilsKt.isListEmpty(next)) {
            // 没有更多
            fragment.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler
                    .NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        } else {
            fragment.refreshListView.finishLoadMore();
            // Only index 0 is used, which matches the count of 1 that DeleteSentNoticeCallback
            // requests.
            fragment.noticeList.add(fragment.buildNoticeItem(next.get(0)));
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
