/*
 * Stand-in for the feedback SDK's unread-count callback (the SDK is served by no Maven registry).
 * A plain stand-in that lets the app run; the feedback service itself is not rebuilt.
 */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
