/*
 * Implements Camera.AutoFocusCallback to run a focus loop. start asks the camera for a focus, and
 * onAutoFocus schedules start again on the main-thread handler after AUTO_FOCUS_INTERVAL_MS; stop
 * ends the loop. The stopped and focusing flags, guarded by the object's lock, keep at most one
 * request in flight and stop a late callback from rescheduling after stop.
 */
package app.preview.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import app.util.AppLogger;

/**
 * Keeps a running preview in focus: where the camera focuses automatically it asks for a focus at
 * once and again two seconds after each focus ends, until stopped.
 */
public class CameraFrameHandler implements Camera.AutoFocusCallback {

    public static final String TAG = CameraFrameHandler.class.getSimpleName();
    public static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    public final Camera camera;
    public final boolean useAutoFocus;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean stopped;
    public boolean focusing;

    public final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public CameraFrameHandler(Camera camera) {
        this.camera = camera;
        // Only auto and macro modes take autoFocus calls. In any other mode start returns at once
        // and stop touches only the handler.
        String focusMode = camera.getParameters().getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        start();
    }

    public synchronized void start() {
        if (!useAutoFocus || stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            // This is set only after the call succeeds. A refused request therefore ends the loop,
            // since no callback comes to post the next one.
            focusing = true;
        } catch (RuntimeException e) {
            // a camera that is being released refuses the focus request
            AppLogger.debug(TAG, "auto focus failed: " + e);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        if (!stopped) {
            handler.postDelayed(focusRunnable, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        stopped = true;
        // A focus that has already ended may have posted a runnable, so it must be removed here as
        // well.
        handler.removeCallbacks(focusRunnable);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                AppLogger.debug(TAG, "cancel auto focus failed: " + e);
            }
        }
    }
}
