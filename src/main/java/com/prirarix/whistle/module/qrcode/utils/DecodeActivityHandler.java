package com.prirarix.whistle.module.qrcode.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.preview.camera.CameraFrameHandler;
import app.preview.camera.CameraManager;
import app.qrcode.decode.CameraDecodeThread;
import app.qrcode.decode.ScanResultHandler;
import app.common.widget.CustomToast;

import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public class DecodeActivityHandler extends Handler {
    public enum State {
        PREVIEW,
        
        /**
         * Just decode handled
         */
        SUCCESS,
        
        DONE
    }

    public final QRDecodeActivity activity;
    public final CameraDecodeThread decodeThread;
    public State state;
    public final CameraManager cameraManager;

    public ScanResultHandler resultHandler;

    /**
     * Builds the handler and starts the decode thread, then starts the camera preview if it is not
     * already running and asks for the first frame.
     */
    public DecodeActivityHandler(QRDecodeActivity activity, CameraManager cameraManager, int flags) {
        this.activity = activity;
        decodeThread = new CameraDecodeThread(activity, flags);
        resultHandler = new ScanResultHandler(activity);
        decodeThread.start();
        // Starts in SUCCESS so that the requestDecode call at the end can move to PREVIEW and ask
        // for a frame.
        state = State.SUCCESS;
        
        this.cameraManager = cameraManager;
        // Start ourselves capturing previews and decoding.
        synchronized (cameraManager) {
            // Checked under the camera manager's lock, so the preview is started only once even if
            // two handlers are built.
            if (cameraManager.camera != null && !cameraManager.previewing) {
                cameraManager.camera.startPreview();

                cameraManager.previewing = true;
                cameraManager.previewCallback = new CameraFrameHandler(cameraManager.camera);
            }
        }
        // Asks for the first frame only after the preview has been started above.
        requestDecode();
    }

    /**
     * Requests the next preview frame for decoding once the last result was handled.
     */
    public final void requestDecode() {
        // Only asks for a frame after a result was handled, so at most one frame request is
        // pending at a time.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // Null when the second constructor was used; then no frames are ever requested.
            if (cameraManager != null)
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Variant without a camera: the decode thread runs, but this handler never asks for preview
     * frames.
     */
    public DecodeActivityHandler(QRDecodeActivity activity, int flags) {
        this.activity = activity;
        decodeThread = new CameraDecodeThread(activity, flags);
        resultHandler = new ScanResultHandler(activity);
        decodeThread.start();
        state = State.SUCCESS;

        cameraManager = null;
    }
    
    /**
     * Stops the preview, quits the decode thread's looper and drops the results still queued, so
     * nothing reaches the activity once it stops scanning.
     */
    public void quitHandler() {
        state = State.DONE;
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            requestDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // Back to SUCCESS so that a later restart_preview message can request the next frame.
            state = State.SUCCESS;
            resultHandler.handleResult((Result) message.obj);
        } else if (message.what == R.id.decode_failed_toast) {
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            CustomToast.showResource(resultHandler.activity, R.string.qrcode_decode_failed);
            // Skips the SUCCESS check in requestDecode and asks for the next frame at once after a
            // failed decode.
            state = State.PREVIEW;
            if (cameraManager != null)
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.decode_failed) {
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            state = State.PREVIEW;
            if (cameraManager != null)
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.return_scan_result) {
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        } else if (message.what == R.id.restart_camera) {
            activity.hideLoadingDialog();
            activity.startCameraIfReady();
        }
    }

}
