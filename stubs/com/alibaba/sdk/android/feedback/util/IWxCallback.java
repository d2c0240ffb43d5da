/*
 * Stand-in for the feedback SDK's general callback (the SDK is served by no Maven registry): hears
 * the success values, the progress or the error of one operation.
 */
package com.alibaba.sdk.android.feedback.util;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
