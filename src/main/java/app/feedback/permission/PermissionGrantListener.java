/*
 * Confirm button of the explanation dialog: marks the action as asked, forwards the stored request
 * to the callback's requester, then closes the dialog.
 */
package app.feedback.permission;

import android.content.Context;
import android.content.DialogInterface;

import crashdefend.config.MediaPlayerPlugin;

import app.prefs.AppPrefs;

public final class PermissionGrantListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final MediaPlayerPlugin callback;
    public final String key;

    public PermissionGrantListener(Context context, String key, MediaPlayerPlugin callback) {
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Set before the request, so the next call finds the flag and, if the permission is still
        // denied, offers the settings page instead.
        AppPrefs.companion.getInstance(this.context).setBoolean(this.key, true);
        MediaPlayerPlugin callback = this.callback;
        callback.requester.requestPermissions(callback.context, callback.action, callback.permissions, callback.resultListener);
        dialogInterface.dismiss();
    }
}
