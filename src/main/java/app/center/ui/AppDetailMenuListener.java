/*
 * Keeps the inherited launcher click and then logs an analytics event built from fragment.app.
 * After a popularity broadcast, that may no longer be the AppBean passed to the constructor.
 */
package app.center.ui;

import android.view.View;

import app.appcenter.listener.AppLauncherClickListener;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.common.base.BaseActivity;
import com.prirarix.whistle.common.entity.AppBean;

public class AppDetailMenuListener extends AppLauncherClickListener {
  public final AppDetailFragment fragment;

  public AppDetailMenuListener(AppDetailFragment fragment, BaseActivity activity, AppBean app) {
    super(activity, app);
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    AnalyticsUtils.logEvent("040", AnalyticsUtils.buildAppParamsFromBean(fragment.app));
  }
}
