/*
 * A ScrollView that only passes on its two constructors, so it behaves like a plain ScrollView.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoadMoreScrollView extends ScrollView {


    public LoadMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
