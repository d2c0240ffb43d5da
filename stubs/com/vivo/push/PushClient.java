/*
 * Stand-in for the vivo push SDK's client (served by no Maven registry). A plain stand-in: no push
 * service stands behind it; turning push on hands out a registration id of its own making and
 * reports success (state 0) to the app's listener, as the service does once it has registered.
 */
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;

    private String regId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /** Registers this device for push; the listener hears state 0 once it has its registration id. */
    public void turnOnPush(IPushActionListener listener) {
        if (regId == null) {
            regId = "vivo-" + UUID.randomUUID();
        }
        // Calls back synchronously here; the vivo SDK calls back later, asynchronously.
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    /** The id the push service assigned on registering, null before push was turned on. */
    public String getRegId() {
        return regId;
    }
}
