/*
 * Stand-in for the push SDK's entry point (served by no Maven registry). A plain stand-in that lets
 * the app run: no push service stands behind it; initializing registers this device by handing out
 * a client id of its own making, the same one each time, and it delivers no messages.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service for the app, which then has its client id. */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            // The id is set at once here; the real SDK sets it only after registering.
            clientId = "getui-" + UUID.randomUUID();
        }
    }

    /** The id the push service assigned on registering, null before the app initialized it. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
