/*
 * Stand-in for the push SDK's entry point (served by no Maven registry). A plain stand-in that lets
 * the app run: no push service stands behind it, so it never registers and has no client id.
 */
package com.igexin.sdk;

import android.content.Context;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The id the push service assigns after registering; without the service there is none. */
    public String getClientid(Context context) {
        return null;
    }
}
