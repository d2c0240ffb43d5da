/*
 * Closes the QR user detail page when clicked, without setting any result.
 */
package app.qrcode.ui;

import android.view.View;

import com.prirarix.whistle.module.qrcode.view.QrUserDetailActivity;

/**
 * 关闭详情页的监听器
 */
public class CloseClickListener implements View.OnClickListener {

    public final QrUserDetailActivity activity;

    public CloseClickListener(QrUserDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
