package app.notice.listener;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

/** 我的收藏刷新 */
public class MyCollectedNoticeRefreshListener extends FanrRefreshListView.OnRefreshListener {

    private final MyCollectedNoticeFragment fragment;

    /**
     * millisUntil is passed to the base refresh listener.
     */
    public MyCollectedNoticeRefreshListener(MyCollectedNoticeFragment fragment, int millisUntil) {
        super(millisUntil);
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadCollectedNotices();
    }
}
