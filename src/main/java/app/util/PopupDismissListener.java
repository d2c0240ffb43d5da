/*
 * Click handler that only dismisses the given PopupWindow; the clicked view is ignored.
 */
package app.util;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements View.OnClickListener {

    public final PopupWindow popup;

    public PopupDismissListener(PopupWindow popap) {
        this.popup = popap;
    }

    @Override public void onClick(View v) {
        popup.dismiss();
    }
}
