/*
 * On click, dismisses the sliding popup with its animation, passing its content view; it does
 * nothing if the popup is not showing.
 */
package app.common.widget;

import android.view.View;

public class PopupDismissClickListener implements View.OnClickListener {
    public final SlidingPopup popup;

    public PopupDismissClickListener(SlidingPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.dismissAnimated(popup.contentView);
        }
    }
}
