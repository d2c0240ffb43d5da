/*
 * Draws the dimmed frame of a head-photo cropper. A clear window of the given size is centred in
 * the view, everything around it is shaded half-black, and a circle mask picture is drawn
 * stretched into the window. The window is recomputed from the current view size on every draw, so
 * it follows any size change.
 */
package app.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.ImageViewTouch;

public class HeadPhotoCropOverlayView extends View {

    /**
     * width and height are the crop window's size, not the view's; the view's own size comes from
     * getWidth and getHeight.
     */
    public int height;
    public ImageViewTouch imageView;
    public final Paint paint;
    public int width;
    /**
     * Reused on every draw; after onDraw it holds the last window in view coordinates.
     */
    public final Rect cropRect;

    /**
     * cropWidth and cropHeight size the clear window centred in the view.
     */
    public HeadPhotoCropOverlayView(ImageViewTouch imageViewTouch, Context context, int cropWidth, int cropHeight) {
        super(context);
        paint = new Paint();
        cropRect = new Rect();
        imageView = imageViewTouch;
        width = cropWidth;
        height = cropHeight;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bitmap filtering and anti-aliasing are on for all drawing, so the stretched mask is
        // smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        getHeight();
        // Centred window: view width 1080 and crop 600 give left 240, right 840; odd differences
        // round down by integer division.
        cropRect.left = (getWidth() - width) / 2;
        cropRect.right = (getWidth() + width) / 2;
        cropRect.top = (getHeight() - height) / 2;
        cropRect.bottom = (getHeight() + height) / 2;

        // Eight rects cover everything around the window, so only the window itself is left
        // undimmed.
        Rect[] rects = {new Rect(0, 0, cropRect.left, cropRect.top),
                new Rect(cropRect.left, 0, cropRect.right, cropRect.top),
                new Rect(cropRect.right, 0, getWidth(), cropRect.top),
                new Rect(0, cropRect.top, cropRect.left, cropRect.bottom),
                new Rect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom),
                new Rect(0, cropRect.bottom, cropRect.left, getHeight()),
                new Rect(cropRect.left, cropRect.bottom, cropRect.right, getHeight()),
                new Rect(cropRect.right, cropRect.bottom, getWidth(), getHeight()),
        };

        // Half-transparent black dims the area outside the window.
        paint.setColor(0x80000000);
        paint.setStyle(Paint.Style.FILL);
        // When the window touches an edge, some of these rects have zero width or height and draw
        // nothing.
        for (Rect rect : rects) {
            canvas.drawRect(rect, paint);
        }

        Rect rect2 = new Rect(cropRect);
        // Color 0 is fully transparent, so drawing it in the default mode leaves the window
        // unchanged.
        paint.setColor(0);
        canvas.drawRect(rect2, paint);
        // Reset returns the paint to its defaults, so the mask is drawn without the earlier colour
        // or flags.
        paint.reset();

        // The mask bitmap is decoded on every draw and stretched to fill the window.
        Bitmap bit = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.head_photo_preview_circle_mask);
        // The source is the whole bitmap, and drawBitmap scales it to cropRect: a 300x300 mask in
        // a 600x600 window is doubled.
        Rect rect4 = new Rect(0, 0, bit.getWidth(), bit.getHeight());
        canvas.drawBitmap(bit, rect4, cropRect, paint);
    }
}
