/*
 * Hands a single camera preview frame to a waiting Handler as a Message whose arg1 and arg2 are
 * the host's resolution x and y and whose obj is the raw frame bytes.
 */
package app.preview.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import app.util.AppLogger;

public class CameraPreviewCallback implements Camera.PreviewCallback {

    public static final String TAG = CameraPreviewCallback.class.getSimpleName();

    public final CameraManager cameraHost;
    public Handler handler;
    public int messageWhat;

    public CameraPreviewCallback(CameraManager cameraHost) {
        this.cameraHost = cameraHost;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point point = cameraHost.resolution;
        Handler delegateHandler = handler;
        if (point != null && delegateHandler != null) {
            Message message = delegateHandler.obtainMessage(messageWhat, point.x, point.y, data);
            message.sendToTarget();
            // Delivery is one-shot: later frames are only logged until a caller sets handler
            // again.
            handler = null;
        } else {
            AppLogger.debug(TAG, "Got preview callback, but no handler or resolution available");
        }
    }

}
