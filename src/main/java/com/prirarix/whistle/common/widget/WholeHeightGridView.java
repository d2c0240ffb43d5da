/*
 * A GridView that measures with an almost unbounded AT_MOST height, so it takes the height of
 * every row rather than scrolling.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WholeHeightGridView extends GridView {

    public WholeHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);      
    }
    
    public WholeHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);   
    }
    
    // 以最大高度测量，显示全部行
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The shift gives 536870911, which fits the 30-bit size field of a MeasureSpec and leaves
        // the two mode bits free.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }

}
