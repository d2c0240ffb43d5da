/*
 * Handles the auto_save_steps alarm broadcast. Each time it fires, it sends a local
 * save-current-steps action and schedules the same broadcast again one minute later, so a single
 * alarm keeps a repeating one-minute save cycle going. Broadcasts with any other action are
 * ignored.
 */
package com.prirarix.whistle.module.stepcount;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.util.LocalBroadcasts;
import app.util.AppLogger;

/**
 * 定时自动保存步数
 */

public class AutoSaveReceiver extends BroadcastReceiver {

    public static final String TAG = AutoSaveReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.prirarix.whistle.auto_save_steps".equals(intent.getAction())) {
            AppLogger.debug(TAG, "received alarm event ");
            LocalBroadcasts.sendAction("com.prirarix.whistle.action_save_current_steps");

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                    .ALARM_SERVICE);

            Intent saveStepsIntent = new Intent(context, AutoSaveReceiver.class);
            saveStepsIntent.setAction("com.prirarix.whistle.auto_save_steps");
            // Request code 0, the same component and the same action make this match a
            // PendingIntent built the same way. That lets cancel below remove such an alarm before
            // the new one is set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, saveStepsIntent, 0);

            alarmManager.cancel(pendingIntent);
            // This is a one-shot elapsed-realtime wakeup alarm 60000 ms from now. Elapsed realtime
            // keeps counting while the device sleeps, and the alarm wakes the device.
            long firstTime = SystemClock.elapsedRealtime() + 60000L;
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pendingIntent);
        }
    }
}
