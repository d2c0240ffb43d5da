package app.center.ui;

import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

/**
 * Paging is handled by the list; max is passed through unchanged.
 */
public class SubscriptionLoadMoreListener extends FanrRefreshListView.LoadMoreListener {
  public final SubscriptionManageActivity activity;

  public SubscriptionLoadMoreListener(SubscriptionManageActivity activity, int max) {
    super(max);
    this.activity = activity;
  }

  @Override public void onLoadMore() {
    // true asks the activity to load the next page.
    activity.loadData(true);
  }
}
