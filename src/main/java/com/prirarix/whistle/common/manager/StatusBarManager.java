/*
 * Service that owns notification setup. Its constructor gets the NotificationManager from the
 * application, creates a channel on Android 8.0 and later, and registers a receiver that cancels a
 * notification by the numeric msg_id in a cancel broadcast. onStartCommand turns the starting
 * intent into an activity launch, choosing the welcome or main screen depending on whether account
 * info has been synced. It then drops that message id from notifiedIds.
 */
package com.prirarix.whistle.common.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.util.AppLogger;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.mainpage.view.MainActivity;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import java.util.ArrayList;

public class StatusBarManager extends Service {

    public NotificationChannel channel;

    public NotificationManager notificationManager;

    public WhistleApplication whistleApplication;

    /**
     * Ids are kept as strings. cancelNotification removes String.valueOf(id), so an entry is only
     * removed if it was stored in that decimal form.
     */
    public ArrayList<String> notifiedIds = new ArrayList<String>();

    public StatusBarManager() {
        hashCode();
        whistleApplication = WhistleApplication.instance;
        notificationManager = (NotificationManager) whistleApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, so older devices skip channel setup. The
        // channel id is the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(whistleApplication.getPackageName(), "school_chanel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(channel);
        }

        // cancelReceiver is a field initializer, and Java runs those before the constructor body,
        // so it is already set when registered here.
        WhistleApplication.instance.registerReceiver(cancelReceiver, new IntentFilter("com.prirarix.whistle.cancel_notification"));
    }
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String messageId = intent.getStringExtra("msg_id");
            if (!TextUtils.isEmpty(messageId)) {
                try {
                    // A non-numeric msg_id throws NumberFormatException, which is caught, so such
                    // a broadcast cancels nothing.
                    int msgId = Integer.parseInt(messageId);

                    notificationManager.cancel(msgId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    };

    public void cancelNotification(int notifyId){
        notificationManager.cancel(notifyId);
        notifiedIds.remove(String.valueOf(notifyId));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppLogger.debug("StatusBarService", "StatusBarService onStartCommand" + hashCode());
        // The copy keeps the original extras. FLAG_ACTIVITY_NEW_TASK is needed because the
        // activity is started from a Service context rather than an Activity.
        Intent newIntent = new Intent(intent);
        newIntent.setClass(whistleApplication, StatusBarManager.class);
        WhistleApplication context = (WhistleApplication) getApplicationContext();
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("select_notice_tab", true);
        // Without synced account info the user goes to WelcomeActivity, otherwise straight to
        // MainActivity. Both launches carry select_notice_tab set to true.
        if (!context.syncAccountInfo) {
            newIntent.setClass(StatusBarManager.this, WelcomeActivity.class);
            startActivity(newIntent);
        } else {
            newIntent.setClass(StatusBarManager.this, MainActivity.class);
            startActivity(newIntent);
        }

        String messageId = intent.getStringExtra("msg_id");
        notifiedIds.remove(messageId);
        // START_NOT_STICKY means that if the process is killed, the system does not restart this
        // service until another start request arrives.
        return START_NOT_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
