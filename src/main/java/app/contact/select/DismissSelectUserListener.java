/*
 * Button handler that only closes the selection activity's dialog, leaving the current selection
 * as it is.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class DismissSelectUserListener implements View.OnClickListener {

    public final SelectUserActivity activity;

    public DismissSelectUserListener(SelectUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
