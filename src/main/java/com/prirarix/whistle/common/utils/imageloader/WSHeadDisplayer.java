package com.prirarix.whistle.common.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * Head photo displayer: draws the loaded image as a square with rounded corners, a circle when no
 * corner radius is given, and in grey when the person is shown as offline.
 * a: online state (false draws grey); b: corner radius in px (0 or less: circle);
 * c, d: horizontal and vertical offset of the image inside the square, in px;
 * e: the image tag (IMAGE_HEAD_PATH and the like) the caller displays it for.
 */
public class WSHeadDisplayer implements BitmapDisplayer {
    public boolean a = true;
    public int b = -1;
    public int c;
    public int d;
    public String e;

    public WSHeadDisplayer() {
    }

    public WSHeadDisplayer(int radius) {
        this.b = radius;
    }

    public WSHeadDisplayer(boolean online, int radius) {
        this.a = online;
        this.b = radius;
    }

    public WSHeadDisplayer(boolean online, int radius, int offsetX, int offsetY) {
        this.a = online;
        this.b = radius;
        this.c = offsetX;
        this.d = offsetY;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The square's side is the shorter edge: a 120x80 image gives 80.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap source = bitmap;
        // A square image with no offset is used as loaded, without a copy.
        if (c != 0 || d != 0 || bitmap.getWidth() != bitmap.getHeight()) {
            // Centred, then shifted by the offset, then clamped so the crop stays inside the
            // image. With width 120 and size 80 the centre is 20; c = 30 gives 50, clamped to 40;
            // c = -30 gives -10, clamped to 0.
            int x = Math.max(0, Math.min(bitmap.getWidth() - size, (bitmap.getWidth() - size) / 2 + c));
            int y = Math.max(0, Math.min(bitmap.getHeight() - size, (bitmap.getHeight() - size) / 2 + d));
            source = Bitmap.createBitmap(bitmap, x, y, size, size);
        }
        // A radius of 0 or less becomes half the side, which rounds the square into a circle.
        float radius = b > 0 ? b : size / 2f;
        Bitmap rounded = WhistleUtils.getRoundedCornerBitmap(source, size, radius);
        // When no rounded bitmap comes back, the square crop is shown with sharp corners.
        if (rounded == null) {
            rounded = source;
        }
        // Grey is applied after rounding, so the corners cut away stay transparent.
        if (!a) {
            rounded = toGrey(rounded);
        }
        imageAware.setImageBitmap(rounded);
    }

    private static Bitmap toGrey(Bitmap bitmap) {
        // ARGB_8888 keeps the alpha of the rounded corners; saturation 0 removes all colour.
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }
}
