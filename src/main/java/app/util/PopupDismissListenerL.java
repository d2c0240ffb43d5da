/*
 * Click listener that dismisses the PopupWindow given to its constructor each time its view is
 * clicked.
 */
package app.util;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListenerL implements View.OnClickListener {

    public final PopupWindow popupWindow;

    public PopupDismissListenerL(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
