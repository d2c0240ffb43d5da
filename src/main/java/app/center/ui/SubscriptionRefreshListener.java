/*
 * A pull to refresh flips activity.isRefreshing and reloads with loadData(false), while
 * SubscriptionLoadMoreListener calls loadData(true) for the next page.
 */
package app.center.ui;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class SubscriptionRefreshListener extends FanrRefreshListView.OnRefreshListener {
  public final SubscriptionManageActivity activity;

  public SubscriptionRefreshListener(SubscriptionManageActivity activity) {
    this.activity = activity;
  }

  @Override public void onRefresh() {
    activity.isRefreshing = !activity.isRefreshing;
    activity.loadData(false);
  }
}
