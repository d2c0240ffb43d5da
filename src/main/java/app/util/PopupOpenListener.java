/*
 * Click handler that dismisses the popup, then passes the activity and the number fixed at
 * construction to MiscUtilsKt.dialPhone. The popup is dismissed before the call.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import app.storage.MiscUtilsKt;

public final class PopupOpenListener implements View.OnClickListener {

    public final PopupWindow popup;
    public final Activity activity;
    public final String number;

    public PopupOpenListener(final PopupWindow popup, final Activity activity, final String number) {
        this.popup = popup;
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        this.popup.dismiss();
        MiscUtilsKt.dialPhone(this.activity, this.number);
    }
}
