/*
 * Resumes the decode activity's scan line animator from where it was paused.
 */
package app.qrcode.ui;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

/**
 * 恢复扫描线动画
 */
public final class ScanResumer implements Runnable {

    public final QRDecodeActivity activity;

    @Override
    public final void run() {
        activity.scanLineAnimator.resume();
    }

    public ScanResumer(QRDecodeActivity activity) {
        this.activity = activity;
    }
}
