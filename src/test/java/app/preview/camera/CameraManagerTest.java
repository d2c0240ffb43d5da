/*
 * Drives CameraManager with Robolectric's shadow camera on a 320 x 480 dp screen. The test assigns
 * camera, previewing and previewCallback itself rather than going through a start path. It then
 * checks the chosen preview size, the display orientation, the autofocus request, delivery of one
 * frame per request to a Handler, and release on close.
 */
package app.preview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** The scan screen's camera: preview size, one frame per request, focus and release. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class CameraManagerTest {

    @Test
    public void opensWithTheLargestPreviewSizeOnScreenAndHandsOutOneFramePerRequest() throws Exception {
        CameraManager manager = new CameraManager(RuntimeEnvironment.getApplication());
        Camera camera = Camera.open();
        ShadowCamera.ShadowParameters sizes = shadowOf(camera.getParameters());
        // initSupportedPreviewSizes empties the shadow's list, so only the three sizes added below
        // are offered.
        sizes.initSupportedPreviewSizes();
        sizes.addSupportedPreviewSize(1280, 720);
        sizes.addSupportedPreviewSize(320, 240);
        sizes.addSupportedPreviewSize(480, 320);
        sizes.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        manager.camera = camera;
        // openDriver configures the camera assigned above, using the holder's surface.
        manager.openDriver(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        // The 320 x 480 screen turned sideways holds 480 x 320 but not 1280 x 720.
        assertEquals(new Point(480, 320), manager.resolution);
        // A rotation of 90 degrees shows the landscape preview on the portrait screen.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        camera.startPreview();
        manager.previewing = true;
        manager.previewCallback = new CameraFrameHandler(camera);
        // Auto is the only focus mode offered, and by this point focusing has been requested.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        final List<Message> frames = new ArrayList<>();
        Handler decoder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the Looper recycles the original after
                // handleMessage returns.
                frames.add(Message.obtain(msg));
            }
        };
        byte[] frame = new byte[]{1, 2, 3};
        // The request asks for a single frame under what 7. The callback delivers the next frame
        // and then forgets the handler, so the second frame goes nowhere.
        manager.requestPreviewFrame(decoder, 7);
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame); // not asked for: dropped
        // Running the main looper delivers the message posted by the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames.size());
        assertEquals(7, frames.get(0).what);
        // arg1 and arg2 carry the preview width and height, 480 and 320.
        assertEquals(480, frames.get(0).arg1);
        assertEquals(320, frames.get(0).arg2);
        // obj is the same frame array the camera gave, not a copy.
        assertSame(frame, frames.get(0).obj);

        // closeDriver releases the camera, marks the manager closed and drops the frame callback.
        manager.closeDriver();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(manager.isOpen());
        assertNull(manager.previewCallback);
    }
}
