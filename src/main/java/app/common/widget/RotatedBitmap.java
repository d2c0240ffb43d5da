/*
 * Holds a bitmap together with a rotation in degrees and gives the width and height the image has
 * once that rotation is applied.
 */
package app.common.widget;

import android.graphics.Bitmap;

//this is the class to store the bitmap and rotation
public class RotatedBitmap {
    public RotatedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public Bitmap bitmap;
    public int rotation;

    /**
     * Only whole multiples of 90 count: 0 and 180 keep the sides, 90 and 270 swap them. A 400 by
     * 300 bitmap at rotation 90 reports width 300, and at 45 it reports 400.
     */
    public int getRotatedWidth() {
        if ((rotation / 90) % 2 == 0)
            return bitmap.getWidth();
        else
            return bitmap.getHeight();
    }

    public int getRotatedHeight() {
        if ((rotation / 90) % 2 == 0)
            return bitmap.getHeight();
        else
            return bitmap.getWidth();
    }
}
