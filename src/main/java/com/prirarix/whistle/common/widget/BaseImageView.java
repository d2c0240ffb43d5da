/*
 * Draws the image through an alpha mask that subclasses supply in createMask. onDraw paints the
 * drawable into a view-sized bitmap and keeps only the pixels the mask covers, using DST_IN. It
 * caches that bitmap through a weak reference and draws it into a saved layer. invalidate drops
 * the cache and recycles the mask, so both are rebuilt on the next draw.
 */
package com.prirarix.whistle.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppLogger;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends AppCompatImageView {
	public static final String TAG = BaseImageView.class.getSimpleName();
	public static final Xfermode DST_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	public Bitmap maskBitmap;
	public WeakReference<Bitmap> cachedBitmap;
	public Context mContext;
	public Paint paint;

	public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		cachedBitmap = null;

		if (maskBitmap != null) {
			// The mask is recycled but not nulled; onDraw checks isRecycled and calls createMask
			// again.
			maskBitmap.recycle();
		}

		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// restoreToCount in finally pops this layer even when drawing throws.
			int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
			try {
				// A weak cache: once the garbage collector clears it, the masked bitmap is rebuilt
				// on the next draw.
				Bitmap bitmap = cachedBitmap != null ? cachedBitmap.get() : null;
				if (bitmap == null || bitmap.isRecycled()) {
					Drawable drawable = getDrawable();

					if (drawable != null) {
						// A zero width or height makes createBitmap throw, and the catch below
						// logs it.
						bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						Canvas drawCanvas = new Canvas(bitmap);

						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(drawCanvas);

						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = createMask();
						}

						// Draw pixels.
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(DST_IN_XFERMODE);
						// Drawn at 0,0 without scaling, so createMask should return a bitmap the
						// size of the view; DST_IN keeps the image only where the mask has alpha.
						drawCanvas.drawBitmap(maskBitmap, 0, 0, paint);

						// Create cache.
						cachedBitmap = new WeakReference<>(bitmap);
					}
				}

				if (bitmap != null) {
					// Clears the transfer mode left over from masking so the finished bitmap draws
					// normally.
					paint.setXfermode(null);
					canvas.drawBitmap(bitmap, 0, 0, paint);
				}
			} catch (Exception e) {
				System.gc();
				AppLogger.error(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
			} finally {
				canvas.restoreToCount(saved);
			}
		} else {
			super.onDraw(canvas);
		}

	}

	public abstract Bitmap createMask();
}
