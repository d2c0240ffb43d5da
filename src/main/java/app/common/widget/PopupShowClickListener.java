/*
 * On click, dismisses the sliding popup with its animated exit on the content view, but only while
 * it is showing; otherwise it does nothing.
 */
package app.common.widget;

import android.view.View;

public class PopupShowClickListener implements View.OnClickListener {
    public final SlidingPopup popup;

    public PopupShowClickListener(SlidingPopup slidingPopup) {
        this.popup = slidingPopup;
    }

    @Override
    public void onClick(View view) {
        if (popup.isShowing()) {
            popup.dismissAnimated(popup.contentView);
        }
    }
}
