/*
 * Binds subscription list rows by view id and value type. A Boolean sets the add button's selected
 * state, and an Integer hides that button when it equals 2 and shows it otherwise. A Boolean for
 * the new-tip background sets its visibility.
 */
package app.center.ui;

import android.view.View;

import app.common.widget.NoticeListAdapter;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class SubscriptionItemBinder implements NoticeListAdapter.ViewBinder {
  public final SubscriptionManageActivity activity;

  public SubscriptionItemBinder(SubscriptionManageActivity activity) {
    this.activity = activity;
  }

  @Override public boolean setViewValue(View view, Object value, Object extra) {
    if (view.getId() == R.id.add_subscription && value instanceof Boolean) {
      view.setSelected((Boolean) value);
      return true;
    }
    if(view.getId() == R.id.add_subscription && value instanceof Integer) {
      view.setVisibility(((Integer) value == 2) ? View.GONE : View.VISIBLE);
      return true;
    }
    if(view.getId() == R.id.sub_app_new_tip_bg &&
        value instanceof Boolean) {
      view.setVisibility(((Boolean) value) ? View.VISIBLE : View.GONE);
      return true;
    }
    // Any other pair of view and value is left unbound here.
    return false;
  }
}
