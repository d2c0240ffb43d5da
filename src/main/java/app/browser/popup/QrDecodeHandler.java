/*
 * Receives DecodeThread outcomes on this handler's thread. A success message passes its Result to
 * resultCallback, and a failure message shows a decode-failed toast on the callback's activity.
 * resultCallback is used on both branches, and decodeQr sets it before starting the thread.
 */
package app.browser.popup;

import android.os.Handler;
import android.os.Message;

import app.common.widget.CustomToast;
import app.qrcode.decode.QrScanHandler;

import com.google.zxing.Result;
import com.prirarix.whistle.R;

public class QrDecodeHandler extends Handler {

    public QrScanHandler resultCallback;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.decode_succeeded) {
            resultCallback.handleResult((Result) msg.obj);
        } else if (msg.what == R.id.decode_failed) {
            CustomToast.showResource(resultCallback.activity,  R.string.qrcode_decode_failed);
        }
    }
}
