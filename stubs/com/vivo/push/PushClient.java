/*
 * Stand-in for the vivo push SDK's client (served by no Maven registry). A plain stand-in that lets
 * the app run: no push service stands behind it, so it never registers and has no registration id.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /** The id the push service assigns after registering; without the service there is none. */
    public String getRegId() {
        return null;
    }
}
