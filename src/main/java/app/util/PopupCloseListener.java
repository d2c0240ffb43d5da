/*
 * Click handler that only dismisses the given PopupWindow; the clicked view is ignored.
 */
package app.util;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupCloseListener implements View.OnClickListener {

    public final PopupWindow popup;

    public PopupCloseListener(PopupWindow popap) {
        this.popup = popap;
    }

    @Override public void onClick(View v) {
        this.popup.dismiss();
    }
}
