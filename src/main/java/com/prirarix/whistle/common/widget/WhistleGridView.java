/*
 * A GridView that measures to the full height of all its rows instead of scrolling within a
 * bounded height.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 重写onMeasure，以最大高度测量，显示全部内容
 */
public class WhistleGridView extends GridView {

    public WhistleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WhistleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写onMeasure方法，View想要显示多大，显示多大。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits in the 30 bits a
        // MeasureSpec keeps for size, since its top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
}
