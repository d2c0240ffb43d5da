/*
 * Receives the status check for a scanned URL and decides where to send it. Only a successful
 * reply whose result equals 1 opens the URL through WhistleUtils. A null reply, a failed reply or
 * any other result passes the URL to the scan handler's openDecodeResult instead.
 */
package app.qrcode.decode;

import app.api.HttpTask;
import app.api.ApiCallback;

import com.prirarix.whistle.common.entity.CheckQRUrlStatus;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class QrUrlStatusCallback extends ApiCallback {

    public final QrScanHandler handler;
    public final String url;

    public QrUrlStatusCallback(QrScanHandler handler,
                               final String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void onResponse(HttpTask request) {
        DataObject<CheckQRUrlStatus> data = (DataObject<CheckQRUrlStatus>) request.result;
        if (data == null || !data.isOk()) {
            handler.openDecodeResult(url);
            return;
        }

        int result = data.getData().getResult();
        if (result == 1) {
            WhistleUtils.openUrl(handler.activity, url);

        } else {
            handler.openDecodeResult(url);
        }
    }
}
