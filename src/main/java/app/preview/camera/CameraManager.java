package app.preview.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera onto the preview surface and hands single preview frames to the decoder.
 */
public class CameraManager {

    public final Context context;
    public final CameraConfigManager configManager;
    public Camera camera;
    public boolean initialized;
    public boolean previewing;
    /** Size of the preview frames, set when the driver opens. */
    public Point resolution;
    /** Focus keeper of the running preview; set by whoever starts the preview. */
    public CameraFrameHandler previewCallback;
    /** One-shot frame callback, armed by requestPreviewFrame. */
    public final CameraPreviewCallback frameCallback;

    public CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigManager(context);
        this.frameCallback = new CameraPreviewCallback(this);
    }

    public CameraConfigManager getCameraConfigManager() {
        return configManager;
    }

    /**
     * Opens the camera (when not yet open), shows its preview on the surface and sets it up for
     * this screen.
     *
     * @throws IOException when no camera can be opened or the surface cannot take the preview
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused, so a second call, for example with a new surface, does
        // not open another one.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                // Camera.open returns null when the device has no back-facing camera.
                throw new IOException("no camera could be opened");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        // The preview size is picked once per manager; later opens reuse it, even after
        // closeDriver.
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }
        // Applied on every call, since closeDriver releases the camera and a later call opens a
        // new one.
        configManager.setDesiredCameraParameters(theCamera);
        resolution = configManager.getCameraResolution();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void stopPreview() {
        if (previewCallback != null) {
            previewCallback.stop();
            previewCallback = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            // Frames are not wanted once the preview stops; requestPreviewFrame arms the handler
            // again.
            frameCallback.handler = null;
            previewing = false;
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Stopping the preview also stops the focus keeper before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks for the next preview frame: it arrives at the handler as message what, with the frame's
     * width and height in arg1 and arg2 and its bytes in obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // While no preview runs, the request does nothing and the handler gets no message.
        if (camera != null && previewing) {
            frameCallback.handler = handler;
            frameCallback.messageWhat = what;
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }
}
