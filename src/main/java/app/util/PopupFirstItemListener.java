/*
 * Click handler that dismisses the popup, then passes the activity and the first element of items
 * to MiscUtilsKt.dialPhone.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import app.storage.MiscUtilsKt;

import java.util.List;

public final class PopupFirstItemListener implements View.OnClickListener {

    public final PopupWindow popup;
    public final Activity activity;
    public final List items;

    public PopupFirstItemListener(final PopupWindow popup, final Activity activity, final List items) {
        this.popup = popup;
        this.activity = activity;
        this.items = items;
    }

    @Override public void onClick(View v) {
        this.popup.dismiss();

        // An empty list makes get(0) throw, and a non-String element fails the cast.
        MiscUtilsKt.dialPhone(this.activity,(String) (this.items.get(0)));
    }
}
