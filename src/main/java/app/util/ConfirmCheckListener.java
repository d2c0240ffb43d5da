/*
 * Click handler for a dialog button. When the check box is ticked, it stores true under a
 * LocalPrefs key. It then dismisses the dialog and passes the click on to the optional listener.
 */
package app.util;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import app.database.LocalPrefs;

public final class ConfirmCheckListener implements View.OnClickListener {

    public final CheckBox checkBox;
    public final AlertDialog dialog;
    public final View.OnClickListener listener;

    public ConfirmCheckListener (final CheckBox checkBox,final AlertDialog dialog,final View.OnClickListener listener) {
        this.checkBox = checkBox;
        this.dialog   = dialog;
        this.listener = listener;
    }

    @Override public void onClick(View view) {
        // An unticked box writes nothing, so a value stored earlier is left unchanged.
        if (this.checkBox.isChecked()) {
            LocalPrefs.putBoolean("sp_key_parent_friend_tip_guide_flag", true);
        }
        this.dialog.dismiss();
        if (this.listener != null) {
            listener.onClick(view);
        }
    }
}
