/*
 * Finishes the activity it was built with whenever a broadcast it is registered for arrives,
 * unless that activity is null or already finishing.
 */
package com.prirarix.whistle.common.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseMySelfReceiver extends BroadcastReceiver {

    public Activity activity;

    public CloseMySelfReceiver(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }
}
