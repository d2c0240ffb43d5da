/*
 * Drives AutoSaveReceiver straight through onReceive with the auto-save action and checks both
 * effects: a local broadcast with the save-current-steps action reaches a listener, and the alarm
 * manager holds a new wakeup alarm one minute ahead carrying the same auto-save action, so the
 * cycle repeats.
 */
package com.prirarix.whistle.module.stepcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.util.LocalBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The step alarm asks for the current steps to be saved and sets itself again a minute on. */
@RunWith(RobolectricTestRunner.class)
public class AutoSaveReceiverTest {

    @Test
    public void theAlarmAsksForASaveAndSetsTheNextOneAMinuteLater() {
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver set the flag, since a captured local
        // must be effectively final.
        boolean[] saved = {false};
        LocalBroadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved[0] = true;
            }
        }, "com.prirarix.whistle.action_save_current_steps");

        new AutoSaveReceiver().onReceive(app, new Intent("com.prirarix.whistle.auto_save_steps"));
        // Idling the main looper runs any delivery posted to it before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved[0]);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, next.type);
        // Robolectric's clock does not move on its own and idle() runs only work already due, so
        // the time here equals the time the alarm was set: now plus 60000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 60000L, next.triggerAtTime);
        assertEquals("com.prirarix.whistle.auto_save_steps", shadowOf(next.operation).getSavedIntent().getAction());
    }
}
