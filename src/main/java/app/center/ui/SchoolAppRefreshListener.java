/*
 * Handles pull-to-refresh by setting needReload, so hideEmptyAndLoad requests the first page even
 * when the category is unchanged.
 */
package app.center.ui;

import com.prirarix.whistle.common.widget.FanrRefreshListView;

public class SchoolAppRefreshListener extends FanrRefreshListView.OnRefreshListener {
   public final SchoolAppFragment fragment;

   @Override
   public void onRefresh() {
      this.fragment.needReload = true;
      this.fragment.hideEmptyAndLoad();
   }

   public SchoolAppRefreshListener(SchoolAppFragment fragment) {
      this.fragment = fragment;
   }
}
