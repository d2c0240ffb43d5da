/*
 * Handles the reply to a QR code info request. It closes the progress dialog and then passes the
 * data either to the scan handler's result handling, along with the full and short URL, or to its
 * error display.
 */
package app.qrcode.decode;

import android.app.Dialog;

import app.api.HttpTask;
import app.api.ApiCallback;

import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.http.DataObject;

public class DialogResponseCallback extends ApiCallback {

    public final QrScanHandler handler;

    public final Dialog dialog;

    public final String url;
    public final String shortUrl;

    public DialogResponseCallback(QrScanHandler handler, Dialog dialog,
                                  String url, String shortUrl) {
        this.handler = handler;
        this.dialog = dialog;
        this.url = url;
        this.shortUrl = shortUrl;
    }

    @Override
    public void onResponse(HttpTask request) {
        // Dismissed before the result is checked, so the dialog closes on success and on error
        // alike.
        dialog.dismiss();
        DataObject<QRCodeInfoBean> data = (DataObject<QRCodeInfoBean>) request.result;
        if (data.isOk()) {
            handler.handleRetData(data, url, shortUrl);
        } else {
            handler.showError(data);
        }
    }
}
