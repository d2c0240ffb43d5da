package app.qrcode.ui;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

/**
 * 显示扫描线并开始动画
 */
public final class ScanViewStarter implements Runnable {

    public final QRDecodeActivity activity;

    @Override
    public final void run() {
        QRDecodeActivity activity = this.activity;
        // 0 is View.VISIBLE; the line has to be visible before the animation starts.
        activity.scanLineView.setVisibility(0);
        activity.scanLineAnimator.start();
    }

    public ScanViewStarter(QRDecodeActivity activity) {
        this.activity = activity;
    }
}
