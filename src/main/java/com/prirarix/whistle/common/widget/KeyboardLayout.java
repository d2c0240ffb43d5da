/*
 * Detects the soft keyboard from the bottom coordinate that each layout pass gives. layoutHeight
 * is the baseline: a bottom below it sets keyboardShown, and a bottom equal to it clears the flag
 * again. The state is only stored and logged.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import app.util.AppLog;
import app.util.ViewUtils;

// 通过布局高度的变化检测软键盘的显示与隐藏
public class KeyboardLayout extends RelativeLayout {

    public static final String TAG = KeyboardLayout.class.getSimpleName();

    public boolean keyboardShown;
    public Context context;
    public int layoutHeight;
    public boolean hasLayouted;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first pass only sets hasLayouted, so layoutHeight stays 0 until a later pass.
        if (!hasLayouted) {
            hasLayouted = true;
        } else {
            if (layoutHeight < b) {
                DisplayMetrics m = getContext().getResources().getDisplayMetrics();
                AppLog.debug("mq", "screen height :" + m.heightPixels + "    b : " + b);
                // The baseline is set when it is still 0 or when b equals the screen height. For
                // example, screen 1920 and status bar 60 give a layoutHeight of 1860.
                if (b == m.heightPixels || layoutHeight == 0) {
                    int statusBarHeight = ViewUtils.getStatusBarHeight(context);
                    layoutHeight = m.heightPixels - statusBarHeight;
                    AppLog.debug("mq", "screen height is equal to b, so to delete statusbar height, mheight = " + layoutHeight
                            + ", and status bar height :" + statusBarHeight);
                }
            }
        }
        if (hasLayouted) {
            // Any bottom under the baseline counts as the keyboard being shown, e.g. b 1200
            // against 1860.
            if (layoutHeight > b) {
                keyboardShown = true;
                AppLog.warn(TAG, "show keyboard.......");

            }
        }
        // The flag is cleared only when b equals the baseline exactly, e.g. when it returns to
        // 1860.
        if (hasLayouted && keyboardShown && layoutHeight == b) {
            keyboardShown = false;
            AppLog.warn(TAG, "hide keyboard.......");
        }

    }

}
