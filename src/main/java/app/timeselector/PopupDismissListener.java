/*
 * Click handler that dismisses the owning popup's window, doing the same as CancelClickListener.
 */
package app.timeselector;

import android.view.View;

public class PopupDismissListener implements View.OnClickListener {
    public final TimeSelectorPopup owner;

    public PopupDismissListener(TimeSelectorPopup timeSelectorPopup) {
        this.owner = timeSelectorPopup;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.popupWindow.dismiss();
    }
}
