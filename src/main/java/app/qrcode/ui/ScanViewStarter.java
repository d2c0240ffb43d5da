package app.qrcode.ui;

import android.view.View;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

/**
 * 显示扫描线并开始动画
 */
public final class ScanViewStarter implements Runnable {

    public final QRDecodeActivity activity;

    @Override
    public final void run() {
        QRDecodeActivity activity = this.activity;
        // The line has to be visible before the animation starts.
        activity.scanLineView.setVisibility(View.VISIBLE);
        activity.scanLineAnimator.start();
    }

    public ScanViewStarter(QRDecodeActivity activity) {
        this.activity = activity;
    }
}
