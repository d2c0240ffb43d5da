/*
 * Dismisses the dialog currently stored on the InviteButtonListener, used as the cancel-invite
 * prompt's first button.
 */
package app.parent.bind;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final InviteButtonListener holder;

    public DismissClickListener(InviteButtonListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.dialog.dismiss();
    }
}
