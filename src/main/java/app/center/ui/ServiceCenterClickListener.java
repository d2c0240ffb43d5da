/*
 * Opens ServiceCenterActivity from MyServiceActivity and logs analytics event 017 with domain
 * parameters. The interval is handed to DebouncedClickListener, and the work is done in
 * onClickAction instead of onClick.
 */
package app.center.ui;

import android.content.Intent;
import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.module.appcenter.view.MyServiceActivity;
import com.prirarix.whistle.module.appcenter.view.ServiceCenterActivity;

/**
 * 进入服务界面的监听器.
 */
public class ServiceCenterClickListener extends DebouncedClickListener {
    /** 所在的 activity. */
    public final MyServiceActivity activity;

    /**
     * 构造方法.
     * @param activity 所在的 activity
     * @param interval 时间间隔
     */
    public ServiceCenterClickListener(MyServiceActivity activity, int interval) {
        super(interval);
        this.activity = activity;
    }

    @Override
    public void onClickAction(View v) {
        // Uses the owning activity as the context for the intent, then logs the event after the
        // start request.
        activity.startActivity(new Intent(activity, ServiceCenterActivity.class));
        AnalyticsUtils.logEvent("017", AnalyticsUtils.buildDomainParams());
    }
}
