/*
 * Handles the left button of a CenterDialog: it dismisses the dialog first, then passes the click
 * to leftListener when one is set.
 */
package app.ui;

import android.view.View;

public class DialogLeftClickListener implements android.view.View.OnClickListener {

    public final CenterDialog dialog;

    public DialogLeftClickListener(CenterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.leftListener != null) {
            dialog.leftListener.onClick(view);
        }
    }
}
