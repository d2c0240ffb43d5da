/*
 * Wraps LocalBroadcastManager for the application instance, so these broadcasts stay inside the
 * app's process. Each of the three senders builds an Intent with the action. It then adds nothing,
 * a Bundle of extras, or one Serializable under the key data. registerReceiver puts any number of
 * actions into one IntentFilter, and unregisterReceiver detaches a receiver.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.io.Serializable;

@SuppressWarnings("unused")
public class LocalBroadcasts {

    public static void sendAction (String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WhistleApplication.instance);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendActionWithExtras(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        // putExtras copies every entry of the bundle into the intent.
        intent.putExtras(bundle);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WhistleApplication.instance);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendActionWithData(String action, Serializable data) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers must read the value under this same key.
        intent.putExtra("data", data);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WhistleApplication.instance);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver broadcastReceiver, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        // All actions go into one filter, so the receiver is registered once and gets every listed
        // action.
        for (int i = 0; i < actions.length; i++) {
            intentFilter.addAction(actions[i]);
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WhistleApplication.instance);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // A null receiver is ignored, so callers may unregister without checking first.
        if (broadcastReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WhistleApplication.instance);
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }
}
