/*
 * A click listener that opens the system's application-details settings screen for the app that
 * owns the given context.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.util.text.StringHelper;

public final class AppSettingsClickListener implements View.OnClickListener {
    public final Context context;

    public AppSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The URI names this app's own package, so for a package named a.b it becomes package:a.b
        // and settings opens that app's page.
        Uri uri = Uri.parse(StringHelper.newBuilderWith("package:").append(context.getPackageName().toString()).toString());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        context.startActivity(intent);
    }
}
