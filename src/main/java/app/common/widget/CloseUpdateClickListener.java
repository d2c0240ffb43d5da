/*
 * Handles the update dialog's close control: it sends the same local broadcast action as the
 * non-forced ignore path, then dismisses the dialog held in ClickContext.
 */
package app.common.widget;

import android.view.View;

import app.util.LocalBroadcasts;

public class CloseUpdateClickListener implements View.OnClickListener {
    public final ClickContext context;

    public CloseUpdateClickListener(ClickContext clickContext) {
        this.context = clickContext;
    }

    @Override
    public void onClick(View v) {
        LocalBroadcasts.sendAction("com.prirarix.action_need_show_privacy");
        context.dialog.dismiss();
    }
}
