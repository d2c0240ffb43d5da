/*
 * Handles the right button of a CenterDialog: it dismisses the dialog first, then passes the click
 * to rightListener when one is set.
 */
package app.ui;

import android.view.View;

public class DialogRightClickListener implements android.view.View.OnClickListener {

    public final CenterDialog dialog;

    public DialogRightClickListener(CenterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.rightListener != null) {
            dialog.rightListener.onClick(view);
        }
    }
}
