/*
 * Stand-in for the device-id SDK (served by no Maven registry). A plain stand-in that lets the app
 * run: it gives this install a random id, made once and kept in the app's preferences.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UTDevice {
    private UTDevice() {
    }

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdid_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
