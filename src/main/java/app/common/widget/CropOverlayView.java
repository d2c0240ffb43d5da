/*
 * Draws a crop guide over an image: a rectangle of cropWidth by cropHeight centred in the view, a
 * half-transparent black shade filling the eight regions around it, and a circular mask bitmap
 * scaled into the rectangle.
 */
package app.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.ImageViewTouch;

public class CropOverlayView extends View {

	public ImageViewTouch imageView;
	public final Paint paint = new Paint();
	public int cropWidth;
	public int cropHeight;
	public int originX;
	public int originY;
	public final Rect cropRect = new Rect();

	public CropOverlayView(ImageViewTouch view, Context context, int originX, int originY, int cropWidth, int cropHeight) {
		super(context);
		this.imageView = view;
		this.originX = originX;
		this.originY = originY;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		int height = getHeight();

		// Integer division centres the rectangle. For example, a 1080 by 1920 view with a 600 by
		// 600 crop gives left 240, right 840, top 660 and bottom 1260; an odd leftover pixel is
		// dropped.
		cropRect.left = (getWidth() - cropWidth) / 2;
		cropRect.right = (getWidth() + cropWidth) / 2;
		cropRect.top = (getHeight() - cropHeight) / 2;
		cropRect.bottom = (getHeight() + cropHeight) / 2;
		
		// The eight rectangles tile everything outside the crop area (the corners, the top and
		// bottom strips, and the sides), so the shade never covers the crop area itself.
		Rect[] empty_rects = new Rect[] { new Rect(0, 0, cropRect.left, cropRect.top),
				new Rect(cropRect.left, 0, cropRect.right, cropRect.top),
				new Rect(cropRect.right, 0, getWidth(), cropRect.top),
				new Rect(0, cropRect.top, cropRect.left, cropRect.bottom),
				new Rect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom),
				new Rect(0, cropRect.bottom, cropRect.left, getHeight()),
				new Rect(cropRect.left, cropRect.bottom, cropRect.right, getHeight()),
				new Rect(cropRect.right, cropRect.bottom, getWidth(), getHeight()), };

		// The colour 0x7F000000 is black at about half alpha.
		paint.setColor(0x7F000000);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 8; i++) {
			canvas.drawRect(empty_rects[i], paint);
		}
		Rect r = new Rect(cropRect);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawRect(r, paint);
		// The paint is reset so that the fill colour and style set above do not affect how the
		// mask bitmap is drawn.
		paint.reset();

		Bitmap maskBM = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.head_photo_preview_circle_mask);
		Rect src = new Rect(0, 0, maskBM.getWidth(), maskBM.getHeight());
		
		// The whole mask bitmap is stretched into cropRect, so its aspect follows the crop size,
		// not the bitmap's own.
		canvas.drawBitmap(maskBM, src, cropRect, paint);
	};
}
