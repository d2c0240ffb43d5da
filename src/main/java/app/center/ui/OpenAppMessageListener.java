/*
 * Opens the message list for the AppBean captured when the app detail loaded, passing the bean
 * itself under the app extra, then logs an analytics event for the same bean.
 */
package app.center.ui;

import android.content.Intent;
import android.view.View;

import app.util.AnalyticsUtils;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

public class OpenAppMessageListener implements View.OnClickListener {
  public final AppDetailFragment fragment;
  public final AppBean app;
  public OpenAppMessageListener(AppDetailFragment fragment, AppBean app) {
    this.fragment = fragment;
    this.app = app;
  }

  @Override public void onClick(View view) {
    Intent intent = new Intent(fragment.activity, AppMessageListActivity.class);
    intent.putExtra("app", app);
    fragment.startActivity(intent);
    AnalyticsUtils.logEvent("042", AnalyticsUtils.buildAppParamsFromBean(app));
  }
}
