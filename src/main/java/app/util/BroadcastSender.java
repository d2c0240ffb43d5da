package app.util;

import android.content.BroadcastReceiver;

/**
 * In-app broadcasts under the name several screens import: LocalBroadcasts' senders and
 * registrations. The plain register/unregister forms are the same local (in-process) ones, since
 * every sender of the actions they listen for sends through LocalBroadcastManager.
 */
public class BroadcastSender extends LocalBroadcasts {

    /**
     * Same registration as registerReceiver2, so undo it with unregisterReceiver or
     * unregisterReceiver2.
     */
    public static void registerReceiver(BroadcastReceiver broadcastReceiver, String... actions) {
        registerReceiver2(broadcastReceiver, actions);
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        unregisterReceiver2(broadcastReceiver);
    }
}
