/*
 * Shows a bitmap through two matrices: baseMatrix fits the rotated bitmap into the view, capped at
 * 3x, and suppMatrix holds the user's zoom and pan. getImageViewMatrix combines them each time the
 * image matrix is set. setBitmapDisplayed waits until the view has a width by storing itself in
 * pendingLayoutRunnable, and onLayout runs that runnable and then refits baseMatrix. zoomToPoint
 * clamps the scale to minScale..maxScale, scales suppMatrix about a point and then calls
 * keepInBounds to re-center or pin the edges. When the image is zoomed in, the back key zooms it
 * back to 1.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.RecordPool;
import app.common.widget.PreviewMarker;
import app.common.widget.RotatedBitmap;

/**
 * Base class which handles zooming and centering of the displayed bitmap. This class is extended by ImageViewTouch
 */
public class ImageViewTouchBase extends AppCompatImageView {
    public PreviewMarker listener;

    public Matrix baseMatrix = new Matrix(); // Matrix used for the current scale
    public Matrix suppMatrix = new Matrix(); // Matrix used for supplementary transformation
    public final Matrix displayMatrix = new Matrix(); // Combined matrix

    public final float[] matrixValues = new float[9];

    /**
     * Holds the bitmap and rotation now on screen; a null bitmap means nothing is shown, and
     * keepInBounds and the refit in onLayout skip work.
     */
    public final RotatedBitmap bitmapDisplayed = new RotatedBitmap(null);

    /**
     * These hold -1 until the first onLayout sets them.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    public float minScale;
    public float maxScale;

    public Runnable pendingLayoutRunnable;

    /**
     * suppMatrix is post-concatenated, so the user's zoom and pan apply in view coordinates after
     * the fit. The returned matrix is the shared displayMatrix, which is overwritten on every
     * call.
     */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    private void init() {
        new RectF();
        new Handler();
        // The MATRIX scale type is needed for setImageMatrix to control drawing.
        setScaleType(ImageView.ScaleType.MATRIX);
        minScale = 0;
    }

    /**
     * Vertical correction runs only when isTouchEnd is true, and horizontal correction only when
     * animate is true. With both false the translation is zero.
     */
    public void keepInBounds(boolean animate, boolean isTouchEnd) {
        if (bitmapDisplayed.bitmap == null) {
            return;
        }

        RectF rect = getDisplayRect();
        float height = rect.height();
        float width = rect.width();
        int viewHeight = getHeight();
        float deltaX = 0, deltaY = 0;
        if (isTouchEnd) {
            if (height < viewHeight) {
                // An image shorter than the view is centered, e.g. view 1000, image 600 and top 0
                // give deltaY 200.
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        int viewWidth = getWidth();
        if (animate) {
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * The bitmap's own bounds are mapped through the full matrix, which includes rotation, to get
     * its bounds on screen. With no bitmap the empty rect maps to a single point.
     */
    public RectF getDisplayRect() {
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, 0, 0);
        if (bitmapDisplayed.bitmap != null) {
            rect.set(0, 0, bitmapDisplayed.bitmap.getWidth(), bitmapDisplayed.bitmap.getHeight());
        }
        m.mapRect(rect);
        return rect;
    }

    /**
     * Rotates the bitmap about its center into its rotated bounds, then scales it by the smaller
     * fit ratio, capped at 3, and centers it. For example, a view of 1080x1920 and a rotated size
     * of 200x100 give ratios of 5.4 and 19.2, so the scale is 3. The offset is then (1080-600)/2 =
     * 240 and (1920-300)/2 = 810.
     */
    public final void setFitMatrix(RotatedBitmap i, Matrix m) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = i.getRotatedWidth();
        float h = i.getRotatedHeight();
        m.reset();

        /** 限制图片默认放大倍数*/
        final int zoomedScale = 3;
        float scale = Math.min(Math.min(viewWidth / w, zoomedScale), Math.min(viewHeight / h, zoomedScale));

        Matrix tempMatrix = new Matrix();
        if (i.rotation != 0) {
            tempMatrix.preTranslate(-(i.bitmap.getWidth() / 2), -(i.bitmap.getHeight() / 2));
            tempMatrix.postRotate(i.rotation);
            tempMatrix.postTranslate(i.getRotatedWidth() / 2, i.getRotatedHeight() / 2);
        }

        m.postConcat(tempMatrix);
        m.postScale(scale, scale);
        m.postTranslate((viewWidth - scale * w) / 2F, (viewHeight - scale * h) / 2F);
    }

    /**
     * Reads only suppMatrix, so 1 means the base fit with no user zoom.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public final void setBitmapWithRotation(final Bitmap bitmap, final int rotation) {
        // The call goes to super so that it does not loop back through the overridden
        // setImageBitmap.
        super.setImageBitmap(bitmap);

        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        Bitmap old = bitmapDisplayed.bitmap;
        bitmapDisplayed.bitmap = bitmap;
        bitmapDisplayed.rotation = rotation;

        // The old bitmap is recycled only when it differs from the new one and a listener is set.
        // The cast requires that listener to be a RecordPool, and the recycle runs under that
        // pool's lock.
        if (old != null && old != bitmap && listener != null) {
            RecordPool pool = (RecordPool) listener;
            synchronized (pool) {
                for (RecordPool.Slot record : pool.slots) {
                    int id = record.index;
                }
                old.recycle();
            }
        }
    }



    /**
     * When the view has no width yet, the call is stored and replayed by onLayout, and it replaces
     * any call stored earlier. Passing false for resetSupp keeps the current user zoom and pan.
     */
    public void setBitmapDisplayed(final RotatedBitmap rotatedBitmap, final boolean resetSupp) {

        if (getWidth() <= 0) {
            pendingLayoutRunnable = new Runnable() {
                public void run() {
                    setBitmapDisplayed(rotatedBitmap, resetSupp);
                }
            };
            return;
        }

        if (rotatedBitmap.bitmap != null) {
            setFitMatrix(rotatedBitmap, baseMatrix);
            setBitmapWithRotation(rotatedBitmap.bitmap, rotatedBitmap.rotation);
        } else {
            // A null bitmap clears the fit as well as the drawable.
            baseMatrix.reset();
            setImageBitmap(null);
        }

        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());

        // The limit stays 1 with no bitmap. Because init sets minScale to 0, it becomes 3 unless
        // minScale is raised to 1 or more.
        maxScale = 1;
        if (bitmapDisplayed.bitmap != null) {
            Math.max((float) bitmapDisplayed.getRotatedHeight() / viewWidth, (float) bitmapDisplayed.getRotatedWidth() / viewHeight);
            if (minScale < 1) {
                maxScale = 3;
            } else {
                maxScale = minScale * 3;
            }
        }
    }

    public float zoomTo(float scale) {
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;

        return zoomToPoint(scale, cx, cy);
    }

    /**
     * The requested scale is clamped and turned into a ratio against the current one, e.g.
     * maxScale 3, request 5 and old scale 1.5 give a delta of 2. The clamped scale is returned.
     */
    public float zoomToPoint(float scale, float centerX, float centerY) {
        if (scale > maxScale) {
            scale = maxScale;
        }

        if (scale < minScale) {
            scale = minScale;
        }

        float oldScale = getScale();
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // After scaling, keepInBounds re-centers or pins the image on both axes.
        keepInBounds(true, true);

        return scale;
    }

    /**
     * Pans so that point (x, y) lands on the view center, then zooms about that center.
     */
    public void zoomAndCenter(float scale, float x, float y) {
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;

        suppMatrix.postTranslate(cx - x, cy - y);
        setImageMatrix(getImageViewMatrix());

        zoomToPoint(scale, cx, cy);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tracking the back press is what lets onKeyUp see isTracking for this key.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // Zooming out takes the place of the usual back action only while the image is zoomed
            // in.
            if (getScale() > 1.0f) {
                zoomTo(1.0f);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        if (pendingLayoutRunnable != null) {
            Runnable old = pendingLayoutRunnable;
            // The field is cleared before the run, so a call stored again during the run is not
            // lost.
            pendingLayoutRunnable = null;
            old.run();
        }

        if (bitmapDisplayed.bitmap != null) {
            // The fit is redone on every layout so that size changes keep the image fitted, and
            // the user's suppMatrix is left as it is.
            setFitMatrix(bitmapDisplayed, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Routing plain bitmaps through here keeps bitmapDisplayed in step, with rotation 0.
        setBitmapWithRotation(bitmap, 0);
    }
}
