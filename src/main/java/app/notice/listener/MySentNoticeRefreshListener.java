/*
 * Requests the next page of sent notices when the list asks for more, guarded by the fragment's
 * dataLoaded flag.
 */
package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

/** 发件箱刷新监听 */
public class MySentNoticeRefreshListener extends FanrRefreshListView.OnLoadMoreListener {
    private final MySentNoticeFragment fragment;

    public MySentNoticeRefreshListener(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (fragment.dataLoaded) {
            // The flag is cleared before the request, so further load-more calls do nothing until
            // it is set true again.
            fragment.dataLoaded = false;
            fragment.requestNoticePage();
        }
    }
}
