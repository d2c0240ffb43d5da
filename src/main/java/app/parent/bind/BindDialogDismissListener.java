/*
 * Dismisses whichever dialog the ParentBindClickListener currently holds in its dialog field.
 */
package app.parent.bind;

import android.view.View;

public class BindDialogDismissListener implements View.OnClickListener {

    public final ParentBindClickListener owner;

    public BindDialogDismissListener(ParentBindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
