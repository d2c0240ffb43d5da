/*
 * Turns a pull-down on the subscription list into a reload from the first page, marking the
 * activity as refreshing first.
 */
package app.center.ui;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

import com.prirarix.whistle.module.appcenter.view.MySubscriptionListActivity;

/**
 * 订阅界面下拉刷新的监听器.
 */
public class MySubscriptionRefreshListener extends FanrRefreshListView.OnRefreshListener {
    /** 所在的 activity. */
    public final MySubscriptionListActivity activity;

    /**
     * 构造方法.
     * @param activity 所在的 activity
     */
    public MySubscriptionRefreshListener(MySubscriptionListActivity activity) {
        // Only the activity is kept; every state change happens on its fields.
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The flag is set before the load so the activity can tell that this load is a
        // pull-to-refresh.
        activity.refreshing = true;
        // Passing false reloads from the start instead of appending a page.
        activity.loadSubscriptions(false);
    }
}
