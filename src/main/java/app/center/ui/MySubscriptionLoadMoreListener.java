/*
 * Passes the list's load-more event on to the activity: each call asks MySubscriptionListActivity
 * for the next page of subscriptions.
 */
package app.center.ui;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.MySubscriptionListActivity;

/**
 * 加载更多的监听器.
 */
public class MySubscriptionLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {
    /** 所在的 activity. */
    public final MySubscriptionListActivity activity;

    /**
     * 构造方法.
     * @param activity 所在的 activity
     * @param threshold 未使用：列表在页脚出现时回调 onLoadMore
     */
    public MySubscriptionLoadMoreListener(MySubscriptionListActivity activity, int threshold) {
        // Only the activity is kept, so any paging position lives in the activity.
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Passing true asks the activity to append the next page rather than reload.
        activity.loadSubscriptions(true);
    }
}
