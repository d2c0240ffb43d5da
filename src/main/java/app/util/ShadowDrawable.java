/*
 * Draws a filled rounded rectangle whose paint carries a shadow layer, inset from the drawable's
 * bounds by the ShadowProperty offset on every side. The constructor fixes the paint, radii and
 * offset. onBoundsChange recomputes the inset rectangle and invalidates, and draw paints that
 * rectangle. Until valid bounds arrive, innerRect is empty, so draw shows nothing.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.prirarix.whistle.common.utils.ShadowProperty;

public class ShadowDrawable extends Drawable {
    public int width;
    public int height;
    public Paint paint;
    public RectF innerRect;
    public float radiusX;
    public float radiusY;
    /**
     * Read once in the constructor; later changes to shadowProperty do not move the inset.
     */
    public int shadowOffset;
    public ShadowProperty shadowProperty;
    /**
     * Reused on each bounds change rather than reallocated.
     */
    public RectF boundsRect = new RectF();

    public ShadowDrawable(ShadowProperty shadowProperty, int shadowColor, float radiusX, float radiusY) {
        this.shadowProperty=shadowProperty;
        shadowOffset=shadowProperty.getShadowOffset();
        this.radiusX = radiusX;
        this.radiusY = radiusY;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shadowColor);
        // The fill color comes from shadowColor, while the shadow layer takes its radius, dx, dy
        // and color from the property.
        paint.setShadowLayer(shadowProperty.getShadowRadius(), shadowProperty.getShadowDx(), shadowProperty.getShadowDy(), shadowProperty.getShadowColor());

        innerRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(innerRect, radiusX, radiusY, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Zero or negative width or height is ignored, so the previous innerRect stays in use.
        if(bounds.right-bounds.left<=0||bounds.bottom-bounds.top<=0)
            return;
        boundsRect.left = bounds.left;
        boundsRect.right= bounds.right;
        boundsRect.top=bounds.top;
        boundsRect.bottom=bounds.bottom;
        width= (int)(boundsRect.right-boundsRect.left);
        height= (int)(boundsRect.bottom-boundsRect.top);
        // The rectangle is built from 0,0, not from bounds.left and bounds.top. For example,
        // bounds running from 10 to 110 with offset 5 give width 100 and an innerRect from 5 to
        // 95.
        innerRect=new RectF(shadowOffset, shadowOffset, width -shadowOffset, height -shadowOffset);
        invalidateSelf();
    }
}
