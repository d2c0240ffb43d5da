package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

/** 我的收藏刷新 */
public class MyCollectedNoticeRefreshListener extends FanrRefreshListView.OnLoadMoreListener {

    private final MyCollectedNoticeFragment fragment;

    /**
     * millisUntil is not used: the list asks for the next page itself when its footer shows.
     */
    public MyCollectedNoticeRefreshListener(MyCollectedNoticeFragment fragment, int millisUntil) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadCollectedNotices();
    }
}
