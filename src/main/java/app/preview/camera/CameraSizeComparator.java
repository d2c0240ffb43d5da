package app.preview.camera;

import android.hardware.Camera;

import java.util.Comparator;

// Orders sizes from the largest to the smallest pixel count.
public class CameraSizeComparator implements Comparator<Camera.Size> {
    /**
     * Sorts descending: a larger pixel count returns -1, so the biggest size comes first. Very
     * large sizes could overflow int, but camera sizes stay far below that.
     */
    public int compare(Camera.Size a, Camera.Size b) {
        int aPixels = a.height * a.width;
        int bPixels = b.height * b.width;
        if (bPixels < aPixels) {
            return -1;
        }
        if (bPixels > aPixels) {
            return 1;
        }
        return 0;
    }
}
