/*
 * Handles the update dialog's ignore/quit button. For a forced update it only broadcasts a close
 * action and leaves the dialog open. Otherwise it sends the same broadcast as the close control,
 * stores the offered version as ignored and dismisses the dialog.
 */
package app.common.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.database.GlobalPrefs;
import app.util.LocalBroadcasts;

public class IgnoreVersionClickListener implements View.OnClickListener {
    public final ClickContext context;

    public IgnoreVersionClickListener(ClickContext clickContext) {
        this.context = clickContext;
    }

    @Override
    public void onClick(View v) {
        if (context.forceUpdate) {
            LocalBroadcasts.sendAction("com.prirarix.whistle.close_myself");
        } else {
            LocalBroadcasts.sendAction("com.prirarix.action_need_show_privacy");
            String version = context.updateInfo.getVersion();
            SharedPreferences sp = GlobalPrefs.app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // A single key holds the ignored version, so each ignore overwrites the last one;
            // commit writes synchronously before the dismiss.
            editor.putString("ignore_this_version", version);
            editor.commit();
            context.dialog.dismiss();

        }
    }
}
