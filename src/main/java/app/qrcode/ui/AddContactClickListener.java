/*
 * Click listener for the add-to-contacts button that logs an analytics event, then posts the
 * permission request and the contact insert to the application's main handler.
 */
package app.qrcode.ui;

import android.view.View;

import app.appcenter.listener.DebouncedClickListener;
import app.util.AnalyticsUtils;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.module.qrcode.view.QrUserDetailActivity;

/**
 * 加入通讯录按钮的监听器
 */
public class AddContactClickListener extends DebouncedClickListener {

    public final QrUserDetailActivity activity;
    public final UserBean user;

    public AddContactClickListener(QrUserDetailActivity activity, int debouncedThreshold, UserBean user) {
        super(debouncedThreshold);
        this.activity = activity;
        this.user = user;
    }

    /**
     * The listener passes itself as both constructor arguments, so the later reset of
     * lastClickTime acts on this listener's own debounce state.
     */
    @Override
    public void onClickAction(View v) {
        AnalyticsUtils.logEvent("026", AnalyticsUtils.buildDomainParams());
        activity.application.mainHandler.post(new AddContactRunnable(this, this));
    }
}
