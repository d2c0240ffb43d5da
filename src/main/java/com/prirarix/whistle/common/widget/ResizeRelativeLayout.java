/*
 * Relays large changes in this layout's height to the listener. When the height drops by at least
 * 50dp a ScrollToFocusTask is posted, and when it rises by that much a ClearFocusTask is posted,
 * each 50ms later on the application's main handler.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.notice.listener.ClearFocusTask;
import app.notice.listener.KeyboardLayoutListener;
import app.notice.listener.ScrollToFocusTask;
import app.storage.MiscUtilsKt;

public class ResizeRelativeLayout extends RelativeLayout {

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != listener) {
            // Only a KeyboardLayoutListener is handled; any other OnResizeListener implementation
            // makes this cast throw.
            KeyboardLayoutListener keyboardListener = (KeyboardLayoutListener) listener;
            // This value is positive when the layout shrank: going from 1800px to 1000px gives
            // 800, which is above the 150px threshold at density 3, so the scroll task is
            // scheduled.
            int heightDelta = oldh - h;
            // ignore height changes smaller than 50dp
            if (Math.abs(heightDelta) >= MiscUtilsKt.dpToPx(keyboardListener.activity.context, 50.0F)) {
                if (heightDelta > 0) {
                    keyboardListener.activity.application.mainHandler.postDelayed(new ScrollToFocusTask(keyboardListener), 50L);
                } else {
                    keyboardListener.activity.application.mainHandler.postDelayed(new ClearFocusTask(keyboardListener), 50L);
                }
            }
        }
    }

    public interface OnResizeListener {
    }

    public OnResizeListener listener;
}
