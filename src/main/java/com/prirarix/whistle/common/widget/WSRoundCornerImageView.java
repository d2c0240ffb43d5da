/*
 * An image view that clips its image to rounded corners, using a radius read from the
 * ws_cornerRadius attribute. Each setImage* override rounds only when the radius is above 0. If
 * the view already has a size, it center-crops the image to that size and rounds it at once. If
 * not, it shows the raw image and registers a one-shot layout listener that rounds it once the
 * size is known. The rounded bitmap is set through super.setImageDrawable, so it does not come
 * back through the overriding setter and get processed again.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class WSRoundCornerImageView extends AppCompatImageView {
    public static final int defaultValue=0;
    /**
     * The radius is in pixels, and 0 or less turns rounding off in every setter.
     */
    public int cornerRadius = defaultValue;

    public WSRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public WSRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Turns the drawable into a bitmap, center-crops it to width×height and rounds its corners
     * with cornerRadius.
     */
    public final void drawRoundDrawable(Drawable drawable, int width, int height) {
        if (drawable == null) { //如果没有图片，什么都不做。
            return;
        }
        if (width <= 0 || height <= 0) {//如果控件的宽或者高都为0，不要进行绘画了，
            return;
        }
        Bitmap rawBitmap;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable supplies its bitmap at that bitmap's own size; the center crop
            // below brings it to the view size.
            rawBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Any other drawable (vector, shape, colour) is first drawn at the view's size.
            rawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(rawBitmap));
        }
        if (rawBitmap == null) {
            return;
        }
        //进行居中裁切并圆角处理
        //从原图片中提取出目标尺寸图片
        rawBitmap = WhistleUtils.centerCropBitmap(rawBitmap, width, height);
        // Rounding runs after cropping, so the radius applies to the corners of the view-sized
        // bitmap.
        Bitmap round = WhistleUtils.getCircleBitmapWithRadius(rawBitmap, cornerRadius);

        // Calling super skips the override, which would otherwise re-enter with the already
        // rounded drawable.
        WSRoundCornerImageView.super.setImageDrawable(new BitmapDrawable(getContext().getResources(), round));
    }

    /**
     * 对原图片进行居中裁切并圆角处理
     */
    public final void drawRoundBitmap(Bitmap rawBitmap, int width, int height) {
        if (width <= 0 || height <= 0) {//如果控件的宽或者高都为0，不要进行绘画了，
            return;
        }
        if (rawBitmap == null) {
            return;
        }

        //进行居中裁切并圆角处理
        //从原图片中提取出目标尺寸图片
        rawBitmap = WhistleUtils.centerCropBitmap(rawBitmap, width, height);
        Bitmap round = WhistleUtils.getCircleBitmapWithRadius(rawBitmap, cornerRadius);

        WSRoundCornerImageView.super.setImageDrawable(new BitmapDrawable(getContext().getResources(), round));
    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WSRoundCornerImageView);

            // getDimensionPixelSize turns a dp or sp value into whole pixels. When the attribute
            // is absent it falls back to 0, which leaves rounding off.
            cornerRadius = ta.getDimensionPixelSize(R.styleable.WSRoundCornerImageView_ws_cornerRadius, defaultValue);
            // The layout's image was set by the super constructor, before the radius was known.
            if (cornerRadius > 0 && getDrawable() != null) {
                // This re-enters the overriding setter, which now sees the radius and either
                // rounds the image at once or defers until layout.
                setImageDrawable(getDrawable());
            }

            ta.recycle();
        }
    }

    /**
     * With a positive radius, a null bitmap is ignored and the previous image stays. With radius 0
     * or less, null is passed on to the base view.
     */
    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // With a radius of 0 or less the bitmap is set as it is, without rounding.
        if (cornerRadius <= 0) {//圆角半径不大于0时，不做任何处理
            super.setImageBitmap(bitmap);
            return;
        }
        if (bitmap == null) {
            return;
        }

        // Before the first layout the width and height are 0, so the size needed for cropping is
        // not yet known.
        if (getWidth() > 0 && getHeight() > 0) {
            drawRoundBitmap(bitmap, getWidth(), getHeight());

        } else {
            // The raw bitmap is shown in the meantime, so the view is not empty until layout.
            super.setImageBitmap(bitmap);

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the rounding runs only once per call.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // If the size is still 0 at this point, drawRoundBitmap returns and the
                    // unrounded image stays.
                    drawRoundBitmap(bitmap, getWidth(), getHeight());

                }
            });
        }

    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // With a radius of 0 or less the drawable is set as it is, without rounding.
        if (cornerRadius <= 0) {//圆角半径不大于0时，不做任何处理
            super.setImageDrawable(drawable);
            return;
        }
        if (drawable == null) {
            return;
        }
        if (getWidth() > 0 && getHeight() > 0) {
            drawRoundDrawable(drawable, getWidth(), getHeight());
        } else {
            super.setImageDrawable(drawable);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    drawRoundDrawable(drawable, getWidth(), getHeight());
                }
            });

        }

    }

    /**
     * Resolves the id to a drawable itself, so it can use the same crop-and-round path as
     * setImageDrawable.
     */
    @Override
    public void setImageResource(final int resId) {

        // With a radius of 0 or less the resource is set as it is, without rounding.
        if (cornerRadius <= 0) {//圆角半径不大于0时，不做任何处理
            super.setImageResource(resId);
            return;
        }

        // Catches a missing resource.
        try {
            // An unknown id makes getDrawable throw Resources.NotFoundException. The catch below
            // prints it and leaves the current image unchanged.
            final Drawable drawable = getContext().getResources().getDrawable(resId);

            if (drawable == null) {
                return;
            }
            if (getWidth() > 0 && getHeight() > 0) {
                drawRoundDrawable(drawable, getWidth(), getHeight());
            } else {
                // The unrounded resource is shown until layout gives the view a size.
                super.setImageResource(resId);
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        drawRoundDrawable(drawable, getWidth(), getHeight());
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
