/*
 * Click handler that closes the owning popup's window without passing any selection to its
 * callback.
 */
package app.timeselector;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final TimeSelectorPopup owner;

    public CancelClickListener(TimeSelectorPopup timeSelectorPopup) {
        this.owner = timeSelectorPopup;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.popupWindow.dismiss();
    }
}
