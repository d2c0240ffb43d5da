package app.center.ui;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

/**
 * Paging is handled by the list, which calls onLoadMore once its footer shows; max is not used.
 */
public class SubscriptionLoadMoreListener extends FanrRefreshListView.OnLoadMoreListener {
  public final SubscriptionManageActivity activity;

  public SubscriptionLoadMoreListener(SubscriptionManageActivity activity, int max) {
    this.activity = activity;
  }

  @Override public void onLoadMore() {
    // true asks the activity to load the next page.
    activity.loadData(true);
  }
}
