/*
 * Connects the loading view's retry action to MyServiceActivity by asking it to reload its
 * services; the empty-state and action clicks do nothing.
 */
package app.center.ui;

import android.view.View;

import com.prirarix.whistle.common.widget.AnanLoadingView;
import com.prirarix.whistle.module.appcenter.view.MyServiceActivity;

/**
 * 重新加载数据的监听器.
 */
public class MyServiceRetryListener implements AnanLoadingView.LoadingListener {
    /** 所在的 activity. */
    public final MyServiceActivity activity;

    /**
     * 构造方法.
     * @param activity 所在的 activity
     */
    public MyServiceRetryListener(MyServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View v) {
    }

    @Override
    public void onEmptyClick(View v) {
    }

    /**
     * 加载错误时点击重试.
     */
    @Override
    public void onRetry(View v) {
        // Passes true to loadServices; what happens after the reload is left to the activity.
        activity.loadServices(true);
    }
}
