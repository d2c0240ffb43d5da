/*
 * Starts the QR decode activity from an entry in a popup on the main fragment, logs stats event
 * "008", and dismisses the popup.
 */
package app.mainpage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import app.appcenter.listener.DebouncedClickListener;
import app.util.StatsReporter;

import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

/**
 * 二维码扫描点击监听器。
 */
class QrScanClickListener extends DebouncedClickListener {
    private final MainFragment fragment;
    private final PopupWindow popup;

    QrScanClickListener(MainFragment fragment, int interval, PopupWindow popup) {
        super(interval);
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onClickAction(View v) {
        Intent intent = new Intent(fragment.activity, QRDecodeActivity.class);
        fragment.startActivity(intent);

        StatsReporter.logEvent("008", StatsReporter.buildDomainParams());

        // Dismissed after the activity is started, so each handled click also closes the popup.
        popup.dismiss();
    }
}
