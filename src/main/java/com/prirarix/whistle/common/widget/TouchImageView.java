/*
 * Shows a drawable fitted and centred in the view, then lets a pinch zoom it and a one-finger drag
 * move it once zoomed. All changes go through one shared matrix: fitImage rebuilds it from
 * scratch, and the pinch and drag handlers add scale and translate steps on top of it. A new size
 * or a new drawable calls fitImage, which drops any zoom. The zoom is kept between 1 and maxScale,
 * counted from the fitted size.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and lets two fingers zoom it (1x to maxScale) and one finger
 * move the zoomed image.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound for scale; the pinch handler clamps to it, so 4 means four times the fitted
     * size.
     */
    public float maxScale = 4f;
    /**
     * Zoom counted from the fitted size: 1 means fitted, and fitImage resets it to 1. Dragging
     * only moves the image while this is above 1.
     */
    public float scale = 1f;
    /**
     * Holds the whole transform: the fit scale and centring first, then every pinch and drag step
     * added after it with post calls.
     */
    public Matrix imageMatrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public float lastX;
    public float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX scale type the view would ignore setImageMatrix and lay the image out by
        // itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the total zoom rather than the step. For example, scale 3.5 with factor
                // 1.5 gives 5.25, which is clamped to 4, so the step factor becomes 4 / 3.5 ≈
                // 1.143 and the matrix ends at exactly 4x.
                float next = Math.max(1f, Math.min(maxScale, scale * factor));
                factor = next / scale;
                scale = next;
                // Scaling about the focus point keeps the spot between the fingers in place on
                // screen.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor may call this before the fields are initialised.
        if (imageMatrix != null) {
            fitImage();
        }
    }

    /** Centres the image at the largest size that fits, unzoomed. */
    public void fitImage() {
        Drawable d = getDrawable();
        scale = 1f;
        imageMatrix.reset();
        // A view that is not laid out yet, or a drawable with no intrinsic size, leaves the matrix
        // as identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // For example, a 1080x1920 view with a 2000x1000 image gives min(0.54, 1.92) = 0.54.
            // The image then shows at 1080x540 and is moved down by (1920 - 540) / 2 = 690.
            float fit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
            imageMatrix.postScale(fit, fit);
            imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f,
                    (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        }
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is up to date when a MOVE is
        // checked below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                // The last position is updated even when nothing moves, so the first pan after a
                // pinch does not jump by the distance the fingers moved.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Taps still reach click and long-click listeners.
        super.onTouchEvent(event);
        // Returning true keeps the MOVE events of this gesture coming after DOWN.
        return true;
    }
}
