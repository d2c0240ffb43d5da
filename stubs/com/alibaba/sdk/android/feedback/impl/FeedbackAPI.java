/*
 * Stand-in for the feedback SDK's entry point (the SDK is served by no Maven registry). A plain
 * stand-in that lets the app run: it keeps what the app hands it (app key, extra info, permission
 * interrupts) and reports no unread feedback. The feedback service itself is not rebuilt, so
 * openFeedbackActivity opens nothing.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import app.media.feedback.sdk.core.manager.ErrorManager;

import crashdefend.config.PermissionRequester;
import crashdefend.feedback.FeedbackConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FeedbackAPI {
    public static Application application;
    public static String appKey;
    public static String appSecret;
    public static JSONObject mExtInfo;
    /** Listeners for errors the feedback pages report. */
    public static final ErrorManager mErrorManager = new ErrorManager();
    /** The feedback screen while it is shown; the stand-in shows none. */
    public static Activity activity;
    public static final Map<String, PermissionRequester> permissionInterrupts = new HashMap<>();

    private FeedbackAPI() {
    }

    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
        FeedbackConfig.context = app;
        FeedbackConfig.appSecret = secret;
    }

    public static void setPermissionInterrupt(String action, PermissionRequester requester) {
        permissionInterrupts.put(action, requester);
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        mExtInfo = extInfo;
    }

    public static void openFeedbackActivity() {
    }

    /** No feedback service stands behind this stand-in, so there is never unread feedback. */
    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
