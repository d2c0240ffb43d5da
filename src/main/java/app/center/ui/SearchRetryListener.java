/*
 * A retry from the search loading view repeats searchApps with the stored keyword; the empty and
 * action callbacks do nothing.
 */
package app.center.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.AnanLoadingView;

public class SearchRetryListener implements AnanLoadingView.LoadingListener {
  public final CardManageSearchFragment fragment;
  public SearchRetryListener(CardManageSearchFragment fragment) { this.fragment = fragment; }

  @Override public void onRetry(View view) {
    fragment.searchApps(fragment.keyword);
  }

  @Override public void onEmptyClick(View view) {

  }

  @Override public void onActionClick(View view) {

  }
}
