package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

/**
 * An ImageSwitcher whose pictures are zoomable TouchImageViews added by the host screen.
 */
public class ImageSwitcherTouch extends ImageSwitcher {

    public ImageSwitcherTouch(Context context) {
        super(context);
    }

    /**
     * Used when inflated from a layout; this class reads no attributes of its own.
     */
    public ImageSwitcherTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
