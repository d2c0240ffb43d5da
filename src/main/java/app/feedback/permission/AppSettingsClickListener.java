/*
 * Button listener that opens the system app-details settings page for this app, where the user can
 * grant a permission that was denied.
 */
package app.feedback.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class AppSettingsClickListener implements View.OnClickListener {
    public final Context context;

    public AppSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The cast needs an Activity context; FeedbackPermissionRequester creates this listener
        // only inside its Activity branch.
        intent.setData(Uri.fromParts("package", ((Activity) this.context).getPackageName(), null));
        context.startActivity(intent);
    }
}
