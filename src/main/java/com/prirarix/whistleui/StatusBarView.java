/*
 * Plain View with no behaviour added; TAG holds the class's simple name.
 */
package com.prirarix.whistleui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {
    public static final String TAG = StatusBarView.class.getSimpleName();

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
