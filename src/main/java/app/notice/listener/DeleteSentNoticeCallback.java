/*
 * Handles the server reply to deleting a sent notice. On success it removes the notice from the
 * local repository and from the on-screen list. It then asks the repository for one more notice at
 * the new end of the list, and MySentNoticeLoadCallback appends it. The footer and the empty state
 * are updated from the fragment's totalCount and the list size. Any other reply shows a failure
 * toast.
 */
package app.notice.listener;

import android.view.View;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import java.util.Map;

/** 发件箱删除 */
public class DeleteSentNoticeCallback extends ApiCallback {
    private final MySentNoticeFragment fragment;
    private final String msgId;
    private final Map noticeItem;

    public DeleteSentNoticeCallback(MySentNoticeFragment fragment, String msgId, Map noticeItem) {
        this.fragment = fragment;
        this.msgId = msgId;
        this.noticeItem = noticeItem;
    }

    @Override
    public void onResponse(HttpTask task) {
        // Success needs a non-null result that is OK and whose data is Boolean true; the data must
        // be a Boolean for this cast.
        if (task.result != null && ((DataObject) task.result).isOk()
                && (Boolean)((((DataObject) task.result).getData()))) {
            fragment.application.noticeRepository.deleteSentMessage(msgId);
            --fragment.totalCount;
            // The item is removed before the follow-up load because the load's offset is the list
            // size after removal. For example, 20 shown items drop to 19, and one notice is
            // requested from offset 19.
            fragment.noticeList.remove(noticeItem);
            fragment.adapter.notifyDataSetChanged();
            // 删除一个，加一个
            fragment.application.noticeRepository.loadMessages(fragment.noticeList.size(), 1,
                    new MySentNoticeLoadCallback(fragment));
            // 底部显示没有更多
            if (fragment.totalCount <= fragment.pageSize) {
                // This uses totalCount after the decrement. With a pageSize of 20 and 21 notices
                // before the deletion, 20 remain and the no-more footer shows.
                fragment.refreshListView.setNoMore(FanrRefreshListView.NoMoreHandler
                        .NO_MORE_LOAD_SHOW_FOOTER_VIEW);
            }
            // 不显示任何内容
            if (fragment.noticeList.size() <= 0) {
                fragment.refreshListView.setLoadMoreEnabled(false);
                fragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            CustomToast.showResource(fragment.getContext(), R.string.del_fail);
        }
    }
}
