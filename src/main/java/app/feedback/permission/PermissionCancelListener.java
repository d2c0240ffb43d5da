/*
 * Cancel button of the explanation dialog: reports -1 to the callback's result listener and closes
 * the dialog, leaving the asked-before flag unset.
 */
package app.feedback.permission;

import android.content.DialogInterface;

import crashdefend.config.MediaPlayerPlugin;

public final class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final MediaPlayerPlugin callback;

    public PermissionCancelListener(MediaPlayerPlugin callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.callback.resultListener.onResult(-1);
        dialogInterface.dismiss();
    }
}
