/*
 * Cancels a QR single-sign-on login by reporting RESULT_CANCELED to the caller and closing the
 * login page.
 */
package app.qrcode.ui;

import android.app.Activity;
import android.view.View;

import com.prirarix.whistle.module.qrcode.view.QRSsoLoginActivity;

/**
 * 取消扫码登录的监听器
 */
public final class CancelLoginClickListener implements View.OnClickListener {

    public final QRSsoLoginActivity activity;

    /**
     * The result is set before finish so that it is delivered when the activity closes.
     */
    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public CancelLoginClickListener(QRSsoLoginActivity activity) {
        this.activity = activity;
    }
}
