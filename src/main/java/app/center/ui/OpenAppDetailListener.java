/*
 * Opens AppDetailActivity for one subscribed app, passing its id, name and new flag as extras;
 * AppDetailFragment reads app_id from them. Clicks reach onClickAction through
 * DebouncedClickListener, which is given window.
 */
package app.center.ui;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;
import com.prirarix.whistle.module.appcenter.view.SubscriptionManageActivity;

public class OpenAppDetailListener extends DebouncedClickListener {
  public final SubscriptionManageActivity activity;
  public final AppBean app;

  public OpenAppDetailListener(SubscriptionManageActivity activity, int window,
      AppBean app) {
    super(window);
    this.activity = activity;
    this.app = app;
  }

  @Override public void onClickAction(View v) {
    Intent intent = new Intent(activity.context, AppDetailActivity.class);
    intent.putExtra("app_id", app.getApp_id());
    intent.putExtra("app_name", app.getApp_name());
    intent.putExtra("app_is_new", app.isNewApp());
    // Started for result so this activity can receive the app_delete_flag that AppDetailFragment
    // may set.
    activity.startActivityForResult(intent, 194);
  }
}
