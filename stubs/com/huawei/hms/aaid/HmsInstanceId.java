/*
 * Stand-in for the HMS push SDK's instance id (served by no Maven registry). A plain stand-in: no
 * push service stands behind it; it hands out a push token of its own making, the same one each time.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private String token;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /** The token the push service assigns to this app (the call blocks on a real device). */
    public synchronized String getToken(String appId, String scope) throws ApiException {
        // This never throws, unlike HMS, which fetches the token from its service.
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
        }
        return token;
    }
}
