package app.notice.listener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.List;

import app.data.store.NoticeRepository;
import app.storage.MiscUtilsKt;

/**
 * Result of MyReceivedNoticeFragment.loadNoticeCount, the one-record request made after a notice
 * left the received list: the record that now follows the shown notices moves up into the list,
 * and the footer and empty view follow the new total.
 */
public class NoticeListLoadListener implements NoticeRepository.MessagesCallback {

    public final MyReceivedNoticeFragment fragment;

    public NoticeListLoadListener(MyReceivedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int total, List<NoticeBean> next) {
        // No record follows the shown ones, so there is nothing more to load.
        if (MiscUtilsKt.isListEmpty(next)) {
            fragment.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        } else {
            NoticeBean data = next.get(0);
            // The subscription entry is kept once, as loadNotices does.
            if (data.getMsg_type() == 10086) {
                if (fragment.findAppEntry(10086) == null) {
                    fragment.noticeList.add(MyReceivedNoticeFragment.buildEntryItem(fragment, data.getExtraForEntry()));
                }
            } else if (MyReceivedNoticeFragment.findNoticeById(fragment, data.getMsg_id()) == null) {
                fragment.noticeList.add(MyReceivedNoticeFragment.buildNoticeItem(fragment, data));
            }
            MyReceivedNoticeFragment.refreshTimeHeaders(fragment, false);
            fragment.noticeAdapter.notifyDataSetChanged();
            // Time headers are rows of noticeList too, so they are subtracted to compare only
            // notices with total. For example, 12 rows with 2 headers against a total of 11 leaves
            // more to load.
            if (fragment.noticeList.size() - fragment.countTimeHeaders() < total) {
                fragment.refreshListView.finishLoadMore();
            } else {
                fragment.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            }
        }
        // Load more stays off while the list has no rows at all.
        fragment.refreshListView.setLoadMoreEnabled(fragment.noticeList.size() > 0);
        if (fragment.noticeList.isEmpty()) {
            fragment.showLoadingError(0, true, R.string.notice_received_list_is_null,
                    R.drawable.icon_my_received_notice_empty);
        }
    }
}
