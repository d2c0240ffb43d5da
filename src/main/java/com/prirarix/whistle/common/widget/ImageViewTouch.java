/*
 * Keeps a zoomable image inside a rectangle of cropWidth by cropHeight centered in the view.
 * onDraw recomputes the crop bounds from the current view size after each draw, and keepInBounds
 * reads them, so before the first draw the bounds are all zero. keepInBounds overrides the base
 * version: when isTouchEnd is false it pins the vertical edges to the crop box, and when animate
 * is false it pins the horizontal edges. In both cases it adds the correction as a translation on
 * suppMatrix.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Extends ImageViewTouchBase by keeping the image within a crop area centered in the view.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context) {
        super(context);
    }

    @Override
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
                // An image shorter than the view is centered vertically, e.g. viewHeight 800,
                // height 600 and top 50 give deltaY 100 - 50 = 50.
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        } else {
            // While dragging, an image top below the crop top is moved up to meet it, e.g. top 120
            // and cropTop 100 give deltaY -20.
            if (rect.top > cropTop) {
                deltaY = -rect.top + cropTop;
            } else if (rect.bottom < cropBottom) {
                // This reduces to cropBottom - rect.bottom, which pulls the image bottom down to
                // the crop bottom.
                deltaY = getHeight() - rect.bottom- (getHeight() - cropBottom);
            }
        }

        int viewWidth = getWidth();
        if (animate) {
            // The horizontal branch depends on animate, and the vertical branch above depends on
            // isTouchEnd.
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        } else {
            if (rect.left > cropLeft) {
                deltaX = -rect.left + cropLeft;
            } else if (rect.right < cropRight) {
                // This reduces to cropRight - rect.right, which moves the image right edge out to
                // the crop right edge.
                deltaX = viewWidth - rect.right - (viewWidth - cropRight);
            }
        }

        // The correction is post-applied to suppMatrix, so the fit held in baseMatrix is left
        // untouched.
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public int cropWidth;
    public int cropHeight;
    public int cropLeft;
    public int cropRight;
    public int cropTop;
    public int cropBottom;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // crop area centered in the view
        cropLeft = (getWidth() - cropWidth) / 2;
        // The division is integer division, e.g. width 1080 and cropWidth 800 give left 140 and
        // right 940.
        cropRight = (getWidth() + cropWidth) / 2;

        cropTop = (getHeight() - cropHeight) / 2;
        cropBottom = (getHeight() + cropHeight) / 2;

    }
}
