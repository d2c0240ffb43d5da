/*
 * FrameLayout whose measured height is capped by maxHeight. maxHeight is a pixel value computed
 * once in the constructors from the XML ratio and dimension attributes and the default display's
 * height. onMeasure rewrites the height spec with the capped size before FrameLayout measures.
 */
package com.prirarix.whistleui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MaxHeightView extends FrameLayout {

    /**
     * Both stay 0 when their attribute is absent, which updateMaxHeight treats as unset.
     */
    public float heightRatio = 0;
    public float heightDimen = 0;

    public float maxHeight = 0;

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateMaxHeight();
    }


    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        updateMaxHeight();
    }

    public final int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Height of the default display in pixels.
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Must be called again after changing heightRatio or heightDimen, as onMeasure only reads
     * maxHeight. Example with a 2000-pixel display: neither set gives 1200; ratio 0.5 alone gives
     * 1000; dimen 800 with ratio 0.5 gives min(800, 1000) = 800.
     */
    public final void updateMaxHeight() {
        if (heightDimen <= 0 && heightRatio <= 0) {
            //如果都没有设置，选择屏幕高度*系数0.6
            maxHeight = 0.6f * getScreenHeight(getContext());
        } else if (heightDimen <= 0 && heightRatio > 0) {
            //没设置最大像素，设置了高度比，从高度比计算
            maxHeight = getScreenHeight(getContext()) * heightRatio;
        } else if (heightDimen > 0 && heightRatio <= 0) {
            maxHeight = heightDimen;
        } else {
            //都设置了，取较低者
            maxHeight = Math.min(heightDimen, getScreenHeight(getContext()) * heightRatio);
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray mta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int indexCount = mta.getIndexCount();
        // Visits only attributes present in the XML, so defaults are left untouched.
        for (int i = 0; i < indexCount; i++) {
            int attr = mta.getIndex(i);
            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                heightRatio = mta.getFloat(attr, 0);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                heightDimen = mta.getDimension(attr, 0);
            }

        }
        mta.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The cap is applied in every mode; an UNSPECIFIED size is replaced by maxHeight as an
        // AT_MOST bound.
        if (mode == MeasureSpec.EXACTLY) {
            // Example: EXACTLY 1500 with maxHeight 1200 becomes EXACTLY 1200; a fractional
            // maxHeight is truncated by the int cast.
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) maxHeight;
            mode = MeasureSpec.AT_MOST;
        }
        if (mode == MeasureSpec.AT_MOST) {
            heightSize = heightSize <= maxHeight ? heightSize : (int) maxHeight;
        }

        // Keeps the parent's mode (UNSPECIFIED becomes AT_MOST) and replaces the size, so EXACTLY
        // still forces the capped height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, mode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
