/*
 * Provides, as this view's mask, an opaque black bitmap covering its whole current width and
 * height.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RectangleImageView extends BaseImageView {

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        return createSolidBitmap(getWidth(), getHeight());
    }

    /**
     * Bitmap.createBitmap throws for a zero or negative width or height, so createMask must not
     * run before the view has a nonzero laid-out size.
     */
    public static Bitmap createSolidBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRect(new RectF(0, 0, width, height), paint);
        return bitmap;
    }
}
