/*
 * Click handler whose only action is a debug log line; attaching it makes a view take clicks
 * without acting on them.
 */
package app.timeselector;

import android.view.View;

import app.util.AppLogger;

public class PopupContainerClickListener implements View.OnClickListener {
    public PopupContainerClickListener(TimeSelectorPopup timeSelectorPopup) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AppLogger.debug("mq", "nothing need to do");
    }
}
