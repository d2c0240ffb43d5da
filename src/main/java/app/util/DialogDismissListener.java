/*
 * Click handler that dismisses the given dialog. If a second listener was supplied, it then
 * forwards the same view to it, so the dismiss call always comes before the forwarded click.
 */
package app.util;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final View.OnClickListener listener;

    public DialogDismissListener(final AlertDialog dialog, final View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override public void onClick(View view) {
        this.dialog.dismiss();
        if (this.listener != null) {
            listener.onClick(view);
        }
    }

}
