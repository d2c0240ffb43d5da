package app.preview.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen size and camera preview size of the scan screen, and the camera settings that go with
 * them.
 */
public class CameraConfigManager {
    public final Context context;
    /**
     * Null until initFromCameraParameters runs.
     */
    public Point screenResolution;
    /**
     * Preview size in camera (landscape) terms, so x is the long side; null until
     * initFromCameraParameters runs.
     */
    public Point cameraResolution;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen size and picks the preview size: the largest one the camera offers that
     * fits the screen turned sideways (camera sizes are landscape), else the smallest one.
     */
    public void initFromCameraParameters(Camera camera) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        screenResolution = screen;

        Camera.Parameters parameters = camera.getParameters();
        // Example: a 1080x1920 portrait screen gives longSide 1920 and shortSide 1080. A 1920x1080
        // preview then fits, while 2560x1440 does not.
        int longSide = Math.max(screen.x, screen.y);
        int shortSide = Math.min(screen.x, screen.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size chosen = null;
        if (sizes != null && !sizes.isEmpty()) {
            List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
            // largest first
            Collections.sort(sorted, new CameraSizeComparator());
            for (Camera.Size size : sorted) {
                if (size.width <= longSide && size.height <= shortSide) {
                    chosen = size;
                    break;
                }
            }
            if (chosen == null) {
                // No size fits the screen; since the list is sorted largest first, the last entry
                // is the smallest.
                chosen = sorted.get(sorted.size() - 1);
            }
        } else {
            // Without a list of sizes, the camera's current preview size is kept.
            chosen = parameters.getPreviewSize();
        }
        cameraResolution = new Point(chosen.width, chosen.height);
    }

    /**
     * Sets the chosen preview size, auto focus where the camera has it, and a portrait preview.
     */
    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // Null before initFromCameraParameters; the camera then keeps its own preview size.
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // The scan screen is portrait; the decoder turns the landscape frames by 90 degrees too.
        camera.setDisplayOrientation(90);
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }
}
