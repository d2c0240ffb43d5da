/*
 * Forwards each click on the view it is set on to the scan handler's onCancel.
 */
package app.qrcode.decode;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final QrScanHandler scanHandler;

    public CancelClickListener(QrScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void onClick(final View v) {
        scanHandler.onCancel();
    }
}
