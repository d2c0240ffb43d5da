/*
 * Adds analytics to the add button's click. AppActionClickListener receives the context, app,
 * manager and button, and onPreClick logs one of two events chosen by the button's selected state.
 */
package app.center.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.appcenter.listener.AppActionClickListener;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.manager.NativeAppManager;

public class RecommendClickListener extends AppActionClickListener {
  public final AppDetailFragment fragment;

  public RecommendClickListener(AppDetailFragment fragment, Context context, AppBean app,
      NativeAppManager appManager, ImageView addButton) {
    super(context, app, appManager, addButton);
    this.fragment = fragment;
  }

  @Override public void onPreClick(final View view) {
    // The selected state mirrors what AppDetailFragment set from the recommend or collection flag.
    if (view.isSelected()) {
      AnalyticsUtils.logEvent("044", AnalyticsUtils.buildAppParamsFromBean(fragment.app));
    } else {
      AnalyticsUtils.logEvent("043", AnalyticsUtils.buildAppParamsFromBean(fragment.app));
    }
  }

}
