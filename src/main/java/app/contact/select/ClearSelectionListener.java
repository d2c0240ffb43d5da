/*
 * Dialog button handler that closes the dialog, submits the current selection, and only then
 * clears it, so submitSelection still sees the selected items.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class ClearSelectionListener implements View.OnClickListener {

    public final SelectUserActivity activity;

    public ClearSelectionListener(SelectUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.submitSelection();
        activity.selectionManager.clear();
    }
}
