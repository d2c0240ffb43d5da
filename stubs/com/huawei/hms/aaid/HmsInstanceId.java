/*
 * Stand-in for the HMS push SDK's instance id (served by no Maven registry). A plain stand-in that
 * lets the app run: no push service stands behind it, so it hands out no token.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /** The token the push service assigns to this app; without the service there is none (empty). */
    public String getToken(String appId, String scope) throws ApiException {
        return "";
    }
}
