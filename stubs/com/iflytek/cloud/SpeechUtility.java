/*
 * Stand-in for the iFlytek speech SDK (served by no Maven registry): the SDK's set-up with the
 * app's parameters. The speech service itself is a device service that is not rebuilt here.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }
}
