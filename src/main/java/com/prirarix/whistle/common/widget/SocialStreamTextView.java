/*
 * Text view that returns the superclass touch result unless touchHandled is false, no click
 * listener was ever set and suppressUnclickedTouch is true; in that case it reports the event
 * unconsumed. Setting any click listener, even null, sets hasClickListener for good.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class SocialStreamTextView extends AppCompatTextView {
    public boolean touchHandled = true;
    public boolean suppressUnclickedTouch = true;
    public boolean hasClickListener = false;

    public SocialStreamTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SocialStreamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is reset to true before each event is passed to the superclass.
        touchHandled = true;
        boolean result = super.onTouchEvent(event);
        if (touchHandled || hasClickListener || !suppressUnclickedTouch) {
            return result;
        } else {
            return false;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        hasClickListener = true;
    }
}
