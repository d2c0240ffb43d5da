/*
 * Dismisses the dialog currently stored on the InviteButtonListener, used as the re-invite
 * prompt's cancel button.
 */
package app.parent.bind;

import android.view.View;

public class CancelDialogListener implements View.OnClickListener {

    public final InviteButtonListener holder;

    public CancelDialogListener(InviteButtonListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.dialog.dismiss();
    }
}
